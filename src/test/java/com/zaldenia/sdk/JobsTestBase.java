package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zaldenia.example.ExampleHarness;
import com.zaldenia.sdk.model.login.LoginActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.util.PrefsHelper;

/** The example game against the backend stand-in: steps shared by the tests of the game-facing jobs. */
public abstract class JobsTestBase {
    public static final String SUCCESS = "ILoginListener.loginSuccess 10001 standin-login-code";
    protected ExampleHarness h;
    protected Application app;

    @Before
    public void startGame() throws Exception {
        // A fresh harness and game before every test, so no server data or received callbacks
        // carry over.
        h = new ExampleHarness();
        app = RuntimeEnvironment.getApplication();
        h.startGame();
    }

    /** init, then a guest login from the login screen (consent given at an earlier start). */
    protected void initAndLogin() {
        h.press("init");
        login();
    }

    protected void login() {
        loginScreen().findViewById(R.id.tv_freePlay).performClick();
        h.settle();
        // The login's delayed steps finish within 1 s of clock.
        later(1000);
        assertTrue(got().toString(), got().contains(SUCCESS));
    }

    /** The game's login button, with the consent of an earlier first start already given. */
    protected Activity pressLogin() {
        // Without this flag login goes to the consent screen instead.
        PrefsHelper.getInstance().put("prstart_file_init", "prstart_key", "Y", app);
        return h.press("login");
    }

    protected LoginActivity loginScreen() {
        Activity shown = pressLogin();
        assertEquals(LoginActivity.class, shown.getClass());
        return (LoginActivity) shown;
    }

    /** Presses the game's button and waits for the SDK, leaving what it started to the test. */
    protected void tap(String name) {
        h.game().getWindow().getDecorView().findViewWithTag(name).performClick();
        h.settle();
    }

    /** Lets the SDK's delayed steps run, waits for what they send, shows what they started. */
    protected Activity later(long ms) {
        // Runs every delayed main-thread post that falls due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        h.settle();
        return h.followStarted();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected List<String> got() {
        return h.game().received;
    }

    protected void type(Activity on, int id, String text) {
        ((EditText) on.findViewById(id)).setText(text);
    }

    protected List<String> requests() {
        return h.server.getRequests();
    }

    protected long count(String path) {
        // Counts only POST requests; GETs such as the APK download never match.
        return requests().stream().filter(("POST " + path)::equals).count();
    }
}
