package com.zaldenia.sdk.model.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;
import com.facebook.internal.NativeProtocol;
import com.zaldenia.example.ExampleGameActivity;
import com.zaldenia.example.ExampleHarness;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.util.PrefsHelper;

/**
 * The Facebook activity screens from the example game's "openFacebookActivity" against the backend stand-in.
 * Facebook's own dialogs (ShareDialog, GameRequestDialog) run up to the FacebookActivity they start for a
 * result; the test hands in Facebook's answer as that activity result.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookActivitiesTest {
    /**
     * A new harness for each test.
     */
    ExampleHarness h;
    ExampleGameActivity game;

    @Before
    public void setUp() throws Exception {
        h = new ExampleHarness();
    }

    /**
     * The qualifiers set the orientation: "port" opens FBPortActivity and "land" opens
     * FBMainAcitivty, as the casts in the tests show.
     */
    private Activity open(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        // what Android does at the app's start for the provider facebook-core declares: it sets up Facebook's SDK
        Robolectric.buildContentProvider(FacebookInitProvider.class).create();
        // INTERNET is granted at install (a normal permission); Robolectric grants none by itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        game = h.startGame();
        h.press("init");
        // The screens need a finished init, so the test waits up to 10 s for successInit.
        assertTrue(h.waitFor(() -> game.received.contains("ISPGameListener.successInit"), 10000));
        // The role is reported first; its id ("role-1") keys the invite and setting prefs checked
        // later.
        h.press("reportRoleData");
        Activity screen = h.press("openFacebookActivity");
        // Opening a screen loads the list once.
        assertEquals(1, count("POST user/activity-list"));
        return screen;
    }

    private long count(String request) {
        return h.server.getRequests().stream().filter(request::equals).count();
    }

    /**
     * A depth-first walk in child order that collects every view with the id activity_btn.
     */
    private static void buttons(View v, List<TextView> out) {
        if (v.getId() == R.id.activity_btn) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                buttons(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The task buttons on screen, by type ("1" share, "2" like, "3" invite). */
    private TextView button(Activity screen, String type) {
        // Idles first so that a list posted to the main looper is on screen.
        h.idle();
        List<TextView> all = new ArrayList<>();
        buttons(screen.getWindow().getDecorView(), all);
        for (TextView b : all) {
            // Each button's tag is its ActivityBean; the first button whose type matches is
            // returned.
            if (type.equals(((ActivityBean) b.getTag()).getType())) {
                return b;
            }
        }
        throw new AssertionError("no button of type " + type + " among " + all.size());
    }

    private List<String> types(Activity screen) {
        h.idle();
        List<TextView> all = new ArrayList<>();
        buttons(screen.getWindow().getDecorView(), all);
        List<String> types = new ArrayList<>();
        for (TextView b : all) {
            types.add(((ActivityBean) b.getTag()).getType());
        }
        return types;
    }

    /**
     * Searches nested bundles as well, since the dialog's request may carry the value in an inner
     * bundle.
     */
    private static boolean carries(Bundle b, String value) {
        for (String key : b.keySet()) {
            Object v = b.get(key);
            if (value.equals(v) || v instanceof Bundle && carries((Bundle) v, value)) {
                return true;
            }
        }
        return false;
    }

    /** Hands in Facebook's answer to the dialog that started FacebookActivity; returns the dialog's request. */
    private Intent facebookAnswers(Activity screen, Bundle results) {
        IntentForResult dialog = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", dialog.intent.getComponent().getClassName());
        // Also takes the same intent off the application's queue, so a later
        // getNextStartedActivity check does not see it.
        assertTrue(dialog.intent.filterEquals(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        // Facebook's answer is wrapped in its own protocol result intent, as FacebookActivity
        // returns it.
        shadowOf(screen).receiveResult(dialog.intent, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(dialog.intent, results, null));
        // Lets the request that follows the answer finish and the list update.
        h.settle();
        return dialog.intent;
    }

    private String text(Activity screen, int id) {
        return screen.getString(id);
    }

    @Test
    public void portraitListSharesThenClaimsTheAward() {
        FBPortActivity port = (FBPortActivity) open("port");
        // Portrait shows all three tasks in one list, in this order.
        assertEquals(Arrays.asList("1", "2", "3"), types(port));
        assertEquals(text(port, R.string.sp_floating_share), button(port, "1").getText().toString());
        assertEquals(text(port, R.string.fb_like), button(port, "2").getText().toString());
        assertEquals(text(port, R.string.fb_invite), button(port, "3").getText().toString());

        // share: Facebook's ShareDialog; its success reports user/share, whose reply makes the task claimable
        button(port, "1").performClick();
        // An empty result bundle counts as a successful share; the dialog's request carries the
        // share page URL.
        assertTrue(carries(facebookAnswers(port, new Bundle()).getExtras(), h.server.getBaseUrl() + "page/share"));
        assertEquals(1, count("POST user/share"));
        assertEquals(text(port, R.string.fb_receive), button(port, "1").getText().toString());

        // get-award: the claimed task shows done
        button(port, "1").performClick();
        h.settle();
        assertEquals(1, count("POST user/get-award"));
        assertEquals(text(port, R.string.fb_done), button(port, "1").getText().toString());
        // Status 2 after the award is claimed.
        assertEquals(2, ((ActivityBean) button(port, "1").getTag()).getStatus());
    }

    @Test
    public void landscapeTabsLikeAndInvite() {
        FBMainAcitivty main = (FBMainAcitivty) open("land");
        // the list is split by type: one tab each for share, like and invite, each marked as not done yet
        assertEquals(Arrays.asList("1"), types(main));
        assertEquals(View.VISIBLE, button(main, "1").getVisibility());
        for (int point : new int[]{R.id.point_share, R.id.point_fblike, R.id.point_fbinvite}) {
            assertEquals(View.VISIBLE, main.findViewById(point).getVisibility());
        }
        main.findViewById(R.id.open_fbinvite).performClick();
        assertEquals(Arrays.asList("3"), types(main));
        main.findViewById(R.id.open_fblike).performClick();
        assertEquals(Arrays.asList("2"), types(main));

        // like: no Facebook app here, so the page opens in FBToolsWebActivity; back from it checks user/likes
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        button(main, "2").performClick();
        // Tapping a task hides its marker at once.
        assertEquals(View.GONE, main.findViewById(R.id.point_fblike).getVisibility());
        Activity tools = h.followStarted();
        assertTrue(tools instanceof FBToolsWebActivity);
        assertEquals(h.server.getBaseUrl() + "page/share",
                shadowOf((WebView) tools.findViewById(R.id.web_tools)).getLastLoadedUrl());
        tools.findViewById(R.id.fl_back).performClick();
        h.settle();
        assertEquals(1, count("POST user/likes"));
        assertEquals(text(main, R.string.fb_receive), button(main, "2").getText().toString());
        // The award reply names activity 2, so the like task is the one shown as done.
        h.server.setData("user/get-award", "{\"activity_id\":2}");
        button(main, "2").performClick();
        h.settle();
        assertEquals(1, count("POST user/get-award"));
        assertEquals(text(main, R.string.fb_done), button(main, "2").getText().toString());

        // invite: Facebook's GameRequestDialog; its recipients are kept for the role and their count reported
        main.findViewById(R.id.open_fbinvite).performClick();
        button(main, "3").performClick();
        Bundle sent = new Bundle();
        sent.putString("request", "request-1");
        // The recipients come as to[n] entries in the result bundle.
        sent.putString("to[0]", "friend-1");
        sent.putString("to[1]", "friend-2");
        facebookAnswers(main, sent);
        assertEquals(1, count("POST user/invite"));
        assertEquals(new HashSet<>(Arrays.asList("friend-1", "friend-2")), main.getSharedPreferences("file_inviteaward",
                Context.MODE_PRIVATE).getStringSet("role-1", null));
        // invite_num 1 of the target 3: still to do
        assertEquals("1/3", ((ActivityBean) button(main, "3").getTag()).getInvitedStr());
        assertEquals(text(main, R.string.fb_invite), button(main, "3").getText().toString());
        // an invite sent to no one keeps the friends kept for the role
        button(main, "3").performClick();
        Bundle none = new Bundle();
        none.putString("request", "request-2");
        facebookAnswers(main, none);
        // An invite to no one is still reported.
        assertEquals(2, count("POST user/invite"));
        assertEquals(new HashSet<>(Arrays.asList("friend-1", "friend-2")), main.getSharedPreferences("file_inviteaward",
                Context.MODE_PRIVATE).getStringSet("role-1", null));

        // markers: tasks tapped today stay unmarked when the screen opens again, others stay marked; a day later
        // they are marked again
        FBMainAcitivty again = (FBMainAcitivty) h.press("openFacebookActivity");
        assertEquals(View.VISIBLE, again.findViewById(R.id.point_share).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.point_fblike).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.point_fbinvite).getVisibility());
        // Backdates like_day by 2 days, 2 * 24 * 3600_000 = 172,800,000 ms.
        PrefsHelper.getInstance().put("fb_setting_role-1", "like_day", System.currentTimeMillis() - 2 * 24 * 3600_000L, main);
        again = (FBMainAcitivty) h.press("openFacebookActivity");
        assertEquals(View.VISIBLE, again.findViewById(R.id.point_fblike).getVisibility());
    }

    @Test
    public void dialogOpensBeforeItsListThenClaimsTheAward() {
        FBMainAcitivty main = (FBMainAcitivty) open("land");
        // shown before any list is given, then given a claimable share
        FBLPDialog dialog = new FBLPDialog();
        dialog.show(main.getSupportFragmentManager(), "fb");
        h.idle();
        ActivityBean done = new ActivityBean();
        done.setId(1);
        done.setType("1");
        done.setStatus(1);
        dialog.updateList(Arrays.asList(done));
        // the like tab has no entries
        dialog.rootView.findViewById(R.id.open_fblike).performClick();
        // Back to the share tab, which holds the one claimable entry.
        dialog.rootView.findViewById(R.id.open_fbshare).performClick();
        h.idle();
        List<TextView> all = new ArrayList<>();
        buttons(dialog.rootView, all);
        // The only button, on a task with status 1, claims the award.
        all.get(0).performClick();
        h.settle();
        assertEquals(1, count("POST user/get-award"));
    }

    @Test
    public void failedInviteIsReportedAndNoRoleCrashesNothing() {
        Activity screen = open("port");
        List<String> heard = new ArrayList<>();
        FBTools.FB_TOOLS.setRoleBean(SPGameSdk.GAME_SDK.getRoleBean());
        // Records each callback's name; the handler returns null either way, which suits the void
        // callbacks.
        FBTools.FB_TOOLS.setIfbReslut((IFBReslut) Proxy.newProxyInstance(IFBReslut.class.getClassLoader(),
                new Class<?>[]{IFBReslut.class}, (proxy, method, args) -> heard.add(method.getName()) ? null : null));
        // A 500 answer with an empty body makes the invite fail.
        h.server.setCode("user/invite", 500);
        h.server.setData("user/invite", "{}");
        FBTools.FB_TOOLS.getFbPresenter().invite(SPGameSdk.GAME_SDK.getRoleBean(), 1);
        h.settle();
        assertEquals(Arrays.asList("reslutFacebookInviteFail"), heard);

        // made before the game reports a role: award and invite send nothing
        SPGameSdk.GAME_SDK.setRoleBean(null);
        FBUrl url = new FBUrl();
        url.getAward(1, screen);
        url.openInvitableFriends(screen, "Join me", 3);
        h.settle();
        assertEquals(0, count("POST user/get-award"));
        // Without a role, the invitable-friends screen is not started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the landscape screen opens too, with no list to load
        RuntimeEnvironment.setQualifiers("land");
        assertTrue(h.press("openFacebookActivity") instanceof FBMainAcitivty);
        // Still only the list request from open: with no role, the landscape screen asks for no
        // list.
        assertEquals(1, count("POST user/activity-list"));
    }
}
