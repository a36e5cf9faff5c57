/*
 * Signs in through each of four providers from the login screen, and each run ends with a login
 * success, the screen finishing, and the saved login_type naming the provider. For Google and
 * Facebook, startSignIn clicks the button and captures the sign-in screen launched for a result.
 * answer then feeds a result back through receiveResult and settles, standing in for the provider.
 * Facebook's result is built by reflection from the request the screen itself sent. Kakao runs
 * with a KakaoTalk package installed first, and Naver runs with no setup.
 */
package com.zaldenia.sdk.model.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.google.android.gms.common.api.Status;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import app.auth.LoginPrefs;

/**
 * Google and Facebook run up to their own sign-in screen; the test hands in the provider's answer as the
 * login screen receives it (onActivityResult). Kakao and Naver run through their stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest extends LoginTestBase {

    /** Clicks a provider button; returns the provider's sign-in screen the login screen started for a result. */
    private IntentForResult startSignIn(LoginActivity screen, int id) {
        screen.findViewById(id).performClick();
        h.idle();
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Clearing the application's queue keeps a later lookup of started activities from finding
        // the provider screen.
        shadowOf(app).clearNextStartedActivities();  // the provider's screen is not shown here
        return started;
    }

    private void answer(LoginActivity screen, IntentForResult started, int resultCode, Intent data) {
        // receiveResult looks up the request code from the started intent, so it must be given the
        // intent captured by startSignIn, not a new one.
        shadowOf(screen).receiveResult(started.intent, resultCode, data);
        h.settle();
    }

    @Test
    public void googleLoginAfterAbandonedFacebookAndGoogleLogins() {
        LoginActivity screen = loginScreen();
        IntentForResult facebook = startSignIn(screen, R.id.login_facebook_linearlayout);
        // The cancelled Facebook sign-in must not block the Google attempts that follow.
        answer(screen, facebook, Activity.RESULT_CANCELED, null);

        // backing out of Google's picker: the loading dialog goes, the Google button works again
        IntentForResult cancelled = startSignIn(screen, R.id.login_gp);
        // A cancel comes back as a Status under the "googleSignInStatus" extra, with no account
        // attached.
        answer(screen, cancelled, Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        assertNull(screen.mainFragment.getLoadingDialog());
        assertTrue(screen.findViewById(R.id.login_gp).isEnabled());

        IntentForResult google = startSignIn(screen, R.id.login_gp);
        // The login screen starts Google sign-in with request code 6666 and Google's
        // SignInHubActivity.
        assertEquals(6666, google.requestCode);
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", google.intent.getComponent().getClassName());
        // A successful Google answer carries the signed-in account under the "googleSignInAccount"
        // extra.
        answer(screen, google, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", signedInGoogle()));
        assertEquals(Arrays.asList(SUCCESS), got());
        assertTrue(screen.isFinishing());
        assertEquals("google", saved().get("login_type"));
    }

    @Test
    public void facebookLogin() throws Exception {
        LoginActivity screen = loginScreen();
        IntentForResult started = startSignIn(screen, R.id.login_facebook_linearlayout);
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        // The screen places its login request in this bundle; the result must be built from that
        // same request object.
        Bundle requestBundle = started.intent.getBundleExtra("com.facebook.LoginFragment:Request");
        Parcelable request = requestBundle.getParcelable("request");
        AccessToken token = facebookToken();
        // the sign-in screen's answer (LoginClient.Result, not public) as Facebook's own screen makes it
        Method create = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        create.setAccessible(true);
        answer(screen, started, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result",
                (Parcelable) create.invoke(null, request, token)));

        assertEquals(Arrays.asList(SUCCESS), got());
        assertTrue(screen.isFinishing());
        assertEquals("facebook", saved().get("login_type"));
        // Besides the auto-login record, the Facebook token and user id from facebookToken() are
        // kept in LoginPrefs' Facebook data.
        Map<String, Object> fb = SPGameSdk.GAME_SDK.getTokenLogic().getFacebookLoginData(app);
        assertEquals("fb-token", fb.get(LoginPrefs.facebookTokenKey));
        assertEquals("fb-user-1", fb.get(LoginPrefs.facebookUserIdKey));
    }

    @Test
    public void kakaoLoginThroughKakaoTalk() {
        // With the KakaoTalk package installed, the login takes the KakaoTalk path that the test
        // name refers to.
        installKakaoTalk();
        LoginActivity screen = loginScreen();
        click(screen, R.id.login_kakao);
        assertEquals(Arrays.asList(SUCCESS), got());
        // The Kakao sign-in produces exactly one login request to the server.
        assertEquals(1, count("user/login"));
        assertTrue(screen.isFinishing());
        assertEquals("kakao", saved().get("login_type"));
    }

    @Test
    public void naverLogin() {
        LoginActivity screen = loginScreen();
        click(screen, R.id.login_naver);
        assertEquals(Arrays.asList(SUCCESS), got());
        assertTrue(screen.isFinishing());
        assertEquals("naver", saved().get("login_type"));
    }
}
