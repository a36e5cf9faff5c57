package com.zaldenia.sdk.model.pointsmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaldenia.example.ExampleGameActivity;
import com.zaldenia.example.ExampleHarness;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.dialog.InviteDialogActivity;
import com.zaldenia.sdk.model.dialog.NoticeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The points mall jobs from the example game's "openMall" button, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallTest {
    ExampleHarness h;
    ExampleGameActivity game;

    @Before
    public void setUp() throws Exception {
        h = new ExampleHarness();
        // what the manifest's FacebookInitProvider does when the app starts on a device
        Robolectric.buildContentProvider(FacebookInitProvider.class).create();
        // a normal permission of the manifest, granted at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        game = h.startGame();
        h.press("init");
        // the SDK singleton outlives a test: no role reported yet in this one
        SPGameSdk.GAME_SDK.setRoleInfo(null);
        SPGameSdk.GAME_SDK.setRoleBean(null);
    }

    /**
     * Counts exact matches only, so the "POST " prefix must be part of the string.
     */
    long count(String request) {
        return h.server.getRequests().stream().filter(request::equals).count();
    }

    /**
     * Lays out at 1920×1080 so list rows exist as child views before they are searched.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1920, 1080);
    }

    /**
     * Depth-first. A view whose id matches is kept, and its children are still searched.
     */
    static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /**
     * Lays out first so a RecyclerView has bound its rows. The result follows view-tree order.
     */
    static List<View> all(View root, int id) {
        layout(root);
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    void click(View v) {
        v.performClick();
        h.settle();
    }

    /** The index-th gift's exchange button of the shop list. */
    void buy(RecyclerView list, int index) {
        // The index counts shop_buy buttons in tree order, so a header row without a button does
        // not shift it.
        click(all(list, R.id.shop_buy).get(index));
    }

    /** Pulls the list down, as a finger does. */
    void pull(XRecyclerView list) {
        // The pull starts from position 0, the top of the list.
        list.scrollToPosition(0);
        layout(list);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, a move to y 500 at 50 ms, and up at 100 ms: a 490 px drag downward.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 500, 0));
        h.settle();
    }

    /** Scrolls a list to its end, which asks for the next page while loading more is on. */
    void scrollEnd(XRecyclerView list) {
        layout(list);
        // Layout before and after the scroll attaches the last row. The idle scroll state then
        // triggers load-more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        h.settle();
    }

    /** A score-list page of n records. */
    static String scores(int n) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < n; i++) {
            list.append(i == 0 ? "" : ",").append("{\"status\":1,\"remain_score\":\"1000\",\"score\":\"10\","
                    + "\"date\":\"2024-01-01\",\"event_name\":\"event\"}");
        }
        return "{\"score_list\":[" + list + "]}";
    }

    String toast() {
        h.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    Activity next() {
        return h.followStarted();
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeMallExchangesAndInvites() {
        // Opening the mall sends get-info and shop-info once each. The player starts with 1000
        // points and code SPGAME01.
        PointsMallActivity mall = (PointsMallActivity) h.press("openMall");
        assertEquals(1, count("POST commission/get-info"));
        assertEquals(1, count("POST commission/shop-info"));
        assertEquals("1000", mall.userScore.getText().toString());
        assertTrue(mall.userCode.getText().toString().contains("SPGAME01"));
        assertEquals(View.VISIBLE, mall.bindCode.getVisibility());
        assertEquals(2, mall.adapter.getItemCount());

        // no role reported: no exchange
        buy(mall.pointsList, 0);
        assertEquals(mall.getString(R.string.showtip_exchangegoods_tip), toast());
        assertEquals(0, count("POST commission/exchange-goods"));
        // a good exchange lowers the points and the stock
        h.press("reportRoleData");
        buy(mall.pointsList, 0);
        assertEquals(1, count("POST commission/exchange-goods"));
        // 1000 points less the gift's 100 leave 900, and the gift's stock drops by one to 4.
        assertEquals("900", mall.userScore.getText().toString());
        assertEquals(900, mall.remainScore);
        assertEquals(4, mall.selectedGoods.getGift_num());
        assertEquals(mall.getString(R.string.exchange_success), toast());

        // copy one's own code
        click(mall.userCode);
        ClipboardManager cm = (ClipboardManager) mall.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SPGAME01", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // the notice dialog gets the notice page
        click(mall.findViewById(R.id.score_tip));
        Intent notice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoticeDialog.class.getName(), notice.getComponent().getClassName());
        assertEquals(h.server.getBaseUrl() + "page/notice", notice.getBundleExtra("bundle").getString("notice_url"));

        // enter an invite code: bind-code, then the row goes
        click(mall.bindCode);
        Intent bind = shadowOf(mall).getNextStartedActivityForResult().intent;
        InviteDialogActivity dialog = (InviteDialogActivity) h.show(bind);
        ((EditText) dialog.findViewById(R.id.dialog_invitecode)).setText("FRIEND01");
        click(dialog.findViewById(R.id.tv_submit));
        assertEquals(1, count("POST commission/bind-code"));
        // The dialog finishes with 5000, and handing that result to the mall hides the bind row.
        assertEquals(5000, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());
        shadowOf(mall).receiveResult(bind, 5000, null);
        assertEquals(View.GONE, mall.bindCode.getVisibility());

        // pull-to-refresh: the gift is sold out, the other needs more points than there are
        h.server.setData("commission/shop-info", "{\"goods_list\":[{\"gift_id\":\"g1\",\"gift_num\":0,\"show_num\":1,"
                + "\"need_score\":100,\"title\":\"Gold\",\"picture_link\":\"\"},{\"gift_id\":\"g2\",\"gift_num\":3,"
                + "\"show_num\":1,\"need_score\":5000,\"title\":\"Gem\",\"picture_link\":\"\"}]}");
        pull(mall.pointsList);
        assertEquals(2, count("POST commission/get-info"));
        assertEquals(2, count("POST commission/shop-info"));
        buy(mall.pointsList, 0);
        // The sold-out gift shows CodeType's message for 70012 without a request, so
        // exchange-goods stays at 1.
        assertEquals(CodeType.ACCESS_TOKEN_ERROR.getCodeType(70012), toast());
        // The gift needs 5000 points with only 900 left, so it opens the invite dialog instead of
        // exchanging.
        buy(mall.pointsList, 1);
        assertEquals(1, count("POST commission/exchange-goods"));
        assertTrue(mall.inviteDialog.isAdded());
        // the invite dialog's button goes on to the Facebook share of the share link
        click(mall.inviteDialog.rootView.findViewById(R.id.points_invite));
        // The share link is set before the Facebook share starts.
        assertNotNull(mall.shareUrl);
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The invite dialog closes once the share has started.
        assertFalse(mall.inviteDialog.isAdded());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeListsPageByPage() {
        PointsMallActivity mall = (PointsMallActivity) h.press("openMall");
        // points detail: the first page is short, so it is the last
        click(mall.findViewById(R.id.pontsmall_detail));
        PointsDetailActivity detail = (PointsDetailActivity) next();
        assertEquals(1, count("POST commission/score-list"));
        // A first page of 10 is short, so load-more is off and scrolling to the end sends nothing.
        assertEquals(10, detail.adapter.getItemCount());
        scrollEnd(detail.pointsList);
        assertEquals(1, count("POST commission/score-list"));
        // a pull-to-refresh that gets a full page lets the list page on again
        h.server.setData("commission/score-list", scores(19));
        pull(detail.pointsList);
        scrollEnd(detail.pointsList);
        // The refresh and one load-more make 3 requests in all, and 19 + 19 = 38 rows.
        assertEquals(3, count("POST commission/score-list"));
        assertEquals(38, detail.adapter.getItemCount());
        // a failed load-more gives its page back, so the next one asks for that page again
        h.server.setHttpError("commission/score-list", 500);
        scrollEnd(detail.pointsList);
        assertEquals(4, count("POST commission/score-list"));
        // page stays at 2: the failed third page was given back.
        assertEquals(2, detail.page);

        // invited friends: 19 on the first page, then the rest appended
        click(mall.findViewById(R.id.points));
        PointsInviterDetailActivity friends = (PointsInviterDetailActivity) next();
        // The friends' second page adds 3 rows (19 + 3 = 22). Being short, it ends paging, so the
        // next scroll sends nothing.
        assertEquals(19, friends.adapter.getItemCount());
        scrollEnd(friends.pointsList);
        assertEquals(2, count("POST commission/friend-list"));
        assertEquals(22, friends.adapter.getItemCount());
        scrollEnd(friends.pointsList);
        assertEquals(2, count("POST commission/friend-list"));
        // pull-to-refresh starts again at the first page
        pull(friends.pointsList);
        assertEquals(19, friends.adapter.getItemCount());
        // a result before any share does no harm
        friends.onActivityResult(64206, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void portraitMallAndTabs() {
        PointsMallProtActivity mall = (PointsMallProtActivity) h.press("openMall");
        assertEquals("1000", mall.scoreView.getText().toString());
        assertTrue(mall.userCodeView.getText().toString().contains("SPGAME01"));
        h.press("reportRoleData");
        // the header is the list's first row: the gifts follow it
        List<View> buttons = all(mall.recyclerView, R.id.shop_buy);
        click(buttons.get(0));
        assertEquals("900", mall.scoreView.getText().toString());
        assertEquals(4, mall.selectedGoods.getGift_num());
        // after a pull-to-refresh the gift costs more than there is: the invite dialog, then the share
        h.server.setData("commission/shop-info", "{\"goods_list\":[{\"gift_id\":\"g1\",\"gift_num\":3,\"show_num\":1,"
                + "\"need_score\":5000,\"title\":\"Gem\",\"picture_link\":\"\"}]}");
        pull(mall.recyclerView);
        assertEquals(2, count("POST commission/shop-info"));
        click(all(mall.recyclerView, R.id.shop_buy).get(0));
        click(mall.inviteDialog.rootView.findViewById(R.id.points_invite));
        assertEquals("com.facebook.FacebookActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Still one exchange: the costly gift led to the invite dialog and not to an exchange.
        assertEquals(1, count("POST commission/exchange-goods"));

        click(mall.findViewById(R.id.pontsmall_detail));
        PointsPortDetailActivity tabs = (PointsPortDetailActivity) next();
        // Lays out the tab screen so that the detail tab loads its first page.
        layout(tabs.getWindow().getDecorView());
        h.settle();
        assertEquals(1, count("POST commission/score-list"));
        // the detail tab: a refresh turns paging back on; a page with no list adds nothing and
        // paging goes on; a failed page is given back
        XRecyclerView details = tabs.detailFragment.recyclerView;
        h.server.setData("commission/score-list", scores(19));
        pull(details);
        scrollEnd(details);
        // The refresh plus one load-more make 3 score-list requests.
        assertEquals(3, count("POST commission/score-list"));
        h.server.setData("commission/score-list", "{}");
        // A page without score_list leaves the 38 rows but still counts as a request, the 4th.
        scrollEnd(details);
        assertEquals(38, tabs.detailFragment.adapter.getItemCount());
        h.server.setHttpError("commission/score-list", 500);
        scrollEnd(details);
        assertEquals(5, count("POST commission/score-list"));
        // currentPage is 3: the empty page advanced it, and the failed 5th request gave its page
        // back.
        assertEquals(3, tabs.detailFragment.currentPage);

        click(tabs.friendTab);
        assertEquals(1, tabs.viewPager.getCurrentItem());
        layout(tabs.getWindow().getDecorView());
        h.settle();
        assertEquals(1, count("POST commission/friend-list"));
        // the friend tab: the same for a page with no list and a failed page
        XRecyclerView friends = tabs.friendFragment.recyclerView;
        h.server.setData("commission/friend-list", "{}");
        scrollEnd(friends);
        // 19 rows remain after the empty page. The failed page then leaves currentPage at 2, after
        // 3 friend-list requests.
        assertEquals(19, tabs.friendFragment.adapter.getItemCount());
        h.server.setHttpError("commission/friend-list", 500);
        scrollEnd(friends);
        assertEquals(3, count("POST commission/friend-list"));
        assertEquals(2, tabs.friendFragment.currentPage);
        click(tabs.detailTab);
        assertEquals(0, tabs.viewPager.getCurrentItem());
    }

    /**
     * Null when the tip is not in the window.
     */
    View tip(Activity a, int id) {
        List<View> v = all(a.getWindow().getDecorView(), id);
        return v.isEmpty() ? null : v.get(0);
    }

    void waitTip() {
        // The tips appear only after main-looper time passes. One second is enough for them to
        // show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        h.idle();
    }

    @Test
    @Config(qualifiers = "land")
    public void firstVisitTipsShownOnce() {
        PointsMallActivity mall = (PointsMallActivity) h.press("openMall");
        waitTip();
        View score = tip(mall, R.id.open_show_btm);
        assertNotNull(score);
        // the score tip's button closes it and the bottom tip follows
        click(all(score, R.id.close_points).get(0));
        waitTip();
        assertNull(tip(mall, R.id.open_show_btm));
        View bottom = tip(mall, R.id.open_close_tip);
        assertNotNull(bottom);
        click(all(bottom, R.id.close_points).get(0));
        assertNull(tip(mall, R.id.open_close_tip));

        // A second opening shows neither tip and builds no scoreTips, so the tips appear on the
        // first visit only.
        mall.finish();
        PointsMallActivity again = (PointsMallActivity) h.press("openMall");
        waitTip();
        assertNull(tip(again, R.id.open_show_btm));
        assertNull(again.scoreTips);
    }

    @Test
    public void bottomTipsWaitForTheirTargetsSize() {
        // portrait: while its target has no size yet, the tip is built once, not on every layout pass
        PointsMallProtActivity port = (PointsMallProtActivity) h.press("openMall");
        waitTip();
        View invite = port.findViewById(R.id.open_invite);
        invite.getLayoutParams().width = 0;
        invite.requestLayout();
        port.showBottomTip();
        // The tip exists after 600 ms. Finding the same close button 100 ms later shows it was not
        // rebuilt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View button = port.bottomTipsView.findViewById(R.id.close_points);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSame(button, port.bottomTipsView.findViewById(R.id.close_points));
        port.finish();

        // landscape: once the target has its size, the spot sits at the target plus the offset given
        RuntimeEnvironment.setQualifiers("+land");
        PointsMallActivity land = (PointsMallActivity) h.press("openMall");
        waitTip();
        invite = land.findViewById(R.id.open_invite);
        int width = invite.getLayoutParams().width;
        invite.getLayoutParams().width = 0;
        invite.requestLayout();
        land.showBottomTip();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Restoring the width gives the target its size again, and the waiting tip then places
        // itself.
        invite.getLayoutParams().width = width;
        invite.requestLayout();
        waitTip();
        int[] at = new int[2];
        invite.getLocationInWindow(at);
        // The anchor is the target's window position offset by 180 across and 20 down.
        assertEquals(new Point(at[0] + 180, at[1] + 20), land.bottomTips.anchorPoint);
    }
}
