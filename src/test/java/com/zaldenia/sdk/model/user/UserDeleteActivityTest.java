/*
 * Drives account deletion from the account center. Each test signs in, opens the center, taps
 * delete, follows the screen that starts, sets the reply code for user/user-del and confirms. It
 * then checks the tips dialog's text, that the screen finishes, and the logout calls. Three reply
 * codes are covered. 200 is an accepted request, after which a same-day retry is refused by a
 * toast. 70001 shows the reply's own message. 70025 is a deleted account, which signs out and
 * closes the center through result code 30006.
 */
package com.zaldenia.sdk.model.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zaldenia.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import adapter.DeleteUserDialog;

/** Delete account from the account center: UserDeleteActivity → DeleteUserDialog. */
@RunWith(RobolectricTestRunner.class)
public class UserDeleteActivityTest extends AccountTestBase {
    private ActivityController<UserActivity> center;
    private ShadowActivity.IntentForResult started;

    /**
     * Shared opening of every test, so each starts on the delete screen with one user/user-del
     * call already counted. The reply code is set before the confirm tap so that tap's request
     * gets it. The center controller and the started request are kept in fields because
     * deletedAccountLogsOut later hands a result back to the center under that request.
     */
    private UserDeleteActivity confirmDelete(int code) {
        login(1, "mail@standin.example", "mail@standin.example", "0");
        center = openUser();
        click(center.get(), R.id.tv_delete_user);
        started = shadowOf(center.get()).peekNextStartedActivityForResult();
        // 30008 is the request code the center uses to start the delete screen.
        assertEquals(30008, started.requestCode);
        UserDeleteActivity delete = (UserDeleteActivity) h.followStarted();
        h.server.setCode("user/user-del", code);
        tap(delete, R.id.tv_confirm);
        assertEquals(1, count("user/user-del"));
        return delete;
    }

    @Test
    public void deleteRequestThenOnlyOncePerDay() {
        UserDeleteActivity delete = confirmDelete(200);
        DeleteUserDialog tips = delete.getTipsDialog();
        assertEquals(String.format(str(R.string.sp_cancleSuccess_Alert), "help@standin.example"),
                text(tips.rootView, R.id.tv_delete_confirm_tips));
        tap(tips.rootView.findViewById(R.id.tv_delete_confirm));
        assertTrue(delete.isFinishing());
        // An accepted request alone does not sign out: neither the listener's logOut nor a
        // user/logout call is expected.
        assertEquals(0, received("ILoginListener.logOut"));
        assertEquals(0, count("user/logout"));
        // a second attempt the same day: refused with a toast, no screen
        click(center.get(), R.id.tv_delete_user);
        assertEquals(str(R.string.sp_cancleAccount_Alert), toast());
        assertNull(nextStarted());
    }

    @Test
    public void otherReplyShowsTheServerMessage() {
        UserDeleteActivity delete = confirmDelete(70001);
        // For 70001 the dialog shows the reply's message instead of a fixed string resource.
        assertEquals("error 70001", text(delete.getTipsDialog().rootView, R.id.tv_delete_confirm_tips));
        tap(delete.getTipsDialog().rootView.findViewById(R.id.tv_delete_confirm));
        assertTrue(delete.isFinishing());
        assertEquals(0, received("ILoginListener.logOut"));
    }

    @Test
    public void deletedAccountLogsOut() {
        UserDeleteActivity delete = confirmDelete(70025);
        DeleteUserDialog tips = delete.getTipsDialog();
        assertEquals(str(R.string.sp_user_delete_success_tips), text(tips.rootView, R.id.tv_delete_confirm_tips));
        tap(tips.rootView.findViewById(R.id.tv_delete_confirm));
        assertTrue(delete.isFinishing());
        // 30006 is the result the delete screen sets for a deleted account; the center reacts to
        // it in the last step.
        assertEquals(30006, shadowOf(delete).getResultCode());
        assertEquals(1, count("user/logout"));
        assertEquals(1, received("ILoginListener.logOut"));
        // the account center closes on that result
        shadowOf(center.get()).receiveResult(started.intent, 30006, new Intent());
        assertTrue(center.get().isFinishing());
    }
}
