/*
 * Tests of binding an email through UserbindEmailActivity's two steps. The first step,
 * inputEmailFragment, sends a code with user/find-password. The second step, bindEmailFragment,
 * binds with user/bind-email. The screen is opened either by the SDK's openEmailBind (not silent,
 * with the result told to the game through IEmailBindResult) or by the account center (silent, and
 * the center shows the email once resumed). Field checks run before any request. After a bind, the
 * SDK's token logic holds the email and its auto-login map holds the new hashed password. The
 * older BindEmailActivity is checked at the end.
 */
package com.zaldenia.sdk.model.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.model.user.AccountTestBase;
import com.zaldenia.sdk.model.user.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.account.BindEmailActivity;
import app.util.Md5Util;

/** Bind email (UserbindEmailActivity) from SPGameSdk.openEmailBind and from the account center. */
@RunWith(RobolectricTestRunner.class)
public class UserbindEmailActivityTest extends AccountTestBase {
    /**
     * The address used by sendCode and later compared with what the token logic stores.
     */
    private static final String EMAIL = "bound@standin.example";

    @Test
    public void openEmailBindSendsTheCodeBindsAndTellsTheGame() {
        // All four tests start from the same login call before opening any bind screen.
        login(2, "guest01", "", "0");
        UserbindEmailActivity bind = (UserbindEmailActivity) h.press("openEmailBind");
        // Opened through the SDK call the screen is not silent, unlike when it is opened from the
        // account center.
        assertFalse(bind.isSilent);
        // send the code: field checks before any request
        click(bind, R.id.tv_submit);
        // Checks run in order: an empty email first, then a badly formed one. Neither check sends
        // a request, as the zero count on user/find-password shows.
        assertEquals(str(R.string.sp_error_email_empty), toast());
        type(bind, R.id.et_email, "not-an-email");
        click(bind, R.id.tv_submit);
        assertEquals(str(R.string.sp_error_email_invalid), toast());
        assertEquals(0, count("user/find-password"));
        sendCode(bind);
        // bind: field checks
        click(bind, R.id.tv_submit);
        // Bind checks run in order: code, empty password, then length. "12345" (5 characters) is
        // rejected with error_password_l while "newpass1" (8) passes.
        assertEquals(str(R.string.sp_error_code_empty), toast());
        type(bind, R.id.et_code, "123456");
        click(bind, R.id.tv_submit);
        assertEquals(str(R.string.sp_error_password_empty), toast());
        type(bind, R.id.et_password, "12345");
        click(bind, R.id.tv_submit);
        assertEquals(str(R.string.error_password_l), toast());
        assertEquals(0, count("user/bind-email"));
        // a wrong code: its message, nothing stored, nothing to the game
        h.server.setCode("user/bind-email", 30021);
        type(bind, R.id.et_password, "newpass1");
        tap(bind, R.id.tv_submit);
        assertEquals(str(R.string.code_is_wrong), toast());
        assertFalse(sdk.isEmailBind());
        assertEquals(0, received("IEmailBindResult"));
        // bound
        h.server.setCode("user/bind-email", 200);
        tap(bind, R.id.tv_submit);
        // The count is two because the failed attempt also reached the server.
        assertEquals(2, count("user/bind-email"));
        // Only the last event is checked, and it must be the success callback.
        assertEquals("[IEmailBindResult.resultBindEmailSuccess]", game.received.subList(game.received.size() - 1, game.received.size()).toString());
        assertTrue(bind.isFinishing());
        assertTrue(sdk.isEmailBind());
        assertEquals(EMAIL, sdk.getTokenLogic().getEmail(bind));
        // The auto-login record is updated to the MD5 of the new password, so a later auto login
        // uses it.
        assertEquals(Md5Util.getMD5Str("newpass1"), sdk.getAutoLoginLogic().getAutoLoginMap(bind).get("password"));
    }

    @Test
    public void leavingTheEmailInputTellsTheGameItFailed() {
        login(2, "guest01", "", "0");
        Activity bind = h.press("openEmailBind");
        tap(bind, R.id.fl_exit);
        assertTrue(bind.isFinishing());
        assertEquals(1, received("IEmailBindResult.resultBindEmailFail"));
        assertEquals(0, received("IEmailBindResult.resultBindEmailSuccess"));
    }

    @Test
    public void bindFromTheAccountCenter() {
        login(2, "guest01", "", "0");
        ActivityController<UserActivity> center = openUser();
        tap(center.get(), R.id.tv_email_bind);
        // The center starts the bind screen itself, and followStarted picks it up, which makes it
        // silent.
        UserbindEmailActivity bind = (UserbindEmailActivity) h.followStarted();
        assertTrue(bind.isSilent);
        sendCode(bind);
        type(bind, R.id.et_code, "123456");
        type(bind, R.id.et_password, "newpass1");
        tap(bind, R.id.tv_submit);
        assertTrue(bind.isFinishing());
        // back in the account center: the email is shown and the button changes the password
        center.pause().resume();
        assertEquals(EMAIL, text(center.get(), R.id.tv_amountCenter));
        assertEquals("(" + EMAIL + ")", text(center.get(), R.id.tv_email_accout));
        assertEquals(str(R.string.sp_accountCenter_status_isBinding), text(center.get(), R.id.tv_bindStatus));
        assertEquals(str(R.string.sp_changePassword_title), text(center.get(), R.id.tv_email_bind));
    }

    @Test
    public void oldBindScreenBindsTheAddressInItsField() {
        login(2, "guest01", "", "0");
        // The older screen is built directly. Its eye icon switches the password field between the
        // visible and hidden password input types.
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        type(bind, R.id.et_email, "first@standin.example");
        type(bind, R.id.et_code, "123456");
        type(bind, R.id.et_password, "newpass1");
        EditText password = bind.findViewById(R.id.et_password);
        click(bind, R.id.iv_password_eye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(bind, R.id.iv_password_eye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        // submit with no code sent from this screen: a wrong code
        h.server.setCode("user/bind-email", 30021);
        tap(bind, R.id.tv_submit);
        assertEquals(1, count("user/bind-email"));
        // the code sent to one address, then the address changed: the one in the field is bound
        tap(bind, R.id.tv_code_resend);
        type(bind, R.id.et_email, EMAIL);
        h.server.setCode("user/bind-email", 200);
        tap(bind, R.id.tv_submit);
        assertTrue(bind.isFinishing());
        assertEquals(EMAIL, sdk.getTokenLogic().getEmail(bind));
    }

    /** Enters a valid address and sends the code; the bind step follows. */
    private void sendCode(UserbindEmailActivity bind) {
        // After a valid address is sent, exactly one find-password request is made and
        // bindEmailFragment replaces inputEmailFragment. The bind checks rely on this.
        type(bind, R.id.et_email, EMAIL);
        tap(bind, R.id.tv_submit);
        assertEquals(1, count("user/find-password"));
        assertTrue(bind.bindEmailFragment != null && bind.bindEmailFragment.isAdded());
        assertFalse(bind.inputEmailFragment.isAdded());
    }
}
