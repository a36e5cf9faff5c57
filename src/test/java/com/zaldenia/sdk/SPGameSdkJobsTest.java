/*
 * Exercises the game-facing jobs that need a logged-in user: role report, Kakao share, Play
 * review, invite-code binding and login history. Each test starts after initAndLogin with the
 * received list emptied, so got() holds only what that test's own taps produce. Results are read
 * from the game's listener record, from the harness server's request counts and from the intents
 * Robolectric recorded.
 */
package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Role report, Kakao share, Play review, invite code and login history, from the example game after login. */
@RunWith(RobolectricTestRunner.class)
public class SPGameSdkJobsTest extends JobsTestBase {

    @Before
    public void loggedIn() {
        initAndLogin();
        // Login's listener calls are cleared so each test sees only its own.
        got().clear();
    }

    @Test
    public void reportRoleDataKeepsTheRoleAndTheGameHearsTheResult() {
        // The count is relative, since login may already have sent reports.
        long reports = count("user/event-report");
        tap("reportRoleData");
        assertEquals(reports + 1, count("user/event-report"));
        assertEquals(Arrays.asList("IRoleInfo.roleInfoSuccessResult"), got());
        assertEquals("role-1", SPGameSdk.GAME_SDK.getRoleInfo().getRole_id());
        assertEquals("Server 1", SPGameSdk.GAME_SDK.getRoleInfo().getServer_name());
        // An error code in the reply turns the next report into roleinfoFailResult.
        h.server.setCode("user/event-report", 500);
        tap("reportRoleData");
        assertEquals(Arrays.asList("IRoleInfo.roleInfoSuccessResult", "IRoleInfo.roleinfoFailResult"), got());
    }

    @Test
    public void kakaoShareTakesTheShareIdFromTheStatusThenSharesThroughKakao() {
        // The role report comes first so the share has a role to carry.
        tap("reportRoleData");
        SPGameSdk.GAME_SDK.getSpGameSdkLogic().shareMessageId = null;  // the enum outlives a test: no status asked yet
        tap("kakaoShare");
        // There is no share id yet, so kakaoShare starts nothing.
        assertNull(nextStarted());
        tap("getKakaoShareStatus");
        // The status call fetches the share id from user/kakao-share and hands status 1 to the
        // game.
        assertEquals(1, count("user/kakao-share"));
        assertTrue(got().contains("IShareStatusListener.onGetStatusSuccess 1"));
        // without KakaoTalk: the web sharer page of template 100001
        tap("kakaoShare");
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("kakaosharer://custom?template_id=100001&app_key=standin-kakao-key", web.getDataString());
        // with KakaoTalk: a custom share carrying the user, the role and the sign
        PackageInfo talk = new PackageInfo();
        talk.packageName = "com.kakao.talk";
        // Installing a package named com.kakao.talk in the shadow package manager switches the
        // share to the app path.
        shadowOf(app.getPackageManager()).installPackage(talk);
        tap("kakaoShare");
        Intent share = nextStarted();
        assertEquals("com.kakao.talk", share.getPackage());
        Bundle args = share.getBundleExtra("server_callback_args");
        // uuid is the logged-in user, 10001; role_id and server_id come from the role report.
        assertEquals("10001", args.getString("uuid"));
        assertEquals("role-1", args.getString("role_id"));
        assertEquals("1", args.getString("server_id"));
        // Only the sign's length is checked, not its value.
        assertEquals(32, args.getString("sign").length());
    }

    /** ReviewManagerFactory gives no way to hand in a manager: the run stops at the Play Store check (none here). */
    @Test
    public void playReviewsWithoutThePlayStoreReportsFail() {
        // With no Play Store present, the game hears only reviewFail.
        tap("playReviews");
        assertEquals(Arrays.asList("IPlayReviews.reviewFail"), got());
    }

    @Test
    public void bindCodeSendsTheInviteCodeFromTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        for (String text : new String[]{"SPGame&AB12", "Game&AB12&x", ""}) {  // too few fields, no "SP", empty
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            tap("bindCode");
        }
        // None of the three texts above is sent.
        assertEquals(0, count("commission/bind-code"));
        // This is accepted even though text comes before SPGame, so the code need not stand at the
        // start of the clip.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Join SPGame&AB12&x"));
        tap("bindCode");
        assertEquals(1, count("commission/bind-code"));
        // After the send, the clipboard is left empty.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // init's state 0 switches it off
        h.server.setData("init/init", "{\"status\":1,\"force_update\":0,\"access_token\":\"standin-access-token\","
                + "\"uid\":\"standin-uid-0001\",\"event_status\":1,\"notice_url\":\"\",\"state\":0}");
        // init is rerun so that state 0 takes effect.
        h.press("init");
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "SPGame&AB12&x"));
        tap("bindCode");
        // The count stays at 1: with state 0 nothing is sent.
        assertEquals(1, count("commission/bind-code"));
    }

    @Test
    public void loginHistroyReachesDoubleLoginAndLogsALogin() {
        long reports = count("user/event-report");
        tap("loginHistroy");
        // One tap makes one double-login request.
        assertEquals(1, count("user/double-login"));
        assertTrue(h.waitFor(() -> count("user/event-report") == reports + 1, 5000));  // afLogin("loginhistory")
    }
}
