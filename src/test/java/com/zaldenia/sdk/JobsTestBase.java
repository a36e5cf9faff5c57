package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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
        PrefsHelper.getInstance().put("prstart_file_init", "prstart_key", "Y", app);
        Activity screen = h.press("login");
        assertEquals(LoginActivity.class, screen.getClass());
        screen.findViewById(R.id.tv_freePlay).performClick();
        h.settle();
        later(1000);
        assertTrue(got().toString(), got().contains(SUCCESS));
    }

    /** Presses the game's button and waits for the SDK, leaving what it started to the test. */
    protected void tap(String name) {
        h.game().getWindow().getDecorView().findViewWithTag(name).performClick();
        h.settle();
    }

    /** Lets the SDK's delayed steps run, waits for what they send, shows what they started. */
    protected Activity later(long ms) {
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

    protected long count(String path) {
        return h.server.getRequests().stream().filter(("POST " + path)::equals).count();
    }
}
