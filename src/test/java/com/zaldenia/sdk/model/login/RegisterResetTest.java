/*
 * Drives the login screen's register and forgot-password flows by clicking views and typing into
 * fields, reading the latest toast after each click to see which rule refused the input.
 * Registration first opens the agreement page. It is then refused for a short password, an
 * unticked agreement box, a used-up daily count and a too-recent last registration, the last two
 * set straight into LoginPrefs. Only once the last registration is pushed a day back does a
 * register request go out. Both flows end in a login success, the screen finishing, and an
 * auto-login record holding the email and the MD5 of the password.
 */
package com.zaldenia.sdk.model.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.auth.LoginPrefs;
import app.resetpassword.ResetPasswordFragment;
import app.util.Md5Util;

/** Register (agreement page, daily limit, interval) and forgot password, each ending in the login that follows. */
@RunWith(RobolectricTestRunner.class)
public class RegisterResetTest extends LoginTestBase {
    /**
     * Milliseconds in a day, 24 × 3600 × 1000 = 86,400,000; subtracting it from now places the
     * last registration exactly one interval back, which the test expects to be allowed.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** The colour in the middle of the art, as the player sees it. */
    private static int colour(Drawable art) {
        // The cast assumes the drawable is a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        Bitmap b = ((BitmapDrawable) art).getBitmap();
        // Comparing the drawn centre pixel rather than the drawable objects lets a separately
        // loaded copy of the same art match the view's background.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Native graphics gives decoded bitmaps their real pixels, which colour() reads; without it
     * the pixel comparisons below would not reflect the art.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerKeepsItsLimitsThenLogsIn() {
        LoginActivity screen = loginScreen();
        click(screen, R.id.tv_register);
        assertTrue(screen.registerFragment.isVisible());

        Activity page = click(screen, R.id.tv_user_agreement);
        assertEquals(AgreementActivity.class, page.getClass());
        assertEquals(h.server.getBaseUrl() + "page/policy",
                shadowOf((WebView) page.findViewById(R.id.tv_content)).getLastLoadedUrl());
        // Opening the agreement page is expected to also post user/policy to the server.
        assertTrue(requests().contains("POST user/policy"));

        type(screen, R.id.et_email, "new@standin.example");
        type(screen, R.id.et_password, "12345");
        click(screen, R.id.tv_signUp);
        // "12345" has 5 characters, below the 6-to-20 range named in the toast; "secret1" has 7,
        // so it passes that check.
        assertEquals("The password must be 6 to 20 characters.", toast());
        type(screen, R.id.et_password, "secret1");
        // the agreement box shows ticked and unticked as the consent screen does
        View box = screen.findViewById(R.id.cb_agree);
        // The box starts out ticked, so its background must already match the ticked art.
        int ticked = colour(app.getDrawable(R.drawable.icon_userpolicy_presss));
        assertEquals(ticked, colour(box.getBackground()));
        click(screen, R.id.cb_agree);  // unticks the agreement
        assertEquals(colour(app.getDrawable(R.drawable.icon_userpolicy_nochoose)), colour(box.getBackground()));
        click(screen, R.id.tv_signUp);
        assertEquals("Please agree to the User Agreement first.", toast());
        click(screen, R.id.cb_agree);
        assertEquals(ticked, colour(box.getBackground()));

        // init allows 3 registrations a day (flush_num) and 1 day between two (flush_time)
        LoginPrefs prefs = SPGameSdk.GAME_SDK.getTokenLogic();
        // A count of 3 equals the daily limit of 3, so this sign-up is refused.
        prefs.saveRegisterDay(app, 3);
        click(screen, R.id.tv_signUp);
        assertEquals("Registration failed. Please try again.", toast());
        // A count of 2 is under the limit, but the last registration is set to now, inside the
        // one-day interval, so it is refused for the other reason.
        prefs.saveRegisterDay(app, 2);
        prefs.saveRegisterLastTime(app, System.currentTimeMillis());
        // The toast text is the same as before, so clearing it shows that this click raised its
        // own toast rather than leaving the old one.
        ShadowToast.reset();
        click(screen, R.id.tv_signUp);
        assertEquals("Registration failed. Please try again.", toast());
        // Neither refusal reached the server; both were decided locally from the saved count and
        // time.
        assertEquals(0, count("user/register"));

        prefs.saveRegisterLastTime(app, System.currentTimeMillis() - DAY);
        click(screen, R.id.tv_signUp);
        later(1000);
        assertEquals(1, count("user/register"));
        assertEquals(Arrays.asList("ILoginListener.loginSuccess 10001 standin-login-code"), got());
        assertTrue(screen.isFinishing());
        // The daily count went from 2 to 3 with the successful registration.
        assertEquals(3, prefs.getRegisterDay(app));
        assertEquals("new@standin.example", saved().get("username"));
        // The saved password is the MD5 hash of what was typed, not the plain text.
        assertEquals(Md5Util.getMD5Str("secret1"), saved().get("password"));
    }

    @Test
    public void forgotPasswordSendsCodeResetsThenLogsIn() {
        LoginActivity screen = loginScreen();
        click(screen, R.id.iv_forget_psw);
        assertTrue(screen.forgetFragment.isVisible());
        // "player@" has nothing after the @, so it is rejected as an email before any request.
        type(screen, R.id.et_email, "player@");
        click(screen, R.id.tv_submit);
        assertEquals("Please enter a valid email.", toast());
        type(screen, R.id.et_email, "player@standin.example");
        click(screen, R.id.tv_submit);
        later(1000);
        assertEquals(1, count("user/find-password"));
        ResetPasswordFragment reset = screen.resetFragment;
        assertTrue(reset.isVisible());
        // The reset step receives the email under the argument key "emailKey".
        assertEquals("player@standin.example", reset.requireArguments().getString("emailKey"));

        // Submitting with no code typed is refused before anything reaches the reset endpoint.
        click(screen, R.id.tv_submit);
        assertEquals("Please enter the verification code.", toast());
        type(screen, R.id.et_code, "123456");
        type(screen, R.id.et_password, "newpass");
        click(screen, R.id.tv_submit);
        later(1000);
        assertEquals(1, count("user/reset-password"));
        // The reset is followed by exactly one login with the new password.
        assertEquals(1, count("user/login"));
        assertEquals(Arrays.asList("ILoginListener.loginSuccess 10001 standin-login-code"), got());
        assertTrue(screen.isFinishing());
        assertEquals("player@standin.example", saved().get("username"));
        assertEquals(Md5Util.getMD5Str("newpass"), saved().get("password"));
    }
}
