/*
 * Holds the SDK's shared state in the single enum constant GAME_SDK, the entry point the game
 * calls for init, login, role reports, payments and the web, mall, notice and share screens. Most
 * calls pass work to SPGameSdkLogic, whose replies come back through onSuccueesData and failData;
 * these switch on the typeData string and notify the game listener that the matching entry call
 * stored. setApplication must run before init, because init stops when no Application is set and
 * getInitBean reads from it. A 200 reply to InitData or InitDataLogin saves the InitBean, whose
 * default_pay later picks the payment screen and the billing recovery path. Resumes and role
 * reports schedule delayed billing checks on two Handlers, gated by the stored role level and a
 * reward flag.
 */
package com.zaldenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.room.Room;

import com.android.billingclient.api.Purchase;
import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.kakao.sdk.common.KakaoSdk;
import com.navercorp.nid.NaverIdLoginSDK;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.bean.PurchasingParam;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.db.AppDatabase;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.SystemUtil;
import com.zaldenia.sdk.model.auto.AutoActivity;
import com.zaldenia.sdk.model.bind.UserbindEmailActivity;
import com.zaldenia.sdk.model.dialog.LoginTokenDialog;
import com.zaldenia.sdk.model.fb.FBMainAcitivty;
import com.zaldenia.sdk.model.fb.FBPortActivity;
import com.zaldenia.sdk.model.fb.FBTools;
import com.zaldenia.sdk.model.fb.IFBMainReslut;
import com.zaldenia.sdk.model.fb.RoleBean;
import com.zaldenia.sdk.model.listener.IEmailBindResult;
import com.zaldenia.sdk.model.listener.IFragmentListener;
import com.zaldenia.sdk.model.listener.ILoginListener;
import com.zaldenia.sdk.model.listener.IPlayReviews;
import com.zaldenia.sdk.model.listener.IPurchasingListener;
import com.zaldenia.sdk.model.listener.IRequestPermissions;
import com.zaldenia.sdk.model.listener.IReslutReward;
import com.zaldenia.sdk.model.listener.IRoleInfo;
import com.zaldenia.sdk.model.listener.ISPGameListener;
import com.zaldenia.sdk.model.listener.ISPLife;
import com.zaldenia.sdk.model.listener.IShareStatusListener;
import com.zaldenia.sdk.model.listener.IStartListener;
import com.zaldenia.sdk.model.listener.LifeCycle;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.login.UserPolicyAct;
import com.zaldenia.sdk.model.pointsmall.PointsMallActivity;
import com.zaldenia.sdk.model.pointsmall.PointsMallProtActivity;
import com.zaldenia.sdk.model.purchasing.PurchasingActivity;
import com.zaldenia.sdk.model.purchasing.PurchasingDialogAct;
import com.zaldenia.sdk.model.purchasing.PurchasingGPOThterAct;
import com.zaldenia.sdk.model.user.UserActivity;
import com.zaldenia.sdk.model.web.CafeWebActivity;
import com.zaldenia.sdk.model.web.SWebActivity;
import com.unity3d.player.UnityPlayer;

import app.auth.LoginPrefs;
import app.payment.GooglePayStorage;
import app.sdk.request.HttpUploadFileTool;
import app.sdk.request.SignKeyProvider;
import app.util.ClipboardUtil;
import app.util.DateUtils;
import app.util.EventUtil;
import app.util.MapEntrySorter;
import app.util.PrefsHelper;
import app.util.SdkLog;
import app.util.ToastUtils;
import billing2.BillingListener;
import billing2.BillingManager2;
import billing2.PreRegisterChecker;
import cache.UniqueIdProvider;
import constants.Config;
import purchase.OneStoreRecoveryController;
import app.autologin.AutoLoginLogic;

import java.util.HashMap;
import java.util.Map;

/**
 * Api接口管理
 */
public enum SPGameSdk implements IView, LifeCycle, BillingListener {
    /**
     * The only constant, so every field below is process-wide state, and the enum reaches its own
     * state through GAME_SDK in several places.
     */
    GAME_SDK;
    public PlayReviewHelper playReviewsTools;
    public GooglePayStorage purchasingLogic;
    private ISPLife ispLife;
    private IFBMainReslut ifbMainReslut;
    private SPGameSdkLogic spGameSdkLogic;
    private ISPGameListener ispGameListener;
    private AutoLoginLogic autoLoginLogic;
    /**
     * Made true only through setLogin, and cleared by initData, by login when no access token is
     * stored, and by both logout paths. loginAuto uses it together with the stored login token to
     * choose between reporting success straight away and opening a login screen.
     */
    private boolean isLogin = false;
    private FrameLayout rootView;
    private LoginPrefs tokenLogic;
    /**
     * The context from the last call to init, login, onResume or openFacebookActivity, so it
     * follows whichever screen resumed most recently. Several methods cast it to Activity and use
     * it for prefs and the stored flags.
     */
    private Context mContext;
    private PurchasingParam payParam;
    private int initLoad = 0;
    private IRoleInfo iRoleInfo;
    private RoleInfo roleInfo;
    /**
     * The key passed to initAppsFlyer. The four-argument init replaces it with its keyFlyer
     * argument, and the shorter init overload passes the current value back in.
     */
    private String appsFlyerKey = "YOUR_APPSFLYER_DEV_KEY";
    private boolean isPay = true;
    /**
     * Created lazily by loadBillingClient or registeredReward. onUpdateCheckDone and onDestroy end
     * its connection and set it to null, so the next start builds a fresh manager.
     */
    public BillingManager2 billingClientUtils;
    private IReslutReward iReslutReward;
    private IEmailBindResult iEmailBindResult;
    private IFragmentListener iFragmentListener;
    private IRequestPermissions iRequestPermissions;
    private IShareStatusListener shareStatusListener;
    /**
     * Saved auto-login data, refreshed by loadData on the UI thread and read by loginAuto. A null
     * map means nothing is saved, and loginAuto then opens LoginActivity.
     */
    public Map<String, Object> mapLoginData;
    private RoleBean roleBean;
    private UnityPlayer mUnityPlayer;
    private ILoginListener iLoginListener;
    private int appIcon;
    /**
     * Set from the payState reply only when the reply has an sm_state key; otherwise the earlier
     * value stays.
     */
    private int sm_state;
    /**
     * Delayed jobs for recovering unfinished payments. Message 1012 comes 8 s after a resume or
     * role report. It reports pending orders first and then restarts billing. Any other message is
     * the 1023 sent 120 s after a payment was started. If billing starts from it, a second retry
     * (1025) is queued on retryHandler for another 120 s later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1012) {
                if (spGameSdkLogic != null) {
                    SdkLog.info("getLoadPayData=检测丢单3");
                    spGameSdkLogic.reportPendingOrders();
                }
                loadBillingClient();
            } else {
                SdkLog.info("loadBillingClient=定时1");
                // loadBillingClient returns true only from the default_pay 1 branch after billing
                // has started, so the second 120 s retry is queued only in that case.
                if (loadBillingClient()){
                    retryHandler.sendEmptyMessageDelayed(1025,120000);
                }
            }
        }
    };
    /**
     * Runs the second retry. It starts billing again when the gates allow, drops any further
     * queued 1025, and sets the start-bill flag to N so that the next getLoadPayData does not
     * schedule another 1023 round.
     */
    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SdkLog.info("loadBillingClient=定时2");
            loadBillingClient();
            retryHandler.removeMessages(1025);
            SPGameSdk.GAME_SDK.getPurchasingLogic().saveStartBillFlag(mContext, "N");
        }
    };
    /**
     * Read through isOpenRegistered, which forces it back to false whenever SPGameEvent reports
     * that logging is off.
     */
    private boolean isOpenRegistered = false;
    /**
     * Replaced on each isStartGame call that opens the policy screen. Its onStartGame re-enters
     * loginAuto with the context captured by that call.
     */
    public IStartListener iStartListener;
    /**
     * Room database built in setApplication with main-thread queries allowed, so callers may query
     * it from the UI thread.
     */
    private AppDatabase db;
    private IPurchasingListener iPurchasingListener;
    public HttpUploadFileTool httpUploadFileTool;
    public Activity activity;
    private Typeface font;
    private SignKeyProvider paramsEncryptionUtils;
    private Application application;
    private boolean isCloseBar = true;

    /***
     * 获取上次支付的数据loadBillingClient()
     */
    private void getLoadPayData(Context context) {
        if (context==null){
            return;
        }
        SdkLog.info("getLoadPayData=检测丢单1");
        // Both the login token and the access token must be stored. A player who has never logged
        // in schedules nothing here.
        if (TextUtils.isEmpty(getTokenLogic().getLoginToken(context))) {
            return;
        }
        if (TextUtils.isEmpty(getTokenLogic().getAccessToken(context))) {
            return;
        }
        // Queued whenever both tokens exist, whatever the start-bill flag below says, so every
        // resume or role report leads to a pending-order report and a billing start attempt 8 s
        // later.
        handler.sendEmptyMessageDelayed(1012, 8000);
        // Set back to N by retryHandler, onFail and onResultSuccessData. Only the value Y
        // schedules the 120 s retry below.
        String bill = GAME_SDK.getPurchasingLogic().getStartBillFlag(mContext); //发起支付后做的标记
        SdkLog.info("getLoadPayData=检测丢单bill" + bill);
        // Any queued first or second retry is cancelled before the flag is checked. A resume
        // therefore restarts the 120 s wait from zero instead of stacking retries, and a flag
        // other than Y leaves no retry queued.
        handler.removeMessages(1023);
        retryHandler.removeMessages(1025);
        if (TextUtils.equals(bill, "Y")) {
            SdkLog.info("getLoadPayData=检测丢单bill");
            handler.sendEmptyMessageDelayed(1023, 120000);
        }
    }

    /**
     * 启动Gp，检测订单和获取
     */
    private boolean loadBillingClient() {
        SdkLog.info("loadBillingClient=检测丢单bill");
        InitBean initBean = getInitBean();
        if (initBean == null) {
            return false;
        }
        // default_pay picks the payment channel. Value 2 only initialises the recovery controller
        // and still returns false; value 1 must pass three gates before billing starts; any other
        // value, or a missing InitBean, starts nothing.
        if (initBean.getDefault_pay() == 2) { //oneStore支付
            if (TextUtils.isEmpty(GAME_SDK.getPurchasingLogic().getOneKey(mContext))) {
                return false;
            }
            OneStoreRecoveryController oneStoreRecoveryController = new OneStoreRecoveryController();
            // mContext is cast to Activity, so this relies on the last init, login or resume
            // having passed an Activity.
            oneStoreRecoveryController.initialize((Activity) mContext);
        } else if (initBean.getDefault_pay() == 1) { //Google支付
            if (TextUtils.isEmpty(GAME_SDK.getPurchasingLogic().getGpValue(mContext))) {
                return false;
            }
            if (roleInfo == null) {
                return false;
            }
            // A missing or non-numeric role level falls back to 0 through the empty catch, which
            // the gate below treats as a low level.
            int level = 0;
            try {
                level = Integer.parseInt(roleInfo.getRole_level());
            } catch (Exception e) {
            }
            String register_reward_file = PrefsHelper.getInstance().getStringValue("registerRewardfile", "rewardfile_key", mContext);
            // Roles at level 11 or below start billing only after registeredReward has stored Y.
            // For example, level 5 with no flag returns false, while level 12 passes whatever the
            // flag says.
            if (level <= 11 && !TextUtils.equals("Y", register_reward_file)) { //没有领取过奖励
                return false;
            }
            SdkLog.info("loadBillingClient=启动gp");
            if (billingClientUtils == null) {
                billingClientUtils = new BillingManager2();
            }
            // This enum is passed as the BillingListener, so results come back through the
            // listener methods it implements. The third argument is true here and false in
            // registeredReward.
            billingClientUtils.initWithCheck((Activity) mContext, this, true);
            return true;
        }
        return false;
    }

    /**
     * 打开支付界面
     */
    private void openPurchasing(Context context, int state) {
        // state comes from the payState reply. Config.codeDefault picks the mode from the stored
        // default_pay: 2 opens PurchasingActivity with 6, 3 opens it with 11, and 1, any other
        // value or a missing InitBean open it with 2. State 8 also uses mode 6, 10 opens
        // PurchasingDialogAct, and any other state is passed unchanged to PurchasingGPOThterAct.
        if (state == Config.codeDefault) {
            InitBean initBean = getInitBean();
            if (initBean != null) {
                if (initBean.getDefault_pay() == 1) {//gp
                    IntentTool.setStringIntent(context, PurchasingActivity.class, 2);
                } else if (initBean.getDefault_pay() == 2) { //st
                    IntentTool.setStringIntent(context, PurchasingActivity.class, 6);
                } else if (initBean.getDefault_pay() == 3) {//大额battle
                    IntentTool.setStringIntent(context, PurchasingActivity.class, 11);
                } else {
                    IntentTool.setStringIntent(context, PurchasingActivity.class, 2);
                }
            } else {
                IntentTool.setStringIntent(context, PurchasingActivity.class, 2);
            }

        } else if (state == 8) {
            IntentTool.setStringIntent(context, PurchasingActivity.class, 6);
        } else if (state == 10) {
            IntentTool.setStringIntent(context, PurchasingDialogAct.class, state);
        } else {
            IntentTool.setStringIntent(context, PurchasingGPOThterAct.class, state);
        }
    }


    /**
     * Reports a bind code taken from the clipboard. The text must contain both SP and Game and
     * must split on & into at least three fields; the second field is sent. For example,
     * SP&CODE&Game sends CODE, while SP&Game has only two fields and sends nothing.
     */
    public void bindCode() {
        if (mContext == null) {
            return;
        }
        SdkLog.info("bindCode");
        if (TextUtils.isEmpty(getTokenLogic().getLoginToken(mContext))) {//判断是否登录
            return;
        }
        if (TextUtils.isEmpty(getTokenLogic().getAccessToken(mContext))) {//判断是否登录
            return;
        }
        // Only state 1 enables this. A stored 0, or any other value, stops here.
        if (GAME_SDK.tokenLogic.getBindCodeState(mContext) != 1) {//如果是关闭了,直接不进行下面弹出 0 1
            return;
        }
        String copyContent = ClipboardUtil.getClipboardText(mContext);
        if (TextUtils.isEmpty(copyContent)) {
            return;
        }
        SdkLog.info("copyContent=" + copyContent);
        int spIndex = copyContent.indexOf("SP");
        int gameIndex = copyContent.indexOf("Game");
        if (spIndex >= 0 && gameIndex >= 0) {
            String[] fields = copyContent.split("&");
            if (fields.length > 2) {
                // When the reply arrives as typeData bindCode, onSuccueesData empties the
                // clipboard, so the next call finds nothing to report.
                GAME_SDK.getSpGameSdkLogic().reportBindCode(mContext, fields[1]);
            }
        }
    }


    public void showFloatView() {
        // Any floating view already shown is removed first, so at most one stays attached to the
        // static shownView. The new one sits over the content view of the activity stored by init,
        // login or purchasing.
        closeFloatView();
        rootView = activity.findViewById(android.R.id.content);
        app.renveren.RenveRenView.shownView = new app.renveren.RenveRenView.RenveRenBuilder(activity, rootView).build();
    }

    public void closeFloatView() {
        SdkLog.info("closeFloatView");
        if (app.renveren.RenveRenView.shownView != null) {
            app.renveren.RenveRenView.shownView.removeFloatView();
            app.renveren.RenveRenView.shownView = null;
        }
    }


    /**
     * A dismissed dialog counts as a failed init: the game listener gets failInit, if one is set.
     */
    @Override
    public void dismissDialog() {
        if (ispGameListener == null) {
            return;
        }
        ispGameListener.failInit();
    }

    @Override
    public void noNetwork(String typeData) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onUpdateCheckDone() {
        // Ending the connection and clearing the field make the next loadBillingClient or
        // registeredReward create a new manager.
        if (billingClientUtils != null) {
            billingClientUtils.endConnection();
            billingClientUtils = null;
        }
    }

    @Override
    public void onFail(int errocode, String bean) {
        // Any billing failure clears the start-bill flag, which stops getLoadPayData from
        // scheduling the 120 s retry on later resumes.
        GAME_SDK.getPurchasingLogic().saveStartBillFlag(mContext, "N");
    }

    @Override
    public void onSuccess(int errocode, String bean) {

    }

    @Override
    public void onCompleted(String bean) {

    }

    @Override
    public void onConfigurationChanged(Activity context) {
        SdkLog.info("GameSdk=onConfigurationChanged 屏幕旋转");
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void failData(int code, String des, String typeData) {
        // Init retries are counted in initLoad, which init and login reset to 0. Failures 1 to 3
        // each send a new request of the same type; the fourth reports failInit. That makes up to
        // four requests in all. A retry keeps its type, so a later success of "InitDataLogin" goes
        // on in loginAuto, and its final failure is also reported to the login listener.
        if (TextUtils.equals(typeData, "InitDataLogin") || TextUtils.equals(typeData, "InitData")) {
            if (initLoad >= 3) {
                // When init gives up, AppsFlyer still starts with the stored uid and status 0,
                // just as the non-200 InitData path in onSuccueesData does.
                getSpGameSdkLogic().initAppsFlyer(appsFlyerKey, getSpGameSdkLogic().getUid(mContext), "0");
                if (ispGameListener != null) {
                    ispGameListener.failInit();
                }
                if (TextUtils.equals(typeData, "InitDataLogin") && iLoginListener != null) {
                    iLoginListener.loginFail();
                }
            } else {
                initData(mContext, typeData);
            }
            initLoad++;
        } else if (TextUtils.equals(typeData, "logOutResult")) {
            // A failed logout request still clears the local session, but only when a login
            // listener is set. Unlike the success path, it keeps roleInfo and roleBean.
            if (iLoginListener != null) {
                getAutoLoginLogic().clearAutoLogin(mContext);
                getTokenLogic().clearLoginToken(mContext);
                setLogin(false);
                closeFloatView();
                loadData();
                iLoginListener.logOut();
            }
        }
    }

    @Override
    public void onInitBillingSuccess() {
        //Gp 打开成功
    }

    @Override
    public void onResultSuccessData(Purchase purchase) {
        // A purchase with an empty order id only notifies iReslutReward, if set. One with an order
        // id clears the start-bill flag and goes to sendGooglePurchase. Nothing happens until
        // spGameSdkLogic exists.
        if (purchase != null) {
            if (spGameSdkLogic == null) {
                return;
            }
            if (TextUtils.isEmpty(purchase.getOrderId())) {
                if (iReslutReward != null) {
                    iReslutReward.reslutSuccess();
                }
                return;
            }
            GAME_SDK.getPurchasingLogic().saveStartBillFlag(mContext, "N");
            spGameSdkLogic.sendGooglePurchase(purchase, false);
        }
    }

    @Override
    public void onResultPaySuccessData(Purchase purchase) {
        if (purchasingLogic == null) {
            return;
        }
        if (!TextUtils.isEmpty(purchase.getOrderId())) {
            Map<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedProfileId())) {
                map.put("sdk_order_id", purchase.getAccountIdentifiers().getObfuscatedProfileId());
            }
            if (!TextUtils.isEmpty(purchase.getProducts().get(0))) {
                map.put("product_id", purchase.getProducts().get(0));
            }
            map.put("flow_order_id", purchase.getOrderId());
            map.put("token", purchase.getPurchaseToken());
            map.put("mOriginalJson", purchase.getOriginalJson());
            map.put("mSignature", purchase.getSignature());
            purchasingLogic.saveOrder(map, "googlepay");
        }

    }


    /**
     * 每个请求方法成功都在这个方法中进行监听处理
     */
    @Override
    public void onSuccueesData(int state, String codeDes, Object bean, String typeData) {
        // State 10008 is checked before typeData for every reply. It opens LoginTokenDialog and
        // skips all the handling below.
        if (state == 10008){
            IntentTool.setIntent(activity, LoginTokenDialog.class);
            return;
        }
        switch (typeData) {
            case "InitData": {
                if (state == 200) {
                    InitBean initBean = (InitBean) bean;
                    if (initBean != null) {
                        // The access token and the whole InitBean are saved first, and isInit,
                        // getInitBean and the payment screen choice read them later.
                        getTokenLogic().saveInitData(mContext, initBean.getAccess_token(), initBean);
                        if (!TextUtils.isEmpty(initBean.getUid())) {
                            spGameSdkLogic.saveUid(mContext, initBean.getUid());
                        }
                        SdkLog.info("\'initBean" + initBean.getUser_level_status());
                        getSpGameSdkLogic().initAppsFlyer(appsFlyerKey, initBean.getUid(), initBean.getEvent_status() + "");
                        // handleInitResult decides whether init counts as done; when it returns
                        // false, successInit is not called from here.
                        if (spGameSdkLogic.handleInitResult(mContext, initBean)) {
                            if (ispGameListener != null) {
                                ispGameListener.successInit();
                            }
                        }
                        // The pre-registration check runs at every successful init until the
                        // googleRegister case below records the check_pre_register event.
                        if (!EventUtil.hasRecordedEvent(mContext, "check_pre_register")) {
                            PreRegisterChecker checker = new PreRegisterChecker();
                            checker.checkPreRegister(mContext, new PreRegisterChecker.PreRegisterCallback() {
                                @Override
                                public void onPurchaseChecked(boolean isPreRegisterUser, Purchase purchase) {
                                    SdkLog.debug("是预注册用户");
                                    ConfigManager.CONFIG_MANAGER.setPreorderDate(
                                            String.valueOf(purchase.getPurchaseTime())
                                    );
                                    // The device uid fills both the role id and the role name, and
                                    // the server fields are fixed strings.
                                    String deviceUid = GAME_SDK.getTokenLogic().getDeviceUid(mContext);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("product_id", purchase.getProducts().get(0));
                                    map.put("token", purchase.getPurchaseToken());
                                    map.put("role_id", deviceUid);
                                    map.put("role_name", deviceUid);
                                    map.put("server_id", "serverId");
                                    map.put("server_name", "serverName");
                                    spGameSdkLogic.reportGoogleRegisterMap(map);
                                    checker.endConnection2();
                                }
                                @Override
                                public void onCheckFailed() {
                                }
                            });
                        }
                    }
                } else {
                    getSpGameSdkLogic().initAppsFlyer(appsFlyerKey, getSpGameSdkLogic().getUid(mContext), "0");
                    SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(state));
                    if (ispGameListener != null) {
                        ispGameListener.failInit();
                    }
                }
                break;
            }
            case "shareId": {
                if (state == 200) {
                    JsonObject jsonParam = (JsonObject) bean;
                    // message_id and status fall back to an empty string and "0" when absent. The
                    // id is kept on spGameSdkLogic for the next kakaoShare, and the status goes to
                    // the listener stored by getKakaoShareStatus.
                    String messageId = "";
                    String status = "0";
                    if (jsonParam.get("message_id") != null) {
                        messageId = jsonParam.get("message_id").getAsString();
                    }
                    if (jsonParam.get("status") != null) {
                        status = jsonParam.get("status").getAsString();
                    }
                    spGameSdkLogic.shareMessageId = messageId;
                    shareStatusListener.onGetStatusSuccess(status);
                }
                break;
            }
            case "googleRegister": {
                // Any of these three states records check_pre_register, which skips the
                // pre-registration check at later inits; other states leave it to run again.
                if (state == 200 || state == 40019 || state == 40017) {
                    //存储记录成功记录
                    EventUtil.recordEvent(mContext, "check_pre_register", true);
                }
                break;
            }
            case "logOutResult": {
                // Runs for any state, not only 200. It clears the saved auto-login, the login
                // token, the role data and the float view; then loadData re-reads the saved login
                // map, and the game gets logOut.
                if (iLoginListener != null) {
                    getAutoLoginLogic().clearAutoLogin(mContext);
                    getTokenLogic().clearLoginToken(mContext);
                    setRoleInfo(null);
                    setRoleBean(null);
                    setLogin(false);
                    closeFloatView();
                    loadData();
                    iLoginListener.logOut();
                }
                break;
            }
            case "FCMToken":
                // On any reply, the stored FCM token is saved again together with the current user
                // uuid.
                GAME_SDK.getTokenLogic().saveTokenValue(mContext, GAME_SDK.getTokenLogic().getFcmToken(mContext), GAME_SDK.getTokenLogic().getUserUuid(mContext));
                break;

            case "bindCode": {
                // Emptying the clipboard makes bindCode's next run find nothing to report.
                ClipboardUtil.copyText("", mContext);
                break;
            }
            case "loginHistory":
                SPGameEvent.SPEVENT.afLogin("loginhistory");
                break;
            case "payState": {
                if (state == 200) {
                    // The state field picks the payment screen through openPurchasing, which opens
                    // on the activity stored by purchasing.
                    JsonObject jsonParam = (JsonObject) bean;
                    if (jsonParam.has("sm_state")) {
                        setSm_state(jsonParam.get("sm_state").getAsInt());
                    }
                    openPurchasing(activity, jsonParam.get("state").getAsInt());
                } else {
                    SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(state));
                }
                break;
            }
            case "InitDataLogin":
                if (state == 200) {
                    // On 200, the init data is saved and login goes on in loginAuto. Unlike
                    // InitData, this path neither starts AppsFlyer nor calls successInit.
                    InitBean initBean = (InitBean) bean;
                    getTokenLogic().saveInitData(mContext, initBean.getAccess_token(), initBean);
                    if (!TextUtils.isEmpty(initBean.getUid())) {
                        spGameSdkLogic.saveUid(mContext, initBean.getUid());
                    }
                    loginAuto(mContext);
                } else {
                    SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(state));
                    if (iLoginListener != null) {
                        iLoginListener.loginFail();
                    }
                }
                break;
            case "reportRoleInfoResult": {//上报角色成功
                if (state == 200) {
                    // iRoleInfo is the listener passed to the most recent reportRoleData call.
                    iRoleInfo.roleInfoSuccessResult();
                    SdkLog.info("上报用户角色成功");
                } else {
                    SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(state));
                    SdkLog.info("上报用户角色失败");
                    iRoleInfo.roleinfoFailResult();
                }
                break;
            }
            // Any other response that carries flow_order_id gets its bind code submitted. This
            // happens whether or not the state was 200. A reply to an order's check (keyed by the
            // order id) tells the game whether the recovered order was paid.
            default: {
                // googlePointReward replies skip the pay callbacks but still reach the bind-code
                // step below. Every other unmatched type is handled as a payment result: 200 calls
                // paySuccess and makeUpsuccess, and any other state calls the fail pair.
                if (!TextUtils.equals(typeData, "googlePointReward")) {
                    if (state == 200) {
                        if (ispGameListener != null) ispGameListener.paySuccess();
                        if (iPurchasingListener != null) iPurchasingListener.makeUpsuccess();
                    } else {
                        if (ispGameListener != null) ispGameListener.payFail();
                        if (iPurchasingListener != null) iPurchasingListener.makeUpFail();
                    }
                }
                if (bean == null) {
                    return;
                }
                JsonObject jsonParam = (JsonObject) bean;
                if (jsonParam.has("flow_order_id")) {
                    spGameSdkLogic.submitBindCode(jsonParam.get("flow_order_id").getAsString());
                }
                if (ispGameListener == null) {
                    return;
                }
                // Only non-200 states are logged, and only when a game listener is set.
                if (state == 200) {
                    return;
                }
                SdkLog.infoAlways(CodeType.COMMON_TYPE.getCodeType(state));
            }
        }
    }

    @Override
    public void onResume(Context activity) {
        // Each resume makes that screen the SDK context and re-runs the pending-payment check with
        // it.
        isPay = false;
        mContext = activity;
        getLoadPayData(activity);
        SdkLog.error("onResume ==>");
    }

    @Override
    public void onRestart(Context activity) {
        ToastUtils.reset();
        SdkLog.error("onRestart ==>");
    }

    /**
     * 上报角色信息
     *
     * @param roleInfo
     */
    public void reportRoleData(RoleInfo roleInfo, IRoleInfo _iRoleInfo) {
        // The role is stored before getLoadPayData runs, because loadBillingClient's channel 1
        // path reads the role level and returns false while no role is set.
        this.iRoleInfo = _iRoleInfo;
        setRoleInfo(roleInfo);
        SdkLog.info("reportRoleData");
        getLoadPayData(mContext);
        spGameSdkLogic.onSdkEvent(mContext, MapEntrySorter.toMap(roleInfo));
        uploadFile();
    }

    /**
     * Re-sends the role already stored by an earlier setRoleInfo or reportRoleData. With none
     * stored, roleInfo stays null and only the listener changes.
     */
    public void reportRoleData(IRoleInfo _iRoleInfo) {
        this.iRoleInfo = _iRoleInfo;
        setRoleInfo(roleInfo);
        SdkLog.info("reportRoleData");
        getLoadPayData(mContext);
        spGameSdkLogic.onSdkEvent(mContext, MapEntrySorter.toMap(roleInfo));
        uploadFile();
    }

    @Override
    public void onDestroy() {
        if (billingClientUtils != null) {
            billingClientUtils.endConnection();
            billingClientUtils = null;
        }
        SdkLog.error("onDestroy ==>");
    }

    @Override
    public void onPause() {
        SdkLog.error("onPause ==>");
    }

    private void uploadFile() {

    }

    /**
     * 开启邮箱绑定页面
     */
    public void openEmailBind(Context context, IEmailBindResult _iEmailBindResult) {
        this.iEmailBindResult = _iEmailBindResult;
        IntentTool.setIntent(context, UserbindEmailActivity.class);
    }

    public void playReviews(Activity activity, IPlayReviews _iPlayReviews) {
        // A single PlayReviewHelper is created on first use and kept for all later review
        // requests.
        if (playReviewsTools == null) {
            playReviewsTools = new PlayReviewHelper();
        }
        playReviewsTools.requestReview(activity, _iPlayReviews);
    }

    /**
     * 预注册接入简单接入方式
     */
    public void registeredReward(IReslutReward _iReslutReward) {
        this.iReslutReward = _iReslutReward;
        SdkLog.info("预注册奖励接入成功");
        // When isOpenRegistered is true the game hears of success at once. In every case the
        // reward flag is saved as Y, which lets low-level roles pass loadBillingClient, and
        // billing starts with the third argument false.
        if (isOpenRegistered()) {
            SdkLog.info("预注册奖励直接返回cp成功");
            iReslutReward.reslutSuccess();
        }
        PrefsHelper.getInstance().put("registerRewardfile", "rewardfile_key", "Y", mContext);
        if (billingClientUtils == null) {
            billingClientUtils = new BillingManager2();
        }
        billingClientUtils.initWithCheck((Activity) mContext, this, false);
    }

    /**
     * 打开KakaoShare分享
     */
    public void kakaoShare(Context context) {
        spGameSdkLogic.shareKakao(context, spGameSdkLogic.shareMessageId);
    }

    /***
     * 获取kakao分享状态
     */
    public void getKakaoShareStatus(Context context, IShareStatusListener _shareStatusListener) {
        this.shareStatusListener = _shareStatusListener;
        spGameSdkLogic.reportShareId();
    }

    /**
     * 会员中心H5
     */
    public void openUser(Activity context) {
        SdkLog.info("openUser");
        // When not logged in, a missing access token shows a tip and returns. With a token
        // present, loginAuto runs instead of the user center opening.
        if (!isLogin) {
            if (TextUtils.isEmpty(getTokenLogic().getAccessToken(context))) {
                ToastUtils.showResultCode(context, R.string.login_init_fail_tips);
                return;
            }
            loginAuto(context);
            return;
        }
        IntentTool.setIntent(context, UserActivity.class);
    }

    /**
     * 公告页面
     */
    public void openNotice(Context context) {
        int isOpen = getTokenLogic().getOpen(context);
        int popTimes = getTokenLogic().getPopTimes(context);
        int popTimes2 = getTokenLogic().getPopTimesOld(context);
        long currentTime = getTokenLogic().getDateTime(context);
        // isOpen 0 turns the notice off entirely.
        if (isOpen == 0) {
            return;
        }
        // The shown count goes back to 0 when the saved time of the last showing is at least one
        // day earlier, as DateUtils.daysBetween counts it.
        if (currentTime > 0) {
            long daysBetween = DateUtils.daysBetween(currentTime, System.currentTimeMillis());
            if (daysBetween > 0) {
                popTimes2 = 0;
            }
        }
        // popTimes is incremented before the comparison, so the notice shows while the count is at
        // most popTimes. For example, with popTimes 2 the counts 0, 1 and 2 show, and the fourth
        // call on the same day returns.
        if (popTimes2 >= ++popTimes) {
            return;
        }
        popTimes2++;
        // The count and the time are saved only when the notice actually shows, so the saved time
        // is that of the latest showing.
        getTokenLogic().savePopTimesOld(mContext, popTimes2);
        getTokenLogic().saveDateTime(mContext, System.currentTimeMillis());
        IntentTool.setIntent(mContext, CafeWebActivity.class);
    }

    /**
     * 客服中心H5
     */
    public void openService(Context context) {
        IntentTool.setIntent(context, SWebActivity.class);
    }

    /**
     * 开启商城
     */
    public void openMall(Activity activity) {
        // Landscape opens PointsMallActivity; any other orientation opens PointsMallProtActivity.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IntentTool.setIntent(activity, PointsMallActivity.class);
        } else {
            IntentTool.setIntent(activity, PointsMallProtActivity.class);
        }

    }

    public IFBMainReslut getIfbMainReslut() {
        return ifbMainReslut;
    }

    public void setIfbMainReslut(IFBMainReslut ifbMainReslut) {
        this.ifbMainReslut = ifbMainReslut;
    }

    public void openFacebookActivity(Context context) {
        // Also makes this context the SDK context, then picks the screen by orientation in the
        // same way as openMall.
        this.mContext = context;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IntentTool.setIntent(context, FBMainAcitivty.class);
        } else {
            IntentTool.setIntent(context, FBPortActivity.class);
        }
    }

    public Typeface getFont() {
        return font;
    }

    /***
     * 发起支付
     */
    public void purchasing(Activity activity, PurchasingParam purchasingParam, IPurchasingListener iPurchasingListener) {
        // Returns without calling the listener when the network check fails.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(activity)) {
            return;
        }
        isPay = true;
        SdkLog.info("purchasing");
        this.iPurchasingListener = iPurchasingListener;
        this.payParam = purchasingParam;
        this.activity = activity;
        // Only asks the server for the pay state. The payment screen opens later, in the payState
        // case of onSuccueesData.
        getSpGameSdkLogic().reportPayState();
    }

    /**
     * 登录打点log
     */
    public void loginHistroy() {
        SdkLog.info("loginHistroy =====");
        // A reply with typeData loginHistory logs an afLogin event in onSuccueesData.
        getSpGameSdkLogic().reportLoginHistory();
    }

    /**
     * 登录页面接口
     */
    public void login(Context context, ILoginListener iLoginListener) {
        this.iLoginListener = iLoginListener;
        mContext = context;
        activity = (Activity) context;
        SdkLog.info("login");
        // With no network, the listener gets loginFail at once.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
            if (iLoginListener != null) {
                iLoginListener.loginFail();
            }
            return;
        }
        loadData();
        this.isPay = true;
        // With no access token, init runs again as InitDataLogin with the retry count reset, and
        // loginAuto follows from its 200 reply. Otherwise loginAuto runs straight away.
        if (TextUtils.isEmpty(getTokenLogic().getAccessToken(context))) {
            this.initLoad = 0;
            isLogin = false;
            initData(context, "InitDataLogin");
        } else {
            loginAuto(context);
        }
    }

    /**
     * 加载本地保存的登录数据
     */
    public void loadData() {
        SdkLog.info("loadData");
        if (mContext == null) {
            return;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapLoginData = getAutoLoginLogic().getAutoLoginMap(mContext);
            }
        });
    }

    /**
     * 登录页面接口
     */
    public void loginAuto(Context context) {
        // Already logged in with a stored login token, the listener only receives the stored uuid
        // and login code.
        if (isLogin && !TextUtils.isEmpty(tokenLogic.getLoginToken(context))) {
            if (iLoginListener == null) {
                return;
            }
            iLoginListener.loginSuccess(tokenLogic.getUserUuid(context), tokenLogic.getLoginCode(context));
        } else {
            // Stops until the user policy is accepted. isStartGame's listener then calls loginAuto
            // again.
            if (!isStartGame(context)) {
                return;
            }
            // The Kakao and Naver SDKs start with keys from the saved init data; when a key is
            // missing they are skipped with a debug log.
            if (!TextUtils.isEmpty(getTokenLogic().getKakaoKey(context))) {
                KakaoSdk.init(GAME_SDK.getApplication(), getTokenLogic().getKakaoKey(context));
            } else {
                SdkLog.debug("missing kakao key");
            }

            if (!TextUtils.isEmpty(getTokenLogic().getNaverLoginId(context)) && !TextUtils.isEmpty(getTokenLogic().getNaverLoginSecret(context))) {
                NaverIdLoginSDK.INSTANCE.initialize(context, getTokenLogic().getNaverLoginId(context), getTokenLogic().getNaverLoginSecret(context), SystemUtil.getAppName(context));
            } else {
                SdkLog.debug("missing naver params");
            }

            //登录获取数据
            if (mapLoginData == null) {
                mapLoginData = getAutoLoginLogic().getAutoLoginMap(context);
            }
            if (mapLoginData == null) {
                IntentTool.setIntent(context, LoginActivity.class);
            } else {
                // Any stored login token is cleared before either the auto-login screen or the
                // login screen opens.
                GAME_SDK.getTokenLogic().clearLoginToken(context);
                Bundle bundle = new Bundle();
                bundle.putString("username", mapLoginData.get("username").toString());
                bundle.putString("password", mapLoginData.get("password").toString());
                bundle.putString("username_key", (String) mapLoginData.get("username_key"));
                bundle.putString("login_type", mapLoginData.get("login_type").toString());
                // An empty saved password sends the player to manual login. For the login type
                // LOGIN_TYPES[1], auto login also needs a current Facebook AccessToken that has
                // not expired; other types go straight to AutoActivity.
                if (TextUtils.isEmpty(mapLoginData.get("password").toString())) {
                    IntentTool.setIntent(context, LoginActivity.class);
                } else {
                    if (TextUtils.equals(mapLoginData.get(AutoLoginLogic.LOGIN_TYPE_KEY).toString(), AutoLoginLogic.LOGIN_TYPES[1])) {
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        if (accessToken != null && !accessToken.isExpired()) {//登录未过期
                            IntentTool.setBundleIntent(context, AutoActivity.class, bundle);
                        } else {
                            IntentTool.setIntent(context, LoginActivity.class);
                        }
                    } else {
                        IntentTool.setBundleIntent(context, AutoActivity.class, bundle);
                    }
                    //进行自动登录操作，或者进行登录
                }
            }
        }
    }

    /**
     * 是否官网登录了
     *
     * @return
     */
    public boolean isEmailBind() {
        boolean state = false;
        // Account type 1 always counts as bound. Every other type counts as bound exactly when an
        // email is stored: type 2 or 3 with an email returns early, and type 3 or any other type
        // without one ends at the final check with false.
        if (GAME_SDK.tokenLogic.getAccountType(application.getApplicationContext()) == 1) {
            return true;
        } else if (GAME_SDK.tokenLogic.getAccountType(application.getApplicationContext()) == 2) {
            if (TextUtils.isEmpty(GAME_SDK.tokenLogic.getEmail(application.getApplicationContext()))) {
                return false;
            }
            return true;
        } else if (GAME_SDK.tokenLogic.getAccountType(application.getApplicationContext()) == 3) {
            if (!TextUtils.isEmpty(GAME_SDK.tokenLogic.getEmail(application.getApplicationContext()))) {
                return true;
            }
        }
        if (TextUtils.isEmpty(GAME_SDK.tokenLogic.getEmail(application.getApplicationContext()))) {
            return state;
        }
        state = true;
        return state;
    }

    /***
     * 登出页面接口
     */
    public void logOut(Context content) {
        SdkLog.info("logOut");
        // Only sends the logout request, and only once the logic object exists. The local session
        // is cleared when the logOutResult reply or failure arrives.
        if (spGameSdkLogic != null) {
            spGameSdkLogic.reportLogout(content);
        }
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * 判断是否已同意用户协议，未同意则打开协议页面
     */
    public boolean isStartGame(Context context) {
        // Every call rebuilds the font, the config and the database from the stored Application.
        setApplication(getApplication());
        if (context == null) {
            SdkLog.info("isStartGamecontext=null");
            return false;
        }
        final String prFlag = PrefsHelper.getInstance().getString("prstart_file_init", "prstart_key", context);
        // Y under prstart_key means the policy was accepted; this method only reads the flag.
        if (TextUtils.equals(prFlag, "Y")) {
            return true;
        }
        // The listener captures this call's context, so the policy screen resumes loginAuto with
        // the same context.
        this.iStartListener = new IStartListener() {
            @Override
            public void onStartGame() {
                //用戶同意后开始游戏
                loginAuto(context);
            }

            @Override
            public void startGameFail() {
            }
        };
        IntentTool.setIntent(context, UserPolicyAct.class);
        return false;
    }

    /***
     * 初始化SDK
     */
    public void init(Context context, int icon, ISPGameListener ispGameListener) {
        // Passes the current appsFlyerKey, so a key set earlier with setAppsFlyerKey is kept.
        init(context, icon, getAppsFlyerKey(), ispGameListener);
    }

    public void init(Context context, int icon, String keyFlyer, ISPGameListener ispGameListener) {
        // setApplication must run first. Without it, a toast is shown and the listener is not
        // called.
        if (GAME_SDK.getApplication() == null) {
            ToastUtils.showMessageSafe(context, "no application");
            return;
        }
        //网络判断
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
            //网络不好控制的处理
            ispGameListener.failInit();
            return;
        }
        appsFlyerKey = keyFlyer;
        appIcon = icon;
        new UniqueIdProvider(context);
        SdkLog.info("init");
        mContext = context;
        this.activity = (Activity) context;
        this.ispGameListener = ispGameListener;
        //如果此信息为空,则表示是第一次调用初始化,所以需要将初始化的一次和配置信息进行请求
        if (isInit(context)) {
            // Clearing the access token before the request means that, if init fails, a later
            // login() starts a fresh InitDataLogin request.
            getTokenLogic().clearAccessToken(context);
            this.initLoad = 0;
            initData(context, "InitData");
        }
    }

    public void initData(Context context, String type) {
        // With no network, nothing is sent and no listener is called. A failData retry that lands
        // here therefore ends without a callback.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
            return;
        }
        SdkLog.info("initData");
        if (spGameSdkLogic == null) {
            spGameSdkLogic = new SPGameSdkLogic(SPGameSdk.this);
        }
        // Clearing isLogin on each init request keeps loginAuto from taking the logged-in shortcut
        // while init is being redone.
        this.isLogin = false;
        spGameSdkLogic.reportDeviceInfo(context, type);
    }

    /**
     * 判断初始化的接口
     *
     * @return
     */
    public boolean isInit(Context context) {
        //非初始化状态不进行初始化操作
        if (getTokenLogic().getInitStatus(context) != 1) {
            // Any init status other than 1 still re-inits when no InitBean or no access token is
            // stored. With both present, it starts AppsFlyer, reports successInit and skips the
            // request.
            SdkLog.info("isInit不需要进行初始化的状态==" + getTokenLogic().getInitStatus(context));
            InitBean initBean = getInitBean();
            if (initBean == null) {
                return true;
            }
            ///是否获取到token
            if (TextUtils.isEmpty(initBean.getAccess_token())) {
                return true;
            }
            getSpGameSdkLogic().initAppsFlyer(getAppsFlyerKey(), initBean.getUid(), "0");
            if (ispGameListener != null) {
                ispGameListener.successInit();
            }
            return false;
        } else {
            SdkLog.info("isInit需要进行初始化的状态==" + getTokenLogic().getInitStatus(context));
            return true;
        }
    }


    public ISPLife getIspLife() {
        return ispLife;
    }

    public InitBean getInitBean() {
        // Reads through the application context, so this depends on setApplication having run.
        return getTokenLogic().getInitBean(GAME_SDK.getApplication().getApplicationContext());
    }

    public void setIspLife(ISPLife ispLife) {
        this.ispLife = ispLife;
    }

    public void setIspGameListener(ISPGameListener ispGameListener) {
        this.ispGameListener = ispGameListener;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        // Each call loads the font asset, reads the config and builds a new sdk-db Room database.
        font = Typeface.createFromAsset(application.getAssets(), "fonts/ADOBEHEITISTD-REGULAR.OTF");
        this.application = application;
        ConfigManager.CONFIG_MANAGER.readConfig(application);
        db = Room.databaseBuilder(application.getApplicationContext(), AppDatabase.class, "sdk-db")
                .allowMainThreadQueries()
                .build();
    }

    public AutoLoginLogic getAutoLoginLogic() {
        if (autoLoginLogic == null) {
            autoLoginLogic = new AutoLoginLogic();
        }
        return autoLoginLogic;
    }

    public boolean isCloseBar() {
        return isCloseBar;
    }

    public void setCloseBar(boolean closeBar) {
        isCloseBar = closeBar;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        // A null role clears only this field; the previous roleBean and its FBTools copy stay. A
        // non-null role replaces roleBean with one holding only its role id and server id.
        if (roleInfo == null) {
            SdkLog.info("角色信息未设置");
        }

        if (roleInfo != null) {
            SdkLog.info("设置角色信息：\n" + roleInfo.toString());
            //设置老的
            roleBean = new RoleBean();
            roleBean.setRole_id(roleInfo.getRole_id());
            roleBean.setServer_id(roleInfo.getServer_id());
            FBTools.FB_TOOLS.setRoleOldBean(roleBean);
        }
    }


    public RoleBean getRoleBean() {
        return roleBean;
    }

    public void setRoleBean(RoleBean roleBean) {
        // Keeps FBTools in step, including the null that the logout reply sets.
        this.roleBean = roleBean;
        FBTools.FB_TOOLS.setRoleOldBean(roleBean);
    }

    public int getAppIcon() {
        return appIcon;
    }

    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }

    public void setAppsFlyerKey(String appsFlyerKey) {
        this.appsFlyerKey = appsFlyerKey;
    }

    public IEmailBindResult getiEmailBindResult() {
        return iEmailBindResult;
    }

    public void setiEmailBindResult(IEmailBindResult iEmailBindResult) {
        this.iEmailBindResult = iEmailBindResult;
    }

    public IFragmentListener getiFragmentListener() {
        return iFragmentListener;
    }

    public void setiFragmentListener(IFragmentListener iFragmentListener) {
        this.iFragmentListener = iFragmentListener;
    }

    public GooglePayStorage getPurchasingLogic() {
        // Created on first use; the handlers and billing callbacks all reach the start-bill flag
        // and the saved orders through this one instance.
        if (purchasingLogic == null) {
            purchasingLogic = new GooglePayStorage();
        }
        return purchasingLogic;
    }

    public PurchasingParam getPayParam() {
        return payParam;
    }

    public void setPayParam(PurchasingParam payParam) {
        this.payParam = payParam;
    }

    public AppDatabase getDb() {
        return db;
    }

    public IStartListener getiStartListener() {
        return iStartListener;
    }

    public IReslutReward getiReslutReward() {
        return iReslutReward;
    }

    public SPGameSdkLogic getSpGameSdkLogic() {
        // initData creates the same object when it is missing, so either path leaves a single
        // instance that reports back to this enum.
        if (spGameSdkLogic == null) {
            spGameSdkLogic = new SPGameSdkLogic(this);
        }
        return spGameSdkLogic;
    }

    public LoginPrefs getTokenLogic() {
        if (tokenLogic == null) {
            // Created on first use and shared by every token, init-data and prefs read in this
            // enum.
            tokenLogic = new LoginPrefs();
        }
        return tokenLogic;
    }

    public ILoginListener getiLoginListener() {
        return iLoginListener;
    }

    // Getters in the form Kotlin callers read as properties (GAME_SDK.iLoginListener, .isLogin ...).
    public ILoginListener getILoginListener() {
        return iLoginListener;
    }

    public IFragmentListener getIFragmentListener() {
        return iFragmentListener;
    }

    public IEmailBindResult getIEmailBindResult() {
        return iEmailBindResult;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setmUnityPlayer(UnityPlayer unityPlayer) {
        this.mUnityPlayer = unityPlayer;
    }

    public UnityPlayer getmUnityPlayer() {
        try {
            return mUnityPlayer;
        } catch (Exception e) {
            return null;
        }
    }

    public IPurchasingListener getiPurchasingListener() {
        return iPurchasingListener;
    }

    public boolean isOpenRegistered() {
        if (!SPGameEvent.SPEVENT.isLog()) {
            isOpenRegistered = false;
        }
        return isOpenRegistered;
    }

    public void setOpenRegistered(boolean openRegistered) {
        isOpenRegistered = openRegistered;
    }


    public SignKeyProvider getParamsEncryptionUtils() {
        if (paramsEncryptionUtils == null) {
            paramsEncryptionUtils = new SignKeyProvider();
        }
        return paramsEncryptionUtils;
    }


    public int getSm_state() {
        return sm_state;
    }

    public void setSm_state(int sm_state) {
        this.sm_state = sm_state;
    }
}
