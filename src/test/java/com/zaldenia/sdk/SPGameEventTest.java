/*
 * Checks that each event call from the example game reaches AppsFlyer and FirebaseAnalytics, and
 * whether it also sends a POST to user/event-report. That depends on init's event_status and on
 * the event. Two Robolectric shadows replace FirebaseAnalytics.logEvent and the AppsFlyer internal
 * class, so calls land in static lists instead of going out. instrumentedPackages lets these
 * non-Android classes be shadowed. The event helper compares counts from before and after one tap,
 * so the same button can be pressed twice to check once-only events.
 */
package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zaldenia.example.ExampleGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** SPGameEvent's calls reach AppsFlyer and FirebaseAnalytics, and user/event-report while init's event_status is 1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SPGameEventTest.Analytics.class, SPGameEventTest.AppsFlyer.class},
        instrumentedPackages = {"com.google.firebase.analytics", "com.appsflyer.internal.AFa1aSDK"})
public class SPGameEventTest extends JobsTestBase {
    // This init reply has event_status 0. It shows that events then skip the report and that
    // AppsFlyer's debug log is off.
    private static final String INIT_EVENTS_OFF = "{\"status\":1,\"force_update\":0,\"access_token\":\"standin-access-token\","
            + "\"uid\":\"standin-uid-0001\",\"event_status\":0,\"notice_url\":\"\",\"state\":1,\"open\":0,"
            + "\"login_way\":{\"facebook\":1,\"tourist\":1,\"google\":1,\"kakao\":1,\"naver\":1}}";

    /** What the code hands to FirebaseAnalytics ("name Bundle[...]"), recorded here instead of going to Google. */
    @Implements(value = FirebaseAnalytics.class, isInAndroidSdk = false)
    public static class Analytics {
        /**
         * The list is static because Robolectric creates the shadow instances itself, so the test
         * reads it through the class.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Bundle's text form lists the entries as key=value, which the purchase check below
            // searches.
            events.add(name + " " + params);
        }
    }

    /** What the code hands to AppsFlyer (AppsFlyerLib.getInstance()'s class), recorded instead of going to AppsFlyer. */
    @Implements(className = "com.appsflyer.internal.AFa1aSDK", isInAndroidSdk = false)
    public static class AppsFlyer {
        /**
         * Each entry starts with the kind of call (init, debug, user, start or event), so the
         * calls can be filtered by prefix.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
            calls.add("init " + key);
            // This returns the real singleton, so chained calls on the result still reach this
            // shadow.
            return AppsFlyerLib.getInstance();
        }

        @Implementation
        protected void setDebugLog(boolean on) {
            calls.add("debug " + on);
        }

        @Implementation
        protected void setCustomerUserId(String id) {
            calls.add("user " + id);
        }

        @Implementation
        protected void start(Context context) {
            calls.add("start");
        }

        @Implementation
        protected void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
            // Only the name is kept: the values are dropped and the listener is never called back.
            calls.add("event " + name);
        }
    }

    // The static lists outlive a single test, so they are emptied before each one.
    @Before
    public void clear() {
        Analytics.events.clear();
        AppsFlyer.calls.clear();
    }

    // Only event entries are counted; init, debug, user and start are ignored.
    private long afEvents() {
        return AppsFlyer.calls.stream().filter(c -> c.startsWith("event ")).count();
    }

    /** Presses the call; asserts AppsFlyer got afName, Firebase fbName (nothing when null), and the reports sent. */
    private void event(String button, String afName, String fbName, int reports) {
        // Counts are taken before the tap so the checks are relative. For example, with 3 reports
        // already sent and reports 1, the wait below succeeds at 4.
        long af = afEvents(), sent = count("user/event-report");
        int fb = Analytics.events.size();
        tap(button);
        // The report goes out asynchronously, so it is waited for first. With reports 0 the wait
        // passes at once.
        assertTrue(button, h.waitFor(() -> count("user/event-report") == sent + reports, 5000));
        assertEquals(button, af + (afName == null ? 0 : 1), afEvents());
        if (afName != null) {
            // AppsFlyer's check reads the last entry, while Firebase's reads index fb, the first
            // entry this tap added.
            assertEquals("event " + afName, AppsFlyer.calls.get(AppsFlyer.calls.size() - 1));
        }
        assertEquals(button, fb + (fbName == null ? 0 : 1), Analytics.events.size());
        if (fbName != null) {
            assertTrue(button + " " + Analytics.events, Analytics.events.get(fb).startsWith(fbName + " Bundle"));
        }
    }

    @Test
    public void eventsReachAppsFlyerFirebaseAndTheEventReportOnceOnlyEventsOnce() {
        h.press("init");
        // init starts AppsFlyer with the game's key, init's uid, and debug log as event_status 1 asks
        assertEquals(Arrays.asList("debug true", "init " + ExampleGameActivity.AF_KEY, "user standin-uid-0001", "start"),
                AppsFlyer.calls.subList(0, 4));
        login();
        // The role is reported first, so the events carry role-1 and the purchase can go through.
        tap("reportRoleData");
        // Each row gives the button, the AppsFlyer name and the Firebase name. Some rows map to
        // standard Firebase names, such as af_level_achieved to level_up.
        String[][] calls = {
                {"afAchievementUnlocked", "af_achievement_unlocked", "unlock_achievement"},
                {"afCompleteRegistration", "af_complete_registration", "sign_up"},
                {"afCreaterole", "af_createrole", "af_createrole"},
                {"afDailycheck", "af_dailycheck", "af_dailycheck"},
                {"afFirstpay", "af_first", "af_first"},
                {"afLevelAchieved", "af_level_achieved", "level_up"},
                {"afLogin", "af_login", "login"},
                {"afSubscribe", "af_subscribe", "earn_virtual_currency"},
                {"afTurorialCompletion", "af_tutorial_completion", "tutorial_complete"},
                {"gameCustomEvent", "example_custom", "example_custom"},
                {"afPurchase", "af_purchase", "purchase"}};
        for (String[] c : calls) {
            // With event_status 1, each of these sends exactly one report.
            event(c[0], c[1], c[2], 1);
        }
        // The last Firebase entry belongs to afPurchase, the final row above.
        String purchase = Analytics.events.get(Analytics.events.size() - 1);
        assertTrue(purchase, purchase.contains("value=0.99") && purchase.contains("af_role_id=role-1")
                && purchase.contains("currency=USD"));
        // once-only events: the second call sends nothing; loading events carry no role and skip the report
        String[][] once = {
                {"startPlayGame", "af_start_play_game", "1"},
                {"gamePlayingEvent", "af_arrived_2_level", "1"},
                {"gameLoadingEvent", "af_loading_start", "0"},
                {"sdkInstall", "sdk_install", "0"},
                {"gameOpenRegisterPage", "af_open_register_page", "0"}};
        // The third column is the number of reports the first call sends. The second call must
        // send nothing anywhere.
        for (String[] c : once) {
            // For these events Firebase gets the same name as AppsFlyer.
            event(c[0], c[1], c[1], Integer.parseInt(c[2]));
            event(c[0], null, null, 0);
        }
    }

    @Test
    public void withEventStatusOffEventsSkipTheReportAndPurchaseNeedsARole() {
        h.server.setData("init/init", INIT_EVENTS_OFF);
        h.press("init");
        // With event_status 0, debug false is the first call recorded.
        assertEquals("debug false", AppsFlyer.calls.get(0));
        // The role is cleared, so the purchase below has none to carry.
        SPGameSdk.GAME_SDK.setRoleInfo(null);
        event("afLevelAchieved", "af_level_achieved", "level_up", 0);
        // Without a role, the purchase reaches neither AppsFlyer nor Firebase.
        event("afPurchase", null, null, 0);
        // sdkInstall still logs without a role. It sends no report because event_status is 0.
        event("sdkInstall", "sdk_install", "sdk_install", 0);
        // No report was sent at any point in this test.
        assertEquals(0, count("user/event-report"));
    }
}
