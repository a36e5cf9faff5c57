package com.zaldenia.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PurchasingParam;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.model.listener.IEmailBindResult;
import com.zaldenia.sdk.model.listener.ILoginListener;
import com.zaldenia.sdk.model.listener.IPlayReviews;
import com.zaldenia.sdk.model.listener.IPurchasingListener;
import com.zaldenia.sdk.model.listener.IRoleInfo;
import com.zaldenia.sdk.model.listener.ISPGameListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game's screen, built in code: one button per public call of SPGameSdk and SPGameEvent (the
 * button's text is the call's name), a log of every callback the game receives ("GAME <- ..." on System.out
 * too), and the lifecycle and activity results forwarded to the SDK as a game does.
 */
public class ExampleGameActivity extends Activity {
    public static final String AF_KEY = "exampleAppsFlyerKey";
    /** Every callback received, in order (e.g. "ISPGameListener.successInit"). */
    public final List<String> received = new CopyOnWriteArrayList<>();
    public final Map<String, Runnable> calls = new LinkedHashMap<>();
    private TextView log;

    private final SPGameSdk sdk = SPGameSdk.GAME_SDK;
    private final SPGameEvent events = SPGameEvent.SPEVENT;

    public void got(final String what) {
        received.add(what);
        System.out.println("GAME <- " + what);
        runOnUiThread(() -> log.append(what + "\n"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defineCalls();
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        log = new TextView(this);
        log.setText("callbacks:\n");
        column.addView(log);
        for (final String name : calls.keySet()) {
            Button button = new Button(this);
            button.setText(name);
            button.setTag(name);
            button.setAllCaps(false);
            button.setOnClickListener(v -> calls.get(name).run());
            column.addView(button);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);
    }

    private void defineCalls() {
        final Activity game = this;
        calls.put("init", () -> sdk.init(game, getApplicationInfo().icon, AF_KEY, new ISPGameListener() {
            public void successInit() { got("ISPGameListener.successInit"); }
            public void failInit() { got("ISPGameListener.failInit"); }
            public void paySuccess() { got("ISPGameListener.paySuccess"); }
            public void payFail() { got("ISPGameListener.payFail"); }
        }));
        calls.put("login", () -> sdk.login(game, new ILoginListener() {
            public void loginSuccess(String userId, String token) { got("ILoginListener.loginSuccess " + userId + " " + token); }
            public void loginFail() { got("ILoginListener.loginFail"); }
            public void logOut() { got("ILoginListener.logOut"); }
            public void loginClose() { got("ILoginListener.loginClose"); }
            public void resultBindEmailFail() { got("ILoginListener.resultBindEmailFail"); }
            public void resultBindEmailSuccess() { got("ILoginListener.resultBindEmailSuccess"); }
        }));
        calls.put("logOut", () -> sdk.logOut(game));
        calls.put("reportRoleData", () -> sdk.reportRoleData(role(), new IRoleInfo() {
            public void roleInfoSuccessResult() { got("IRoleInfo.roleInfoSuccessResult"); }
            public void roleinfoFailResult() { got("IRoleInfo.roleinfoFailResult"); }
        }));
        calls.put("purchasing", () -> sdk.purchasing(game, payParam(), new IPurchasingListener() {
            public void success() { got("IPurchasingListener.success"); }
            public void fail() { got("IPurchasingListener.fail"); }
            public void makeUpsuccess() { got("IPurchasingListener.makeUpsuccess"); }
            public void makeUpFail() { got("IPurchasingListener.makeUpFail"); }
        }));
        calls.put("openUser", () -> sdk.openUser(game));
        calls.put("openMall", () -> sdk.openMall(game));
        calls.put("openNotice", () -> sdk.openNotice(game));
        calls.put("openService", () -> sdk.openService(game));
        calls.put("openFacebookActivity", () -> sdk.openFacebookActivity(game));
        calls.put("openEmailBind", () -> sdk.openEmailBind(game, new IEmailBindResult() {
            public void resultBindEmailFail() { got("IEmailBindResult.resultBindEmailFail"); }
            public void resultBindEmailSuccess() { got("IEmailBindResult.resultBindEmailSuccess"); }
        }));
        calls.put("isEmailBind", () -> got("isEmailBind = " + sdk.isEmailBind()));
        calls.put("playReviews", () -> sdk.playReviews(game, new IPlayReviews() {
            public void reviewSuccess() { got("IPlayReviews.reviewSuccess"); }
            public void reviewFail() { got("IPlayReviews.reviewFail"); }
        }));
        calls.put("registeredReward", () -> sdk.registeredReward(() -> got("IReslutReward.reslutSuccess")));
        calls.put("getKakaoShareStatus", () -> sdk.getKakaoShareStatus(game, status -> got("IShareStatusListener.onGetStatusSuccess " + status)));
        calls.put("kakaoShare", () -> sdk.kakaoShare(game));
        calls.put("bindCode", () -> sdk.bindCode());
        calls.put("loginHistroy", () -> sdk.loginHistroy());
        // SPGameEvent: no callback to the game
        calls.put("gameLoadingEvent", () -> events.gameLoadingEvent(game, SPGameEvent.LoadingEvent.EVENT_LOADING_START));
        calls.put("sdkInstall", () -> events.sdkInstall(game));
        calls.put("gameOpenRegisterPage", () -> events.gameOpenRegisterPage(game));
        calls.put("startPlayGame", () -> events.startPlayGame(game));
        calls.put("gamePlayingEvent", () -> events.gamePlayingEvent(game, "2", SPGameEvent.GamePlayingEvent.EVENT_PLAYING_2_LEVEL));
        calls.put("afPurchase", () -> events.afPurchase(game, "0.99", "example-order-1", "gold", "goods.standin.1", "USD"));
        calls.put("afAchievementUnlocked", () -> events.afAchievementUnlocked("first_win"));
        calls.put("afCompleteRegistration", () -> events.afCompleteRegistration("email"));
        calls.put("afCreaterole", () -> events.afCreaterole("hero"));
        calls.put("afDailycheck", () -> events.afDailycheck("day1"));
        calls.put("afFirstpay", () -> events.afFirstpay("0.99"));
        calls.put("afLevelAchieved", () -> events.afLevelAchieved("10"));
        calls.put("afLogin", () -> events.afLogin("email"));
        calls.put("afSubscribe", () -> events.afSubscribe("monthly"));
        calls.put("afTurorialCompletion", () -> events.afTurorialCompletion("done"));
        calls.put("gameCustomEvent", () -> {
            Map<String, Object> values = new HashMap<>();
            values.put("stage", "1-1");
            events.gameCustomEvent("example_custom", values);
        });
    }

    public static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRole_id("role-1");
        role.setRole_name("Hero");
        role.setRole_level("12");
        role.setServer_id("1");
        role.setServer_name("Server 1");
        return role;
    }

    public PurchasingParam payParam() {
        PurchasingParam param = new PurchasingParam();
        param.setGame_order_id("example-order-" + System.currentTimeMillis());
        param.setUuid(sdk.getTokenLogic().getUserUuid(this));
        param.setGoods_id("goods.standin.1");
        param.setGoods_name("Gold x100");
        param.setAmount("0.99");
        param.setServer_id("1");
        param.setServer_name("Server 1");
        param.setExtension("example");
        param.setGame_role_id("role-1");
        param.setGame_role_name("Hero");
        param.setGame_role_level("12");
        return param;
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(this);
    }
}
