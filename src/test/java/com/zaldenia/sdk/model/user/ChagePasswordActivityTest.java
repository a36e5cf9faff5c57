/*
 * Tests the account center's change-password screen: a login by email with "oldpass1", which
 * AccountTestBase types, opens it through tv_email_bind. Local length checks must block the
 * request; a code 30036 reply keeps the screen and the old stored password, and a 200 reply
 * replaces the auto-login password with the new one's MD5 and closes the screen.
 */
package com.zaldenia.sdk.model.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaldenia.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.Md5Util;

/** Change password from the account center (ChagePasswordActivity). */
@RunWith(RobolectricTestRunner.class)
public class ChagePasswordActivityTest extends AccountTestBase {

    @Test
    public void changePasswordChecksLengthsSendsAndUpdatesTheAutoLogin() {
        login(1, "mail@standin.example", "mail@standin.example", "0");
        UserActivity user = openUser().get();
        tap(user, R.id.tv_email_bind);
        Activity change = h.followStarted();
        assertTrue(change.toString(), change instanceof ChagePasswordActivity);
        // The auto-login map stores the MD5 of "oldpass1", the password login typed.
        String stored = Md5Util.getMD5Str("oldpass1");
        assertEquals(stored, password(change));
        // both passwords need 6 characters
        for (String[] pw : new String[][]{{"", "newpass1"}, {"12345", "newpass1"}, {"oldpass1", "12345"}}) {
            type(change, R.id.et_old_pw, pw[0]);
            type(change, R.id.et_new_pw, pw[1]);
            click(change, R.id.bt_submit);
            assertEquals(str(R.string.error_password_l), toast());
        }
        assertEquals(0, count("user/change-password"));
        // a wrong old password: its message, nothing stored, the screen stays
        h.server.setCode("user/change-password", 30036);
        // The loop's last pair left old "oldpass1" and new "12345"; replacing the new one makes
        // both pass, so this submit reaches the server.
        type(change, R.id.et_new_pw, "newpass1");
        tap(change, R.id.bt_submit);
        assertEquals(str(R.string.old_password_error), toast());
        assertEquals(stored, password(change));
        assertFalse(change.isFinishing());
        assertTrue(change.findViewById(R.id.bt_submit).isEnabled());
        // accepted: the auto-login password becomes the new one and the screen closes
        h.server.setCode("user/change-password", 200);
        tap(change, R.id.bt_submit);
        // Two requests: the refused one and this accepted one.
        assertEquals(2, count("user/change-password"));
        assertEquals(Md5Util.getMD5Str("newpass1"), password(change));
        assertTrue(change.isFinishing());
    }

    private Object password(Activity a) {
        return sdk.getAutoLoginLogic().getAutoLoginMap(a).get("password");
    }
}
