/*
 * Robolectric tests of auto login, which save an account of one login type and press the game's
 * login button, expecting AutoActivity instead of the login screen. autoLogin does the save and
 * checks which screen opens, and succeeds checks the timed steps that follow. Each provider's own
 * sign-in state (Facebook token, Google storage, Kakao token, Naver auth) is set up before
 * autoLogin is called. Results are read through LoginTestBase: request counts by path, the events
 * the game got, and the saved auto-login record.
 */
package com.zaldenia.sdk.model.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.kakao.sdk.auth.AuthApiClient;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.login.LoginTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.auth.LoginPrefs;
import app.util.Md5Util;

/** Auto login with a saved account of each type; its cancel button; a failure falling back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AutoActivityTest extends LoginTestBase {

    /** A saved account of that type, as a login of that type left it; then the game's login button. */
    private AutoActivity autoLogin(String type, String user, String password) {
        // The user goes in as both the second and the last argument, as LoginFlowTest's saveLogin
        // calls do, so the record matches what a real login of that type would have left.
        SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLogin(app, user, password, type, user);
        Activity shown = pressLogin();
        // A saved account is what sends the login button to AutoActivity; the cancel test shows
        // LoginActivity is the other route.
        assertEquals(AutoActivity.class, shown.getClass());
        // The screen learns which kind of login to replay from the "login_type" key inside the
        // intent's "bundle" extra.
        assertEquals(type, shown.getIntent().getBundleExtra("bundle").getString("login_type"));
        return (AutoActivity) shown;
    }

    /** The 2 s wait, the request (cancel no longer pressable), the 1 s wait: the game is told and the screen closes. */
    private void succeeds(AutoActivity auto, String path) {
        // After later(2000) exactly one request has gone out and cancel is disabled, so cancelling
        // can no longer race the request. After a further later(1000), 3000 ms in all, SUCCESS is
        // the only event and the screen is finishing.
        later(2000);
        assertEquals(1, count(path));
        assertFalse(auto.findViewById(R.id.sp_btn_login_calcel_auto).isEnabled());
        later(1000);
        assertEquals(Arrays.asList(SUCCESS), got());
        assertTrue(auto.isFinishing());
    }

    @Test
    public void emailAccount() {
        // The password is saved already hashed, and after the login the record holds that same
        // hash, so auto login sends the stored value without hashing it again.
        succeeds(autoLogin("login", "player@standin.example", Md5Util.getMD5Str("secret1")), "user/login");
        assertEquals(Md5Util.getMD5Str("secret1"), saved().get("password"));
    }

    @Test
    public void guestAccount() {
        // The guest case needs guestAnswer() before the screen opens, just as
        // LoginFlowTest.guestLogin does.
        guestAnswer();
        succeeds(autoLogin("tourist", "guest-7", "facebook"), "user/login");
        assertEquals("tourist", saved().get("login_type"));
    }

    @Test
    public void facebookAccount() {
        // The Facebook token must be current before auto login, and afterwards the token logic
        // holds "fb-token" under LoginPrefs.facebookTokenKey.
        AccessToken.setCurrentAccessToken(facebookToken());
        succeeds(autoLogin("facebook", "fb-user", "facebook"), "user/login");
        assertEquals("facebook", saved().get("login_type"));
        assertEquals("fb-token", SPGameSdk.GAME_SDK.getTokenLogic().getFacebookLoginData(app).get(LoginPrefs.facebookTokenKey));
    }

    @Test
    public void googleAccount() {
        // Storing the account with DEFAULT_SIGN_IN gives the Google Sign-In library an existing
        // signed-in account to find.
        Storage.getInstance(app).saveDefaultGoogleSignInAccount(signedInGoogle(), GoogleSignInOptions.DEFAULT_SIGN_IN);
        succeeds(autoLogin("google", "player@gmail.example", "google"), "user/login");
        assertEquals("google", saved().get("login_type"));
    }

    @Test
    public void kakaoAccount() {
        installKakaoTalk();
        // KakaoSdk.init comes before AuthApiClient is used, and the token is then put straight
        // into its token manager.
        KakaoSdk.init(app, "standin-kakao-key");
        AuthApiClient.getInstance().getTokenManagerProvider().getManager().setToken(new OAuthToken("kakao-token"));
        succeeds(autoLogin("kakao", "kakao-user", "kakao"), "user/login");
        assertEquals("kakao", saved().get("login_type"));
    }

    @Test
    public void naverAccount() {
        NaverIdLoginSDK.INSTANCE.initialize(app, "standin-naver-id", "standin-naver-secret", "example");
        // The callback ignores every outcome, because only the Naver SDK's state matters here.
        NaverIdLoginSDK.INSTANCE.authenticate(app, new OAuthLoginCallback() {
            public void onSuccess() { }
            public void onFailure(int httpStatus, String message) { }
            public void onError(int errorCode, String message) { }
        });
        succeeds(autoLogin("naver", "naver-user", "naver"), "user/login");
        assertEquals("naver", saved().get("login_type"));
    }

    @Test
    public void cancelOpensTheLoginScreen() {
        AutoActivity auto = autoLogin("login", "player@standin.example", Md5Util.getMD5Str("secret1"));
        // Cancel opens LoginActivity and finishes the auto screen before the 2000 ms wait ends.
        assertEquals(LoginActivity.class, click(auto, R.id.sp_btn_login_calcel_auto).getClass());
        assertTrue(auto.isFinishing());
        // Waiting 3000 ms covers both waits in succeeds. Nothing is sent, login_type is cleared to
        // "", and the game hears nothing.
        later(3000);
        assertEquals(0, count("user/login"));
        assertEquals("", saved().get("login_type"));
        assertTrue(got().isEmpty());
    }

    @Test
    public void failureFallsBackToTheLoginScreen() {
        // With code 20001 on user/login, one request is still made after 2000 ms, the auto screen
        // finishes, and LoginActivity is shown without any event reaching the game.
        h.server.setCode("user/login", 20001);
        AutoActivity auto = autoLogin("login", "player@standin.example", Md5Util.getMD5Str("old-password"));
        assertEquals(LoginActivity.class, later(2000).getClass());
        assertEquals(1, count("user/login"));
        assertTrue(auto.isFinishing());
        assertFalse(h.shown.isFinishing());
        assertTrue(got().isEmpty());
    }
}
