package com.zaldenia.sdk.model.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.zaldenia.sdk.JobsTestBase;
import com.zaldenia.sdk.SPGameSdk;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/** The example game against the backend stand-in; steps shared by the login tests. */
public abstract class LoginTestBase extends JobsTestBase {
    /**
     * The provider runs before super.startGame() so the Facebook SDK is set up before the game
     * starts, as on a device.
     */
    @Before
    @Override
    public void startGame() throws Exception {
        // what the manifest's FacebookInitProvider does when the app starts on a device
        Robolectric.buildContentProvider(FacebookInitProvider.class).create();
        super.startGame();
    }

    /** Provider sign-ins live in their SDKs' singletons, which outlive a test. */
    @After
    public void signOutProviders() {
        AccessToken.setCurrentAccessToken(null);
        // Storage is fetched with the app context, so it clears the Google sign-in kept for this
        // app.
        Storage.getInstance(app).clear();
    }

    /** The server answers logins as for a guest account. */
    protected void guestAnswer() {
        h.server.setData("user/login", "{\"login_token\":\"guest-token\",\"uuid\":\"10001\",\"login_code\":\"standin-login-code\","
                + "\"username\":\"guest-7\",\"account_type\":2}");
    }

    /** What the provider's sign-in leaves: a Facebook token, a Google account, an installed KakaoTalk. */
    protected static AccessToken facebookToken() {
        // The token expires an hour from now, so it is still current. "fb-token" and "fb-user-1"
        // are the values the Facebook test reads back.
        return new AccessToken("fb-token", "100000000000001", "fb-user-1", Arrays.asList("public_profile", "email"), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600_000), new Date(), null);
    }

    protected static GoogleSignInAccount signedInGoogle() {
        // Long.MAX_VALUE / 2000 lies far ahead of now and still fits in a long when multiplied by
        // 1000.
        return GoogleSignInAccount.zaa("g-100", "google-id-token", "player@gmail.example", "Player", "P", "Layer",
                null, Long.MAX_VALUE / 2000, "g-100", Collections.emptySet());
    }

    protected void installKakaoTalk() {
        PackageInfo talk = new PackageInfo();
        // Only the package name is set. An installed com.kakao.talk is what the Kakao test depends
        // on.
        talk.packageName = "com.kakao.talk";
        shadowOf(app.getPackageManager()).installPackage(talk);
    }

    /** Clicks a view, waits for the SDK, shows what it started. */
    protected Activity click(Activity on, int id) {
        // Fails on a hidden view, since performClick would still fire on it.
        assertTrue("view shown", on.findViewById(id).isShown());
        on.findViewById(id).performClick();
        h.settle();
        return h.followStarted();
    }

    protected String toast() {
        // Runs pending main-thread work so that a toast posted by the last click has been shown.
        h.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The saved auto-login record (username, password, login_type, username_key), or null. */
    protected Map<String, Object> saved() {
        return SPGameSdk.GAME_SDK.getAutoLoginLogic().getAutoLoginMap(app);
    }
}
