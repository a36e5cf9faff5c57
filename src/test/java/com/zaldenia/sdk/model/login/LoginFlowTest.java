/*
 * Robolectric tests of the SDK's login screens driven from the example game through LoginTestBase:
 * first-start consent, email and guest login, the saved-accounts list, leaving with the back key,
 * and logout. Each test presses a game button or clicks a view, advances time with later(...)
 * where the SDK waits, and then reads three things: the events the game got, request counts by
 * path, and the saved auto-login record. Server answers are chosen per path with setCode before
 * the action that triggers them. The SDK singleton's auto-login and token logic carry state from
 * one step to the next within a test.
 */
package com.zaldenia.sdk.model.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.dialog.LoginTokenDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.util.Md5Util;
import app.util.PrefsHelper;

/** First start, email and guest login, the saved-accounts list, leaving the login screen, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends LoginTestBase {

    @Test
    public void firstStartShowsConsentWithBothPoliciesThenTheLoginScreen() {
        // With no consent stored, login shows UserPolicyAct first, and only init/init has been
        // requested.
        Activity policy = h.press("login");
        assertEquals(UserPolicyAct.class, policy.getClass());
        assertEquals(Arrays.asList("POST init/init"), requests());
        // Both policy links open AgreementActivity on the site/policy page for this app. The type
        // is 1 for open_web_p_p and 2 for open_web_p, and only the URL prefix is checked.
        for (int link : new int[]{R.id.open_web_p_p, R.id.open_web_p}) {
            Activity page = click(policy, link);
            assertEquals(AgreementActivity.class, page.getClass());
            String url = shadowOf((WebView) page.findViewById(R.id.tv_content)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(h.server.getBaseUrl() + "/site/policy?app_id=zg-example-app&type="
                    + (link == R.id.open_web_p_p ? 1 : 2)));
            click(page, R.id.fl_back);
            assertTrue(page.isFinishing());
        }
        // Start needs both ticks. With none or only one it shows UserPolicyDialog; with both it
        // opens LoginActivity and stores "Y" as the consent.
        assertEquals(UserPolicyDialog.class, click(policy, R.id.start).getClass());  // nothing ticked yet
        policy.findViewById(R.id.user_policy_user_img).performClick();
        assertEquals(UserPolicyDialog.class, click(policy, R.id.start).getClass());  // one tick only
        policy.findViewById(R.id.user_games_p).performClick();
        assertEquals(LoginActivity.class, click(policy, R.id.start).getClass());
        assertTrue(policy.isFinishing());
        assertEquals("Y", PrefsHelper.getInstance().getString("prstart_file_init", "prstart_key", app));
        assertTrue(got().isEmpty());
    }

    @Test
    public void emailLoginChecksItsFieldsThenLogsIn() throws Exception {
        LoginActivity screen = loginScreen();
        // Each row gives an email, a password and the toast expected. The last row leaves a valid
        // email in place for the server cases below.
        String[][] cases = {{"", "secret1", "Please enter your email."}, {"player@", "secret1", "Please enter a valid email."},
                {"player@standin.example", "", "Please enter your password."}};
        for (String[] c : cases) {
            type(screen, R.id.et_email, c[0]);
            type(screen, R.id.et_password, c[1]);
            click(screen, R.id.tv_login);
            assertEquals(c[2], toast());
        }
        // None of the rejected rows reached the server.
        assertEquals(0, count("user/login"));
        // Code 20001 gives loginFail after 1000 ms, and the screen stays open for another try.
        h.server.setCode("user/login", 20001);
        type(screen, R.id.et_password, "secret1");
        click(screen, R.id.tv_login);
        later(1000);
        assertEquals(Arrays.asList("ILoginListener.loginFail"), got());
        assertFalse(screen.isFinishing());
        // a deleted account: its message, the game told, the button back
        h.server.setCode("user/login", 300041);
        click(screen, R.id.tv_login);
        later(1000);
        assertEquals(String.format(app.getString(R.string.user_delete), "help@standin.example"), toast());
        assertEquals(Arrays.asList("ILoginListener.loginFail", "ILoginListener.loginFail"), got());
        assertTrue(screen.findViewById(R.id.tv_login).isEnabled());

        // Shared storage must be mounted for the account copy written on success, which is read
        // back below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        h.server.setCode("user/login", 200);
        click(screen, R.id.tv_login);
        later(1000);
        assertEquals(Arrays.asList("ILoginListener.loginFail", "ILoginListener.loginFail", SUCCESS), got());
        assertTrue(screen.isFinishing());
        assertEquals("standin-login-token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(app));
        assertEquals("player@standin.example", saved().get("username"));
        assertEquals(Md5Util.getMD5Str("secret1"), saved().get("password"));
        assertEquals("login", saved().get("login_type"));
        // the copies on shared storage hold the account but no password; cleared app data reads the first
        assertFalse(new String(Files.readAllBytes(new File(app.getExternalCacheDir(), "info").toPath()))
                .contains(Md5Util.getMD5Str("secret1")));
        app.getSharedPreferences("auto_file", 0).edit().clear().commit();
        assertEquals("player@standin.example", saved().get("username"));
        assertEquals("", saved().get("password"));
    }

    @Test
    public void savedRecordWithoutPasswordOrAccount() {
        // Removing an account when none is saved must not fail. A record saved with an empty
        // password keeps "" and its type.
        SPGameSdk.GAME_SDK.getAutoLoginLogic().removeAccount("a@standin.example");  // nothing saved yet
        SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLogin(app, "g-100", "", "google", "g-100");
        assertEquals("", saved().get("password"));
        assertEquals("google", saved().get("login_type"));
    }

    @Test
    public void guestLogin() {
        guestAnswer();
        LoginActivity screen = loginScreen();
        // The free-play button logs in as a guest, with "tourist" as the saved type and the guest
        // token stored.
        click(screen, R.id.tv_freePlay);
        later(1000);
        assertEquals(Arrays.asList(SUCCESS), got());
        assertTrue(screen.isFinishing());
        assertEquals("tourist", saved().get("login_type"));
        assertEquals("guest-token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(app));
    }

    @Test
    public void savedAccountsListChooseOneDeleteOne() {
        // Two accounts are saved, and clearAutoLogin stops the screen from logging in by itself.
        // The email field is filled with the last one saved, b.
        for (String email : new String[]{"a@standin.example", "b@standin.example"}) {
            SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLogin(app, email, Md5Util.getMD5Str("secret1"), "login", email);
        }
        SPGameSdk.GAME_SDK.getAutoLoginLogic().clearAutoLogin(app);  // as after a logout: no auto login
        LoginActivity screen = loginScreen();
        EditText email = screen.findViewById(R.id.et_email);
        assertEquals("b@standin.example", email.getText().toString());
        type(screen, R.id.et_password, "typed");
        click(screen, R.id.fl_email_more);
        // The list shows b in row 0 and a in row 1. Picking a fills the email, empties the typed
        // password and hides the list.
        ViewGroup list = screen.findViewById(R.id.history_list);
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).findViewById(R.id.login_item).performClick();
        assertEquals("a@standin.example", email.getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.et_password)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // The first click collapses the list and the second opens it again with both rows.
        click(screen, R.id.fl_email_more);  // collapses
        click(screen, R.id.fl_email_more);
        assertEquals(2, list.getChildCount());
        // Deleting row 1 (a) leaves one row, empties the email field and keeps only b in the
        // stored loginData JSON.
        list.getChildAt(1).findViewById(R.id.sp_img_login_info_delete).performClick();
        assertEquals(1, list.getChildCount());
        assertEquals("", email.getText().toString());
        assertEquals("[{\"email\":\"b@standin.example\"}]",
                SPGameSdk.GAME_SDK.getAutoLoginLogic().getAutoLoginJson(app).get("loginData").toString());
    }

    @Test
    public void leavingTheLoginScreenReachesTheGame() {
        LoginActivity screen = loginScreen();
        // Back on the login screen tells the game loginClose and finishes it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        h.idle();
        assertEquals(Arrays.asList("ILoginListener.loginClose"), got());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void code10008OpensTokenDialogAndBothLogoutsReachTheGame() {
        guestAnswer();
        click(loginScreen(), R.id.tv_freePlay);
        later(1000);
        assertEquals(Arrays.asList(SUCCESS), got());

        // Code 10008 on user/logout opens LoginTokenDialog instead of logging out at once. Its
        // login_out button tells the game logOut and clears the saved type.
        h.server.setCode("user/logout", 10008);
        Activity dialog = h.press("logOut");
        assertEquals(LoginTokenDialog.class, dialog.getClass());
        click(dialog, R.id.login_out);
        assertEquals(Arrays.asList(SUCCESS, "ILoginListener.logOut"), got());
        assertTrue(dialog.isFinishing());
        assertEquals("", saved().get("login_type"));

        // A plain 200 logs out with no dialog, empties the login token and makes the second logout
        // request.
        h.server.setCode("user/logout", 200);
        h.press("logOut");
        assertEquals(Arrays.asList(SUCCESS, "ILoginListener.logOut", "ILoginListener.logOut"), got());
        assertTrue(SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(app).isEmpty());
        assertEquals(2, count("user/logout"));
    }
}
