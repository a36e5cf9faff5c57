/*
 * Runs the example game's init through the harness against its local HTTP server. It checks what
 * the game's listeners receive, which requests reach the server and which SDK screen opens.
 * Replies are shaped with setData, setCode and setHttpError, and the network is switched off
 * through the ConnectivityManager shadow. HTTP errors lead to four tries, while offline state and
 * a reply with an error code fail after one try or none. Login is covered both when it has to run
 * init itself and after init has succeeded.
 */
package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.appsflyer.AppsFlyerProperties;
import com.google.firebase.FirebaseApp;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.dialog.ForbidDialog;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.login.UserPolicyAct;
import com.zaldenia.sdk.model.update.UpdateActivity;
import com.zaldenia.sdk.model.update.UpdateDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** init from the example game: success, a failing server, a forbidden game, a forced update, then login. */
@RunWith(RobolectricTestRunner.class)
public class InitJobsTest extends JobsTestBase {
    /**
     * This is the init reply template: init() fills in status and force_update. download_link
     * points at the harness server, so the update file is served locally.
     */
    private static final String INIT = "{\"uid\":\"standin-uid-0001\",\"access_token\":\"standin-access-token\",\"status\":%d,"
            + "\"force_update\":%d,\"notice_url\":\"\",\"download_link\":\"%sfiles/update.apk\"}";

    /**
     * For example, init(1, 1) gives status 1 with force_update 1, the forced-update case, and
     * init(2, 1) gives status 2, the forbidden game.
     */
    private String init(int status, int forceUpdate) {
        return String.format(INIT, status, forceUpdate, h.server.getBaseUrl());
    }

    @Test
    public void initReachesFirebaseAndAppsFlyerThenSuccessInit() {
        assertEquals(h.shown, h.press("init"));
        // Init makes exactly one request, a POST to init/init.
        assertEquals(Arrays.asList("POST init/init"), h.server.getRequests());
        assertEquals(Arrays.asList("ISPGameListener.successInit"), got());
        // the success path asks FirebaseMessaging for a token before successInit (it throws without a FirebaseApp)
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        // AppsFlyer was set up for the init's user (its start record is kept per process, so not seen here)
        assertEquals("standin-uid-0001", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        // a second init while the stored init holds a token answers at once, without a request
        h.press("init");
        assertEquals(Arrays.asList("POST init/init"), h.server.getRequests());
        assertEquals(Arrays.asList("ISPGameListener.successInit", "ISPGameListener.successInit"), got());
    }

    @Test
    public void aFailingServerGivesFailInitAfterTheRetries() {
        // offline: failInit at once, with a toast and no request
        ConnectivityManager net = app.getSystemService(ConnectivityManager.class);
        // The current network is saved so it can be restored after the offline case.
        NetworkInfo online = net.getActiveNetworkInfo();
        // A null active network is how the shadow reports that there is no connection.
        shadowOf(net).setActiveNetworkInfo(null);
        h.press("init");
        assertEquals(Collections.emptyList(), h.server.getRequests());
        assertEquals(Arrays.asList("ISPGameListener.failInit"), got());
        assertEquals(app.getString(R.string.sp_network_dialog_message), ShadowToast.getTextOfLatestToast());
        shadowOf(net).setActiveNetworkInfo(online);
        got().clear();
        // Every try gets HTTP 500, so the wait below has to cover all the retries.
        h.server.setHttpError("init/init", 500);
        h.press("init");
        assertTrue(h.waitFor(() -> got().contains("ISPGameListener.failInit"), 15000));
        // Four requests means one try plus three retries.
        assertEquals(4, count("init/init"));
        assertEquals(Arrays.asList("ISPGameListener.failInit"), got());
        // a reply with an error code fails at once
        got().clear();
        // reset drops the HTTP error and the recorded requests, so the count below starts from
        // zero.
        h.server.reset();
        h.server.setCode("init/init", 500);
        h.press("init");
        // Only one request is made: unlike an HTTP error, an error code is not retried.
        assertEquals(1, count("init/init"));
        assertEquals(Arrays.asList("ISPGameListener.failInit"), got());
    }

    @Test
    public void loginRetriesItsInitAsLogin() {
        // every try fails: the login hears it too
        h.server.setHttpError("init/init", 500);
        // pressLogin stores consent first, so login goes straight to its own init.
        pressLogin();
        assertTrue(h.waitFor(() -> got().contains("ILoginListener.loginFail"), 15000));
        // Login gets the same four tries as a bare init.
        assertEquals(4, count("init/init"));
        // the first try fails and a retry succeeds: the login goes on to its screen
        got().clear();
        // The game's login button is clicked directly, because the consent stored above still
        // holds.
        h.game().getWindow().getDecorView().findViewWithTag("login").performClick();
        // This waits until two tries of this login have failed (4 earlier plus 2). The reset below
        // then lets a later retry succeed.
        assertTrue(h.waitFor(() -> count("init/init") == 6, 5000));
        h.server.reset();
        // later lets the retry's delay pass and follows the started activity to the login screen.
        assertEquals(LoginActivity.class, later(1000).getClass());
        // A login that recovers reports neither loginFail nor anything else to the game.
        assertEquals(Collections.emptyList(), got());
    }

    @Test
    public void status2ShowsTheForbidDialog() {
        // Status 2 shows the forbid dialog even though force_update is 1.
        h.server.setData("init/init", init(2, 1));
        assertEquals(ForbidDialog.class, h.press("init").getClass());
        // Neither successInit nor failInit reaches the game.
        assertEquals(Collections.emptyList(), got());
    }

    @Test
    public void forceUpdateDownloadsTheFileAndHandsItToTheInstaller() throws Exception {
        // Status 1 with force_update 1 opens the update screen instead of reporting success.
        h.server.setData("init/init", init(1, 1));
        Activity update = h.press("init");
        assertEquals(UpdateActivity.class, update.getClass());
        assertEquals(Collections.emptyList(), got());
        update.findViewById(R.id.sp_btn_update_now).performClick();
        Intent download = nextStarted();
        assertEquals(UpdateDownloadActivity.class.getName(), download.getComponent().getClassName());
        // The update screen finishes itself once the download screen is started.
        assertTrue(update.isFinishing());
        // The download screen is shown by hand, since Robolectric only records started activities.
        h.show(download);
        // This allows up to 10000 ms for the download and for the installer intent to be started.
        assertTrue(h.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        assertTrue(h.server.getRequests().contains("GET files/update.apk"));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The APK goes through a FileProvider whose authority is the package name plus
        // ".fileprovider".
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Other flags are masked off, so only the two grant flags are compared.
        assertEquals(grants, install.getFlags() & grants);
        assertEquals("update.apk", install.getData().getLastPathSegment());
        // The file is saved in the app's external files directory under "download".
        File apk = new File(app.getExternalFilesDir("download"), "update.apk");
        // The saved bytes must match the served body exactly.
        assertEquals("PK standin update file", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // opened by its path, the file goes through the provider as well
        IntentTool.openApkFile(h.game(), apk.getPath());
        assertEquals("content", nextStarted().getData().getScheme());
    }

    @Test
    public void initThenLoginOpensTheConsentThenTheLoginScreen() {
        h.press("init");
        // Without the stored consent flag, login first shows the policy screen.
        Activity consent = h.press("login");
        assertEquals(UserPolicyAct.class, consent.getClass());
        // There is still only one init request, because login uses the init just done.
        assertEquals(1, count("init/init"));
        consent.findViewById(R.id.all_start).performClick();
        // all_start accepts the policy. The login screen opens after a delay, so later idles for
        // 300 ms.
        assertEquals(LoginActivity.class, later(300).getClass());
        // Only init's success is heard; consent and the login screen add no listener calls.
        assertEquals(Arrays.asList("ISPGameListener.successInit"), got());
    }
}
