/*
 * Shows an SDK diagnostics screen. baseInit fills a RecyclerView with one text row per entry from
 * getSettingInfos, binds a switch to the SDK's open-registration flag, and attaches three buttons
 * that copy this app's signing SHA-1, SHA-256 and key hash to the clipboard. Two extra register
 * views appear only when SPGameEvent.SPEVENT.isLog() is true. Values are read once, when the list
 * is built, so later changes show only after the screen is reopened.
 */
package com.zaldenia.sdk.model.user;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.SystemUtil;
import com.zaldenia.sdk.model.CommonPresenter;

import adapter.StringListAdapter;

import app.util.ClipboardUtil;
import app.util.KeyHashUtil;
import app.util.SignatureUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingDataAct extends CommonActivity<CommonPresenter> {
    @Override
    public Object getLayoutViewId() {
        return R.layout.layout_settingdata;
    }

    @Override
    public void baseInit() {
        // Registers the back view through the base class's setListener; clicks that reach onClick
        // below finish the screen.
        setListener(findViewById(R.id.fl_back));
        RecyclerView recyclerView = findViewById(R.id.settinglist_data);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is built once here and the adapter is never refreshed in this class.
        StringListAdapter adapter = new StringListAdapter(this, getSettingInfos());
        recyclerView.setAdapter(adapter);
        if (SPGameEvent.SPEVENT.isLog()) {
            findViewById(R.id.register_rw_l).setVisibility(View.VISIBLE);
            findViewById(R.id.register_copy).setVisibility(View.VISIBLE);
        }
        Switch openOffRegister=findViewById(R.id.open_off_register);
        // The switch starts from the SDK's current flag and writes each toggle straight back, so
        // the setting changes at once with no confirm step.
        openOffRegister.setChecked(SPGameSdk.GAME_SDK.isOpenRegistered());
        openOffRegister.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPGameSdk.GAME_SDK.setOpenRegistered(isChecked);
            }
        });
        findViewById(R.id.key_shaone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each copy button computes its value at click time for this app's own package.
                ClipboardUtil.copyText(SignatureUtils.getSha1(getApplicationContext(), getPackageName()), getApplicationContext());
            }
        });
        findViewById(R.id.key_shatwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardUtil.copyText(SignatureUtils.getSha256(getApplicationContext(), getPackageName()), getApplicationContext());
            }
        });
        findViewById(R.id.key_hashkey).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardUtil.copyText(KeyHashUtil.getKeyHash(getApplicationContext()), getApplicationContext());
            }
        });
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void subscribeEvent(Object msg) {

    }

    /**
     * Each entry is a label, a newline, then a value, shown one per row. Empty config values
     * become a fixed placeholder instead of a blank, so an empty GameId yields "GameId：\n未配置".
     */
    public List<String> getSettingInfos() {
        List<String> infos = new ArrayList<>();
        infos.add("App名称：\n" + SystemUtil.getAppName(this));
        infos.add("APP包名：\n" + SystemUtil.getPackageName(this));
        infos.add("APP版本：\n" + "versionName:" + SystemUtil.getAppVersionName(this, SystemUtil.getPackageName(this)) + "   versionCode:" + SystemUtil.getAppVersionCode(this, SystemUtil.getPackageName(this)));
        infos.add("GameId：\n" + (TextUtils.isEmpty(ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId()) ? "未配置" : ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId()));
        infos.add("AppId:\n" + (TextUtils.isEmpty(ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID()) ? "未配置" : ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID()));
        infos.add("AppKey:\n" + (TextUtils.isEmpty(ConfigManager.CONFIG_MANAGER.getSdkParam().getAppKey()) ? "未配置" : ConfigManager.CONFIG_MANAGER.getSdkParam().getAppKey()));
        infos.add("apiServer:\n" + (TextUtils.isEmpty(ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer()) ? "未配置" : ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer()));
        // apiHttp has no empty check, so a null URL shows as the text "null" through string
        // concatenation.
        infos.add("apiHttp:\n" + (HttpConfig.HttpConfig.getApiServerUrl()));
        infos.add("facebookId:\n" + ((!TextUtils.isEmpty(FacebookSdk.getApplicationId())) ? FacebookSdk.getApplicationId() : "未配置"));
        infos.add("AppsFlyerKey:\n" + (TextUtils.isEmpty(SPGameSdk.GAME_SDK.getAppsFlyerKey()) ? "AFkey 配置失败" : SPGameSdk.GAME_SDK.getAppsFlyerKey()));
        // The FCM token is fetched twice, once to test it and once to print it. An empty token
        // shows a failure label instead.
        infos.add("fcmtoken:\n" + (TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(this)) ? "卸载接入失败" : "卸载接入成功：\n" + SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(this)));
        infos.add("卸载相关服务：\n" + SystemUtil.getServiceAction(this));

        // Only a status of exactly 1 counts as on; any other value, 0 or -1 for example, shows as
        // off.
        infos.add("初始化开关配置：\n" + (SPGameSdk.GAME_SDK.getTokenLogic().getInitStatus(this)==1 ? "开启" : "关闭" ));
        // These two rows are added only when getInitBean() is non-null, so the list has two fewer
        // entries otherwise.
        if (SPGameSdk.GAME_SDK.getInitBean()!=null){
            infos.add("AF上报日志：\n" + (SPGameSdk.GAME_SDK.getInitBean().getEvent_status() ==1? "开启" : "关闭" ));
            // log_on is a string compared with "1".equals, so a null value reads as off instead of
            // throwing.
            infos.add("日志打印：\n" + (("1".equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on())? "开启" : "关闭" )));
        }

        infos.add("AF CHANNEL : \n" +SystemUtil.getMetaData(this,"CHANNEL"));
        infos.add("facebookVersion:\n" + FacebookSdk.getSdkVersion());
        infos.add("appsflyerVersion:\n" + AppsFlyerLib.getInstance().getSdkVersion());
        infos.add("sdkVersion:\n" + ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName());
        // These library versions are fixed text, not read from the libraries at runtime.
        infos.add("gp支付库版本billingclient:\n" +"6.2.0");
        infos.add("firebase \n"+"20.3.1");
        infos.add("firebase-messaging:\n" +"23.1.2");
        infos.add("firebase-iid\n" +"21.1.0");

        infos.add("APP内相关权限：\n" + SystemUtil.getPermissions(this));

        // Both key hash rows use the same KeyHashUtil.getKeyHash call, so they show the same
        // value.
        infos.add("fbkeyhash:" + KeyHashUtil.getKeyHash(this));
        infos.add("kakaokeyhash:：" + KeyHashUtil.getKeyHash(this));
        infos.add("系统：\n" + "system：" + SystemUtil.getSystemVersion() + "   安卓(" + SystemUtil.getSystemVersionName() + ")" +
                "    |   model：" + Build.MODEL);
        infos.add("兼容性：\n" + "targetSdkVersion："
                + SystemUtil.getAppTargetSdkVersion(this, SystemUtil.getPackageName(this))
                + "    |   minSdkVersion："
                + SystemUtil.getAppMinSdkVersion(this, SystemUtil.getPackageName(this))
        );
        return infos;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click that reaches this method finishes the screen after the base handling,
        // whichever view sent it.
        finish();
    }

}
