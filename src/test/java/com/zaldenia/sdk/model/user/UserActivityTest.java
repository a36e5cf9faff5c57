/*
 * Tests the account center opened by openUser. One test logs in as each account type and checks
 * the name line, bind status, email line and change-password offer against a table, logging out at
 * the end of every round. Others cover openUser before init or login, a direct logout and what it
 * clears, the tips dialog a guest without email gets before logout, and the debug screen opened by
 * three taps on fb_copy only when login returned test_devices "1".
 */
package com.zaldenia.sdk.model.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.model.bind.UserbindEmailActivity;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.login.UserPolicyAct;

import adapter.LogoutTipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account center (openUser → UserActivity): what it shows, logout, the guest's logout tips, the debug screen. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest extends AccountTestBase {

    @Test
    public void showsNameBindStateAndLoginTypeOfEachAccount() {
        String binding = str(R.string.sp_accountCenter_status_isBinding), change = str(R.string.sp_changePassword_title);
        String account = str(R.string.sp_account);
        // type, username, email -> name shown, "(email line)" or null when left as laid out, change password offered
        Object[][] cases = {
                {1, "mail@standin.example", "mail@standin.example", "mail@standin.example", "(mail@standin.example)", true},
                {2, "guest01", "g@standin.example", "g@standin.example", "(g@standin.example)", true},
                {3, "fb01", "", "Facebook " + account, null, false},
                {4, "kakao01", "", "Kakao " + account, "(kakao01)", false},
                {5, "google01", "go@standin.example", "go@standin.example", "(go@standin.example)", true},
                {7, "naver01", "", "Naver " + account, "(naver01)", false},
        };
        for (Object[] c : cases) {
            login((Integer) c[0], (String) c[1], (String) c[2], "0");
            UserActivity user = openUser().get();
            String which = "type " + c[0];
            assertEquals(which, c[3], text(user, R.id.tv_amountCenter));
            assertEquals(which, binding, text(user, R.id.tv_bindStatus));
            if (c[4] != null) {
                assertEquals(which, c[4], text(user, R.id.tv_email_accout));
            }
            assertEquals(which, c[5], user.getEmailBound());
            assertEquals(which, c[5], change.equals(text(user, R.id.tv_email_bind)));
            assertEquals(View.VISIBLE, user.findViewById(R.id.accountCenter_email).getVisibility());
            assertEquals("V1.0.0", text(user, R.id.version_name));
            // Logout ends each round so the next case logs in fresh. The type 2 case has an email,
            // so it logs out directly without the tips dialog.
            tap(user, R.id.tv_logoutAccount);
            assertTrue(which, user.isFinishing());
        }
        // a guest with no email: "guest", playing free, and the bind button
        login(2, "guest02", "", "0");
        UserActivity guest = openUser().get();
        assertEquals(str(R.string.sp_guest), text(guest, R.id.tv_amountCenter));
        assertEquals(str(R.string.sp_accountCenter_status_freePlaying), text(guest, R.id.tv_bindStatus));
        assertFalse(guest.getEmailBound());
    }

    @Test
    public void openUserWhenNotLoggedInRunsTheLogin() {
        // init failed: no access token, so only a toast
        h.server.setCode("init/init", 10001);
        // Init fails with code 10001, so openUser starts no activity: the game stays on top and
        // only the toast shows.
        h.press("init");
        Activity shown = h.press("openUser");
        assertEquals(game, shown);
        assertEquals(str(R.string.login_init_fail_tips), toast());
        // with init done but no login, openUser runs the login (policy first, then the login screen)
        h.server.reset();
        h.press("init");
        shown = h.press("openUser");
        assertTrue(shown.toString(), shown instanceof UserPolicyAct);
        tap(shown, R.id.all_start);
        assertTrue(h.followStarted() instanceof LoginActivity);
    }

    @Test
    public void logoutFromTheAccountCenter() {
        login(1, "mail@standin.example", "mail@standin.example", "0");
        UserActivity user = openUser().get();
        tap(user, R.id.tv_logoutAccount);
        assertEquals(1, count("user/logout"));
        assertEquals(1, received("ILoginListener.logOut"));
        assertTrue(user.isFinishing());
        // Logout clears the session, leaving an empty login token and an empty auto-login
        // password.
        assertFalse(sdk.isLogin());
        assertEquals("", sdk.getTokenLogic().getLoginToken(user));
        assertEquals("", sdk.getAutoLoginLogic().getAutoLoginMap(user).get("password"));
    }

    @Test
    public void guestWithoutEmailGetsLogoutTipsFirst() {
        login(2, "guest01", "", "0");
        UserActivity user = openUser().get();
        View content = user.findViewById(R.id.usr_content), logout = user.findViewById(R.id.tv_logoutAccount);
        // the X: dialog gone, content back, no logout
        LogoutTipsDialog tips = openTips(user);
        // click, not tap: closing the dialog sends no request.
        click(tips.rootView.findViewById(R.id.fl_exit));
        assertFalse(tips.isAdded());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertTrue(logout.isEnabled());
        // "bind now": the bind screen starts and the dialog closes
        tips = openTips(user);
        click(tips.rootView.findViewById(R.id.sp_btn_update_now));
        Intent next = nextStarted();
        assertEquals(UserbindEmailActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(tips.isAdded());
        assertTrue(logout.isEnabled());
        assertEquals(0, received("ILoginListener.logOut"));
        // "later": the logout runs
        tips = openTips(user);
        // tap here, since "later" goes on to the logout request and the SDK's wait.
        tap(tips.rootView.findViewById(R.id.sp_btn_network_later));
        assertEquals(1, received("ILoginListener.logOut"));
        assertTrue(user.isFinishing());
    }

    private LogoutTipsDialog openTips(UserActivity user) {
        // For a guest without email, the logout button only opens the tips dialog: content hidden,
        // button disabled, no request yet.
        click(user, R.id.tv_logoutAccount);
        LogoutTipsDialog tips = user.getLogoutTipsDialog();
        assertTrue(tips != null && tips.isAdded());
        assertEquals(View.GONE, user.findViewById(R.id.usr_content).getVisibility());
        assertFalse(user.findViewById(R.id.tv_logoutAccount).isEnabled());
        assertEquals(0, count("user/logout"));
        return tips;
    }

    @Test
    public void debugScreenOpensOnTripleTapOnlyWhenTheStoredSwitchSaysSo() {
        login(1, "mail@standin.example", "mail@standin.example", "0");
        UserActivity user = openUser().get();
        for (int i = 0; i < 3; i++) {
            click(user, R.id.fb_copy);
        }
        assertNull(nextStarted());
        tap(user, R.id.tv_logoutAccount);

        // The last argument becomes test_devices in the login reply; "1" is the value that enables
        // the debug screen.
        login(1, "mail@standin.example", "mail@standin.example", "1");
        user = openUser().get();
        click(user, R.id.fb_copy);
        click(user, R.id.fb_copy);
        assertNull(nextStarted());
        // Only the third click in a row starts the debug screen; two were not enough.
        click(user, R.id.fb_copy);
        Activity debug = h.followStarted();
        assertTrue(debug.toString(), debug instanceof SettingDataAct);
        boolean open = sdk.isOpenRegistered();
        click(debug, R.id.open_off_register);
        // The debug screen's open_off_register flips the SDK's stored switch.
        assertEquals(!open, sdk.isOpenRegistered());
    }
}
