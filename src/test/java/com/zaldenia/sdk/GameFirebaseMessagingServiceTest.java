/*
 * Drives the push service directly with hand-built RemoteMessages. The first test checks, through
 * the SDK's database and Robolectric's notification shadow, three things for each message with a
 * notification part: it is stored, it is shown on the "sdk" channel, and its tap starts the
 * activity that matches openType. The second test feeds tokens to onNewToken and counts the POSTs
 * to init/set-token that the harness server records. No token is sent before login, one is sent at
 * login, a repeated token is not sent again, and a new token is sent. Both tests press init first.
 */
package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.zaldenia.example.ExampleGameActivity;
import com.zaldenia.sdk.model.pointsmall.PointsMallActivity;
import com.zaldenia.sdk.model.pointsmall.PointsMallProtActivity;
import com.zaldenia.sdk.model.user.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import db.MessageTable;

/** Push: a message is stored and shown, its tap opens the screen openType names; a new token reaches init/set-token. */
@RunWith(RobolectricTestRunner.class)
public class GameFirebaseMessagingServiceTest extends JobsTestBase {

    /**
     * JUnit makes a new test instance for each test, so each test builds and creates its own
     * service.
     */
    private final GameFirebaseMessagingService service =
            Robolectric.buildService(GameFirebaseMessagingService.class).create().get();

    /**
     * A null title gives a data-only message, and a null openType leaves the openType key out.
     */
    private static RemoteMessage message(String title, String openType) {
        // The message id carries the title, so each case gets its own id.
        RemoteMessage.Builder b = new RemoteMessage.Builder("100000000001@fcm.googleapis.com").setMessageId("m-" + title);
        if (title != null) {  // the notification part, as FCM delivers it
            b.addData("gcm.n.e", "1").addData("gcm.notification.title", title).addData("gcm.notification.body", "body " + title);
        }
        // For example, message(null, "user") carries only openType: this is the data-only case at
        // the end of the first test.
        return openType == null ? b.build() : b.addData("openType", openType).build();
    }

    /**
     * The assertions read index 0 as the message added last.
     */
    private List<MessageTable> stored() {
        return SPGameSdk.GAME_SDK.getDb().messageDao().getMessages("zg-example-app");
    }

    @Test
    public void messageIsStoredAndShownAndItsTapOpensTheScreenOpenTypeNames() throws Exception {
        h.press("init");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        // Each row pairs an openType with the activity its tap must start. A null openType expects
        // the game's own activity.
        Object[][] cases = {{"user", UserActivity.class}, {"commission", PointsMallActivity.class},
                {"commissionport", PointsMallProtActivity.class}, {null, ExampleGameActivity.class}};
        // The count is taken first, so each case is checked to add exactly one row to whatever the
        // database already holds.
        int n = stored().size();
        for (Object[] c : cases) {
            String title = "news " + c[0];
            service.onMessageReceived(message(title, (String) c[0]));
            assertEquals(++n, stored().size());
            assertEquals(title, stored().get(0).getTitle());
            assertEquals("body " + title, stored().get(0).getBody());
            // Every case is read under id 1000, so each new notification replaces the one before
            // it.
            Notification shown = notifications.getNotification(1000);
            assertEquals(title, shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("sdk", shown.getChannelId());
            // Sending the PendingIntent makes Robolectric record the started activity, and
            // nextStarted() takes it.
            shown.contentIntent.send();
            assertEquals(((Class<?>) c[1]).getName(), nextStarted().getComponent().getClassName());
        }
        // a data-only message is neither stored nor shown
        manager.cancelAll();
        service.onMessageReceived(message(null, "user"));
        assertEquals(n, stored().size());
        assertEquals(0, notifications.size());
    }

    @Test
    public void aNewTokenReachesTheBackendOnceTheUserIsLoggedIn() {
        h.press("init");
        // The token arrives before any login, and the assertions below show it is kept and sent
        // later.
        service.onNewToken("fcm-token-0");
        h.settle();
        assertEquals(0, count("init/set-token"));  // no login token yet
        initAndLogin();  // the token that came before the login is sent with it
        // The send is asynchronous, so waitFor polls for up to 5000 ms.
        assertTrue(h.waitFor(() -> count("init/set-token") == 1, 5000));
        // Logging out and back in gives the same guest user, since login asserts the same success
        // line with 10001.
        h.press("logOut");
        login();
        service.onNewToken("fcm-token-0");  // already stored for this user: not sent again
        h.settle();
        // The count is still one: settle let pending work finish, and the repeated token produced
        // no request.
        assertEquals(1, count("init/set-token"));
        // A different token is sent, which brings the count to 2.
        service.onNewToken("fcm-token-2");
        assertTrue(h.waitFor(() -> count("init/set-token") == 2, 5000));
    }
}
