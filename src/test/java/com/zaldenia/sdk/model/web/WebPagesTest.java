/*
 * Starts the example game, initialises the SDK and stores a signed-in player, then opens each SDK
 * web screen and checks three things: the URL it loads, the bridge object it registers and how it
 * answers file inputs. Bridge methods are called directly on the registered objects, and activity
 * results are fed in through Robolectric's shadows. pickOne is shared by the cafe and services
 * tests for the older single-file chooser. The notice test also covers the photo picker round
 * trip, from request extras to the base64 string handed to the page.
 */
package com.zaldenia.sdk.model.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaldenia.example.ExampleGameActivity;
import com.zaldenia.example.ExampleHarness;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.model.user.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.util.BitmapUtil;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import wendu.dsbridge.DWebView;

/**
 * The SDK's web pages from the example game against the backend stand-in, which serves the pages. Robolectric's
 * WebView runs no script: the test plays the page's part by calling the bridge objects the screen registered.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    ExampleHarness h;
    ExampleGameActivity game;
    /**
     * Server base URL; each test expects its page path appended to it.
     */
    String base;

    @Before
    public void setUp() throws Exception {
        h = new ExampleHarness();
        base = h.server.getBaseUrl();
        game = h.startGame();
        h.press("init");
        // Waits, with a limit of 10000, until the game has recorded successInit; every later press
        // relies on an initialised SDK.
        assertTrue(h.waitFor(() -> game.received.contains("ISPGameListener.successInit"), 10000));
        // a signed-in player, as a login stores it (the login jobs are tested on their own)
        SPGameSdk.GAME_SDK.getTokenLogic().saveUserUuid(game, "10001");
        SPGameSdk.GAME_SDK.getTokenLogic().saveLoginCode(game, "standin-login-code");
    }

    /**
     * Counts recorded screens of the given class, so repeated presses can be checked by how many
     * screens they actually opened.
     */
    private long shown(Class<?> screen) {
        return h.screens.stream().filter(screen::isInstance).count();
    }

    /**
     * Parses a bridge reply as a JSON object; Gson throws if the reply is not an object.
     */
    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    public void openNoticeShowsCafePageWithinItsDailyCount() throws Throwable {
        CafeWebActivity cafe = (CafeWebActivity) h.press("openNotice");
        assertEquals(base + "page/cafe", shadowOf(cafe.getWebView()).getLastLoadedUrl());
        // init's pop_times is 3; the code's pre-increment lets one more through, then none that day
        for (int i = 0; i < 4; i++) {
            h.press("openNotice");
        }
        // Five presses in all: the first plus four in the loop. Only the fifth is refused, which
        // leaves 4 cafe screens.
        assertEquals(4, shown(CafeWebActivity.class));
        // a new day counts again
        SPGameSdk.GAME_SDK.getTokenLogic().saveDateTime(game, System.currentTimeMillis() - 2 * 24 * 3600_000L);
        h.press("openNotice");
        // The new day's press opens a fifth screen.
        assertEquals(5, shown(CafeWebActivity.class));

        // the page's getUserInfo and closeWindow, through JsBridge under DWebView's default namespace
        DWebView.Bridge page = (DWebView.Bridge) shadowOf(cafe.getWebView()).getJavascriptInterface("DWebView");
        JsonObject info = json(page.call("getUserInfo", ""));
        assertEquals("10001", info.get("uuid").getAsString());
        assertEquals("standin-login-code", info.get("login_code").getAsString());
        assertEquals(ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID(), info.get("app_id").getAsString());
        assertEquals(ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId(), info.get("game_id").getAsString());
        assertFalse(info.get("app_id").getAsString().isEmpty());
        // closeWindow gives the page null and finishes the screen.
        assertEquals(null, page.call("closeWindow", ""));
        assertTrue(cafe.isFinishing());
    }

    @Test
    public void cafeFileInputOpensTheImageChooser() throws Exception {
        CafeWebActivity cafe = (CafeWebActivity) h.press("openNotice");
        WebChromeClient chrome = shadowOf(cafe.getWebView()).getWebChromeClient();
        Uri[][] picked = new Uri[1][];
        // The page's side of the chooser: it records whatever array the screen hands back.
        ValueCallback<Uri[]> page = uris -> picked[0] = uris;
        assertTrue(chrome.onShowFileChooser(cafe.getWebView(), page, null));
        IntentForResult chooser = shadowOf(cafe).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser wraps the actual GET_CONTENT request in EXTRA_INTENT.
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // A RESULT_OK carrying data is expected to reach the page as a one-element array.
        shadowOf(cafe).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked[0]);
        // a cancel answers the page with no file
        chrome.onShowFileChooser(cafe.getWebView(), page, null);
        chooser = shadowOf(cafe).getNextStartedActivityForResult();
        shadowOf(cafe).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // A cancel must still answer the callback, and with an empty array: picked[0].length would
        // throw if the screen passed null.
        assertEquals(0, picked[0].length);
        // an older WebView's single-file input; a documents provider has no file path for the pick
        assertEquals(document, pickOne(cafe, chrome));
    }

    /**
     * Both screens are expected to hand this URI back to the page unchanged.
     */
    static final Uri document = Uri.parse("content://com.android.providers.downloads.documents/document/7");

    /** Picks the document through the chrome client's openFileChooser, as older WebViews call it by name. */
    static Uri pickOne(Activity screen, WebChromeClient chrome) throws Exception {
        // A one-element array so the lambda can store the result.
        Uri[] picked = new Uri[1];
        ValueCallback<Uri> page = uri -> picked[0] = uri;
        // Reflection is used because openFileChooser is not declared on WebChromeClient in the SDK
        // the test compiles against. getMethod finds only public methods, so the screen's method
        // must be public, or this throws NoSuchMethodException.
        chrome.getClass().getMethod("openFileChooser", ValueCallback.class).invoke(chrome, page);
        // getNextStartedActivityForResult removes the request it returns, so each pick sees only
        // its own chooser.
        IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(document));
        return picked[0];
    }

    @Test
    public void openServiceShowsTheServicesPage() throws Exception {
        SWebActivity page = (SWebActivity) h.press("openService");
        // The services screen loads base plus page/services and registers the same DWebView bridge
        // as the cafe screen.
        assertEquals(base + "page/services", shadowOf(page.getWebView()).getLastLoadedUrl());
        assertTrue(shadowOf(page.getWebView()).getJavascriptInterface("DWebView") instanceof DWebView.Bridge);
        assertEquals(document, pickOne(page, shadowOf(page.getWebView()).getWebChromeClient()));
    }

    @Test
    public void floatingNoticeOpensWebActivityWithItsBridge() throws Exception {
        // Role data supplies the role and server fields that getInfo returns below.
        h.press("reportRoleData");
        SPGameSdk.GAME_SDK.showFloatView(); // as a login's success does
        h.idle();
        game.findViewById(R.id.open_right_notice).performClick();
        WebActivity web = (WebActivity) h.followStarted();
        assertEquals(base + "page/notice", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(game.getString(R.string.sp_notice_title), web.titleView.getText().toString());

        // Here the bridge is the WebActivity itself, registered as androidUtils, so its methods
        // are called on the activity.
        WebActivity page = (WebActivity) shadowOf(web.webView).getJavascriptInterface("androidUtils");
        JsonObject info = json(page.getInfo());
        assertEquals("10001", info.get("uuid").getAsString());
        assertEquals("role-1", info.get("game_role_id").getAsString());
        assertEquals("Hero", info.get("game_role_name").getAsString());
        assertEquals("1", info.get("server_id").getAsString());
        assertEquals("Server 1", info.get("server_name").getAsString());
        // The key names differ from the cafe bridge: appId and gameId here, app_id and game_id
        // there.
        assertEquals(ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID(), info.get("appId").getAsString());
        assertEquals(ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId(), info.get("gameId").getAsString());

        // openPic: the photo picker for one photo; the chosen file goes to the page as base64
        page.openPic();
        IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(BGAPhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The default 0 would only come back if the extra were missing, so 1 proves the limit was
        // set.
        assertEquals(1, pick.intent.getIntExtra("EXTRA_MAX_CHOOSE_COUNT", 0));
        // A real 4x4 PNG in the cache directory, so the screen can decode the picked path.
        File photo = new File(game.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent chosen = new Intent().putStringArrayListExtra("EXTRA_SELECTED_PHOTOS",
                new ArrayList<>(Collections.singletonList(photo.getPath())));
        // The result carries the paths under EXTRA_SELECTED_PHOTOS, the same key the picker fills
        // on OK.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        h.idle();
        // The expected string is computed with the same helper from the same file, so the check
        // needs no fixed bytes.
        String base64 = BitmapUtil.bitmapToBase64(BitmapFactory.decodeFile(photo.getPath()));
        assertFalse(base64.isEmpty());
        // The image reaches the page by loading a javascript: URL that calls image with the base64
        // string.
        assertEquals("javascript:image('" + base64 + "')", shadowOf(web.webView).getLastLoadedUrl());

        // onSuccess finishes the notice screen.
        page.onSuccess("ok");
        assertTrue(web.isFinishing());
    }
}
