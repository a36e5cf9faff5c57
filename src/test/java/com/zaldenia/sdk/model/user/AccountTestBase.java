package com.zaldenia.sdk.model.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.zaldenia.example.ExampleGameActivity;
import com.zaldenia.sdk.JobsTestBase;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.login.UserPolicyAct;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Shared steps of the account tests: the example game, a login through the SDK's screens, taps and waits. */
public abstract class AccountTestBase extends JobsTestBase {
    /**
     * A singleton shared by every test.
     */
    protected final SPGameSdk sdk = SPGameSdk.GAME_SDK;
    protected ExampleGameActivity game;
    /**
     * JUnit makes a new instance for each test, so init is pressed once per test, at the first
     * login.
     */
    private boolean inited;

    @Before
    public void clearSdk() {
        game = h.game();
        // the singleton outlives each test's game: drop a bind listener and the login map cached by an earlier test
        sdk.setiEmailBindResult(null);
        sdk.mapLoginData = null;
        // what the manifest's FacebookInitProvider does at app start on a device (Robolectric runs no providers)
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(app);
        }
    }

    /** Logs in on the login screen (guest button for type 2, email otherwise); the stand-in answers with this account. */
    protected void login(int type, String username, String email, String debug) {
        // The reply echoes the given type, username, email and test_devices.
        h.server.setData("user/login", "{\"login_token\":\"standin-login-token\",\"uuid\":\"10001\",\"login_code\":\"standin-login-code\","
                + "\"username\":\"" + username + "\",\"email\":\"" + email + "\",\"account_type\":" + type
                + ",\"new_user\":0,\"tourist\":\"\",\"test_devices\":\"" + debug + "\",\"init_status\":1}");
        // Counted before, so the check below needs a new loginSuccess, not one from an earlier
        // login in the same test.
        int logins = received("ILoginListener.loginSuccess");
        if (!inited) {
            h.press("init");
            inited = true;
        }
        Activity screen = h.press("login");
        // When the policy screen comes first, accept it and follow to the login screen.
        if (screen instanceof UserPolicyAct) {
            tap(screen, R.id.all_start);
            screen = h.followStarted();
        }
        assertTrue("login screen: " + screen, screen instanceof LoginActivity);
        if (type == 2) {
            tap(screen, R.id.tv_freePlay);
        } else {
            type(screen, R.id.et_email, "player@standin.example");
            type(screen, R.id.et_password, "oldpass1");
            tap(screen, R.id.tv_login);
        }
        assertTrue(game.received.toString(), received("ILoginListener.loginSuccess") > logins);
        drainStarted(); // the notice page opened after login
    }

    /** Presses openUser and builds the account center it starts, keeping its controller. */
    protected ActivityController<UserActivity> openUser() {
        tap("openUser");
        Intent next = nextStarted();
        assertTrue("started: " + next, next != null && UserActivity.class.getName().equals(next.getComponent().getClassName()));
        // setup() runs create, start and resume; callers keep the controller to drive later
        // lifecycle steps.
        return Robolectric.buildActivity(UserActivity.class, next).setup();
    }

    /** Clicks a view and waits for the SDK: the request's reply, the 1 s minimum wait of the screens, what follows. */
    protected void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    protected void tap(View view) {
        view.performClick();
        waitSdk();
    }

    protected void waitSdk() {
        h.settle();
        // 1100 ms covers the 1 s minimum wait. The first settle handles the reply, the second what
        // the delay posted.
        advance(1100);
        h.settle();
    }

    /** Clicks a view where no request follows (field checks). */
    protected void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    protected void click(View view) {
        view.performClick();
        h.idle();
    }

    protected String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void drainStarted() {
        // Drops every started intent so later nextStarted calls see only new ones.
        while (nextStarted() != null) {
            // not shown here
        }
    }

    protected int received(String prefix) {
        int n = 0;
        for (String r : game.received) {
            // Counts by prefix, so entries with text after the callback name also match.
            n += r.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    protected String str(int id) {
        return app.getString(id);
    }
}
