/*
 * Robolectric tests of the floating menu and its builder variants, driven through ExampleHarness,
 * which starts the game activity, presses its buttons and serves scripted server answers. Touches
 * are sent as synthetic MotionEvents and time moves on by idling the main looper. View animations
 * are stepped by hand because nothing is drawn. The assertions read layout margins, visibility,
 * started intents and saved preferences.
 */
package app.renveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenia.example.ExampleHarness;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.pointsmall.PointsMallActivity;
import com.zaldenia.sdk.model.pointsmall.PointsMallProtActivity;
import com.zaldenia.sdk.model.user.UserActivity;
import com.zaldenia.sdk.model.user.WebActivity;
import com.zaldenia.sdk.model.web.SWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.util.PrefsHelper;

/** The floating menu over the game's window: shown after login, snaps and opens, its items and dots, gone at logout. */
@RunWith(RobolectricTestRunner.class)
public class RenveRenViewTest {
    private ExampleHarness h;
    /**
     * Set by each test before touch(int, ...) or icon() are used, since both read it.
     */
    private RenveRenView menu;

    private void idle(long ms) {
        // Runs every main-looper post due within ms, such as the idle and hiding countdowns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Sent straight to the icon, so the parent's hit testing is skipped and the coordinates
        // are taken as given.
        menu.floatIcon.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void touch(View v, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Runs the snap's frames, as draws would. */
    private void snap(View v) {
        Animation slide = v.getAnimation();
        // The first call starts the animation at the current time; after idling its duration, the
        // second call reaches its end so its end handling runs.
        slide.getTransformation(SystemClock.uptimeMillis(), new Transformation());
        idle(slide.getDuration());
        slide.getTransformation(SystemClock.uptimeMillis(), new Transformation());
    }

    private ViewGroup.MarginLayoutParams icon() {
        return (ViewGroup.MarginLayoutParams) menu.floatIcon.getLayoutParams();
    }

    /** Clicks a menu item; returns the screen it started. */
    private Intent click(int id) {
        menu.floatView.findViewById(id).performClick();
        // Returns null when the click started no activity; each call also takes that intent off
        // the queue, so later calls see only newer starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void menuShowsAfterLoginSnapsOpensItsItemsAndGoesAtLogout() throws Exception {
        h = new ExampleHarness();
        String base = h.server.getBaseUrl();
        // The init answer turns on the event and notice features; active_notice_url is the page
        // that the notice item must open later.
        h.server.setData("init/init", "{\"status\":1,\"force_update\":0,\"access_token\":\"standin-access-token\","
                + "\"uid\":\"standin-uid-0001\",\"event_status\":1,\"notice_url\":\"\",\"state\":1,\"open\":0,"
                + "\"login_way\":{\"facebook\":1,\"tourist\":1,\"google\":1,\"kakao\":1,\"naver\":1},"
                + "\"user_level_status\":1,\"active_notice_status\":1,\"active_notice_url\":\"" + base + "page/notice\"}");
        Activity game = h.startGame();
        h.press("init");
        PrefsHelper.getInstance().put("prstart_file_init", "prstart_key", "Y", game);
        Activity login = h.press("login");
        assertEquals(LoginActivity.class, login.getClass());
        // No float icon exists before login.
        assertNull(game.findViewById(R.id.float_icon));
        // Free-play login, then the harness is settled before and after a one-second idle, so
        // delayed work on both sides runs.
        login.findViewById(R.id.tv_freePlay).performClick();
        h.settle();
        idle(1000);
        h.settle();
        assertTrue(game.toString(), h.game().received.contains("ILoginListener.loginSuccess 10001 standin-login-code"));

        // over the game's window, with the score and notice items and their red dots (init's data)
        menu = RenveRenView.shownView;
        assertSame(game.findViewById(android.R.id.content), menu.floatView.getParent());
        // Right after login, the score and notice items and both red dots must show.
        for (int id : new int[]{R.id.open_right_score, R.id.open_right_notice, R.id.point_score_right_ig, R.id.point_right_notice}) {
            assertEquals(View.VISIBLE, menu.floatView.findViewById(id).getVisibility());
        }
        assertEquals(0, icon().leftMargin);
        idle(2100);  // idle: it tucks away past the left edge
        // The icon starts at margin 0; after 2.1 s of idling the margin has gone below 0, partly
        // past the left edge.
        assertTrue(String.valueOf(icon().leftMargin), icon().leftMargin < 0);

        // dragged to the right half and let go: it slides to the right edge
        touch(MotionEvent.ACTION_DOWN, 20, 300);
        // A move from x 20 to 250 puts the icon past the middle, so on release it slides to maxX.
        touch(MotionEvent.ACTION_MOVE, 250, 320);
        touch(MotionEvent.ACTION_UP, 250, 320);
        Animation slide = menu.floatIcon.getAnimation();
        slide.getTransformation(SystemClock.uptimeMillis(), new Transformation());  // the frames a draw would run
        idle(slide.getDuration());
        slide.getTransformation(SystemClock.uptimeMillis(), new Transformation());
        assertEquals(menu.maxX, icon().leftMargin);

        // a tap opens the menu on that side
        touch(MotionEvent.ACTION_DOWN, menu.maxX + 5, 330);
        // Down and up at one point a little inside the icon count as a tap, which hides the icon
        // and shows the right tab.
        touch(MotionEvent.ACTION_UP, menu.maxX + 5, 330);
        assertEquals(View.VISIBLE, menu.rightTab.getVisibility());
        assertEquals(View.GONE, menu.floatIcon.getVisibility());

        // Each item is clicked in turn, and each returns the intent it started.
        assertEquals(UserActivity.class.getName(), click(R.id.open_right_user).getComponent().getClassName());
        assertEquals(SWebActivity.class.getName(), click(R.id.open_right_service).getComponent().getClassName());
        assertEquals(PointsMallProtActivity.class.getName(), click(R.id.open_right_score).getComponent().getClassName());
        // Opening the score page clears its red dot.
        assertEquals(View.GONE, menu.floatView.findViewById(R.id.point_score_right_ig).getVisibility());
        // Switching to landscape and reporting the change makes the score item open the landscape
        // mall instead.
        RuntimeEnvironment.setQualifiers("+land");
        h.game.configurationChange();
        assertEquals(PointsMallActivity.class.getName(), click(R.id.open_right_score).getComponent().getClassName());
        Intent notice = click(R.id.open_right_notice);
        assertEquals(WebActivity.class.getName(), notice.getComponent().getClassName());
        // The notice url from init is passed in the bundle, the dot clears, and the url is saved
        // under float_file and notice_key.
        assertEquals(base + "page/notice", notice.getBundleExtra("bundle").getString("url"));
        assertEquals(View.GONE, menu.floatView.findViewById(R.id.point_right_notice).getVisibility());
        assertEquals(base + "page/notice", PrefsHelper.getInstance().getString("float_file", "notice_key", game));

        h.press("logOut");
        assertTrue(h.game().received.contains("ILoginListener.logOut"));
        // Logout takes the menu off the window and clears the static shownView.
        assertNull(menu.floatView.getParent());
        assertNull(RenveRenView.shownView);
    }

    @Test
    public void menuOverARelativeLayoutDragsAndAnEarlyTapStaysOpen() throws Exception {
        h = new ExampleHarness();
        Activity game = h.startGame();
        h.press("init");
        RelativeLayout box = new RelativeLayout(game);
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(box);
        // Built directly over the RelativeLayout rather than shown after login.
        menu = new RenveRenView.RenveRenBuilder(game, box).build();
        touch(MotionEvent.ACTION_DOWN, 10, 410);
        touch(MotionEvent.ACTION_MOVE, 60, 410);
        // A drag from x 10 to 60 moves the margin by the same 50 px while the finger is down.
        assertEquals(50, icon().leftMargin);
        touch(MotionEvent.ACTION_UP, 60, 410);
        snap(menu.floatIcon);
        // tapped 1 s after the snap: the menu stays open past the idle countdown
        idle(500);
        touch(MotionEvent.ACTION_DOWN, 5, 405);
        touch(MotionEvent.ACTION_UP, 5, 405);
        idle(1100);
        // The icon snapped to the left side, so the left tab is the one opened.
        assertEquals(View.VISIBLE, menu.leftTab.getVisibility());
    }

    @Test
    public void dockAndEmailViewsOfTheBuilders() throws Exception {
        h = new ExampleHarness();
        Activity game = h.startGame();
        h.press("init");
        ViewGroup content = game.findViewById(android.R.id.content);
        RelativeLayout box = new RelativeLayout(game);
        content.addView(box);
        // the dock over a RelativeLayout, with a layout of the game's own in place of the built-in one
        ViewGroup own = (ViewGroup) LayoutInflater.from(game).inflate(R.layout.float_view, null);
        // FloatBuilder works on the given layout, so the ids looked up below live in own.
        new DraggableFloatView.FloatBuilder(game, box).setCustomView(own).build();
        View icon = own.findViewById(R.id.float_icon);
        // tapped 1 s after it is built: the panel stays open past the hiding countdown
        idle(1000);
        touch(icon, MotionEvent.ACTION_DOWN, 5, 405);
        touch(icon, MotionEvent.ACTION_UP, 5, 405);
        idle(1100);
        assertEquals(View.VISIBLE, own.findViewById(R.id.open_user_left).getVisibility());
        // once the panel is closed, a drag moves the icon, and the hiding countdown leaves it where it snapped
        idle(1000);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 410);
        touch(icon, MotionEvent.ACTION_MOVE, 60, 410);
        // The same 50 px drag as in the menu test, now on the dock's icon.
        assertEquals(50, ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).leftMargin);
        touch(icon, MotionEvent.ACTION_UP, 60, 410);
        snap(icon);
        // The top margin is read after the snap; 2.1 s later it must be unchanged.
        int top = ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).topMargin;
        idle(2100);
        assertEquals(top, ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).topMargin);

        // the email view's appear and leave animations go on the container; a view of the game's own
        // is placed in its stead
        new FloatEmailView.FloatEmailBuilder(game, content).build();
        // Building the email view sets a LayoutTransition on the container.
        assertNotNull(content.getLayoutTransition());
        TextView mine = new TextView(game);
        content.addView(mine);
        new FloatEmailView.FloatEmailBuilder(game, content).setExistingView(mine).build();
        // The existing view is placed with a top margin of 400.
        assertEquals(400, ((ViewGroup.MarginLayoutParams) mine.getLayoutParams()).topMargin);
    }
}
