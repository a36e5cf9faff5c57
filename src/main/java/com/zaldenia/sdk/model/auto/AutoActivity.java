/*
 * Runs the automatic sign-in screen. baseInit shows AutoLoginFragment with the saved user name and
 * login type taken from the intent's "bundle" extra, then queues message 2 on a LoginHandler; two
 * seconds later that handler sends the stored credentials to the presenter. Results arrive in
 * onSuccueesData under the same key strings the handler passes to presenter.login. On code 200 the
 * token and the auto-login record are saved and message 3 is queued to report success; any other
 * code sends the user to LoginActivity. The stopped flag makes the handler drop messages while the
 * screen is hidden, and onRestart queues the flow again.
 */
package com.zaldenia.sdk.model.auto;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.login.LoginActivity;

import app.auth.LoginPrefs;
import app.util.ActivityStackManager;
import app.util.ToastUtil;

import app.autologin.LoginCallback;

import ui.login.AutoLoginFragment;
import ui.login.LoginSuccessFragment;

public class AutoActivity extends CommonActivity<CommonPresenter> implements LoginCallback {

    /**
     * Set in baseInit to a LoginHandler bound to this activity; the static accessors below give
     * that handler and its callbacks access to these public fields.
     */
    public Handler handler;
    public Bundle extras;
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    /**
     * Shown first by baseInit; LoginHandler disables its cancel button as soon as step 2 starts.
     */
    public AutoLoginFragment autoFragment;
    /**
     * Created in baseInit but given arguments only by LoginHandler step 1; onRestart checks
     * whether it is visible to decide which message to queue.
     */
    public LoginSuccessFragment successFragment;
    /**
     * True from onStop or onDestroy until the next onRestart; LoginHandler returns at once from
     * every message while it is set.
     */
    public boolean stopped = false;
    /**
     * Checked before the key switch in onSuccueesData, so it applies to every login kind: stored
     * auto-login and token data are cleared and the screen closes without opening LoginActivity.
     */
    public static final int USER_DELETED=300041;
    /**
     * Result of the last successful login, kept from onSuccueesData.
     */
    public LoginBean loginBean;

    /**
     * Static accessors used by LoginHandler and the callbacks; they read or write the public
     * fields directly with no null checks.
     */
    public static boolean isStopped(AutoActivity activity) {
        return activity.stopped;
    }

    public static FragmentManager getHostFragmentManager(AutoActivity activity) {
        return activity.fragmentManager;
    }

    public static Bundle getExtras(AutoActivity activity) {
        return activity.extras;
    }

    public static LoginSuccessFragment getSuccessFragment(AutoActivity activity) {
        return activity.successFragment;
    }

    public static Handler getHandler(AutoActivity activity) {
        return activity.handler;
    }

    public static void goToLogin(AutoActivity activity) {
        activity.goToLoginScreen();
    }

    /**
     * Replaces the stored transaction and returns the same object, so a caller can keep using it.
     */
    public static FragmentTransaction setTransaction(AutoActivity activity, FragmentTransaction transaction) {
        activity.transaction = transaction;
        return transaction;
    }

    @Override
    public void baseInit() {
        handler = new LoginHandler(this);
        // The intent must carry a "bundle" extra, because the next lines read from it without a
        // null check; the fragment gets the name under "userName" and the type under "login_type".
        extras=getIntent().getBundleExtra("bundle");
        autoFragment = new AutoLoginFragment();
        autoFragment.setCallback(this);
        successFragment = new LoginSuccessFragment();
        Bundle bundle=new Bundle();
        bundle.putString("userName",extras.getString("username_key"));
        bundle.putString("login_type",extras.getString("login_type"));
        autoFragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.sp_main_content, autoFragment)
                .commit();
        // The delay lets cancelAutoLogin remove message 2 before any request is sent.
        handler.sendEmptyMessageDelayed(2, 2000);
    }

    @Override
    public void subscribeEvent(Object o) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Unity is resumed here and paused in onPause, and both calls are posted through
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPGameSdk.GAME_SDK.getSpGameSdkLogic().resumeUnity(AutoActivity.this);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPGameSdk.GAME_SDK.getSpGameSdkLogic().pauseUnity(AutoActivity.this);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPGameSdk.GAME_SDK.getSpGameSdkLogic().onWindowFocusChanged(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopped = true;
    }

    @Override
    public void cancelAutoLogin() {
        // The fragment reaches this method as its LoginCallback, which is set in baseInit. handler
        // is null before baseInit runs, hence the guard. Removing messages 1 to 3 clears every
        // pending step, but only while the step is still queued.
        if(handler==null) return;
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this,this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        stopped = false;
        if (successFragment.isVisible()) {
            handler.sendEmptyMessageDelayed(4, 2000);
        } else {
            handler.sendEmptyMessageDelayed(2, 3000);
        }
    }

    @Override
    public void onSuccueesData(int code, String message, Object result, String key) {
        super.onSuccueesData(code, message, result, key);
        if(code==USER_DELETED ){
            SPGameSdk sdk = SPGameSdk.GAME_SDK;
            sdk.getAutoLoginLogic().clearAutoLogin(this);
            sdk.getTokenLogic().clearLoginToken(this);
            ActivityStackManager.getInstance().finishActivity(this);
            return;
        }
        switch (key) {
            case "LoginResult":
                // Only code 200 counts as success. Any other code logs out of Facebook, shows the
                // server message, opens LoginActivity and closes this screen, and every key below
                // repeats this.
                if (code==200){
                    loginBean=(LoginBean)result;
                    SPGameSdk sdk = SPGameSdk.GAME_SDK;
                    sdk.getTokenLogic().saveLoginData(this,loginBean.getLogin_token(),loginBean);
                    // The account type decides what is stored for the next auto-login. Type 1 also
                    // stores the password read from extras, so extras must hold "password". Types
                    // 5 and 6 store "google" and "kakao", and type 2 stores the user name as
                    // "tourist". Any other value stores the uuid as "facebook": for example, type
                    // 3 saves getUuid() with type "facebook".
                    if(loginBean.getAccount_type() == 1){
                        sdk.getAutoLoginLogic().saveLogin(this,loginBean.getUsername(),extras.get("password").toString(),"login",loginBean.getUsername());
                    }else if(loginBean.getAccount_type() == 5){
                        sdk.getAutoLoginLogic().saveLogin(this,loginBean.getUsername(),"","google",loginBean.getUsername());
                    }else if(loginBean.getAccount_type() == 6){
                        sdk.getAutoLoginLogic().saveLogin(this,loginBean.getUsername(),"","kakao",loginBean.getUsername());
                    }else {
                        sdk.getAutoLoginLogic().saveLogin(this,loginBean.getAccount_type() == 2 ? loginBean.getUsername() : loginBean.getUuid(),"", loginBean.getAccount_type() == 2 ? "tourist": "facebook",loginBean.getUsername());
                    }
                    SPGameEvent.SPEVENT.afLogin("auto");
                    // Message 3 after 1000 ms reports the login to the SDK listener and closes the
                    // screen.
                    if(handler==null) return;
                    handler.sendEmptyMessageDelayed(3, 1000);
                } else {
                    LoginManager.getInstance().logOut();
                    ToastUtil.showMessageSafe(this, message);
                    IntentTool.setIntent(this, LoginActivity.class);
                    ActivityStackManager.getInstance().finishActivity(this);
                }
                break;
            case "FacebookResult":
                if (code==200){
                    loginBean=(LoginBean)result;
                    SPGameSdk sdk = SPGameSdk.GAME_SDK;
                    sdk.getTokenLogic().saveLoginData(this, loginBean.getLogin_token(),loginBean);
                    // The current Facebook token and user id are stored because LoginHandler reads
                    // these stored values instead of the live token when the init data has fb_open
                    // equal to 0.
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        sdk.getTokenLogic().saveFacebookLoginValue(this, LoginPrefs.facebookTokenKey, accessToken.getToken());
                        sdk.getTokenLogic().saveFacebookLoginValue(this, LoginPrefs.facebookUserIdKey, accessToken.getUserId());
                    }
                    // Unlike the "LoginResult" branch, the second argument here is the literal
                    // "facebook" rather than an empty string.
                    sdk.getAutoLoginLogic().saveLogin(this,loginBean.getUsername(),"facebook","facebook",loginBean.getUsername());
                    SPGameEvent.SPEVENT.afLogin("auto");
                    if(handler==null) return;
                    handler.sendEmptyMessageDelayed(3, 1000);
                } else {
                    LoginManager.getInstance().logOut();
                    ToastUtil.showMessageSafe(this, message);
                    IntentTool.setIntent(this, LoginActivity.class);
                    ActivityStackManager.getInstance().finishActivity(this);
                }
                break;
            case "GoogleLoginResult":
                if (code==200){
                    loginBean=(LoginBean)result;
                    SPGameSdk sdk = SPGameSdk.GAME_SDK;
                    sdk.getTokenLogic().saveLoginData(this,loginBean.getLogin_token(),loginBean);
                    sdk.getAutoLoginLogic().saveLogin(this,loginBean.getUsername(),"","google",loginBean.getUsername());
                    SPGameEvent.SPEVENT.afLogin("auto");
                    if(handler==null) return;
                    handler.sendEmptyMessageDelayed(3, 1000);
                } else {
                    LoginManager.getInstance().logOut();
                    ToastUtil.showMessageSafe(this, message);
                    IntentTool.setIntent(this, LoginActivity.class);
                    ActivityStackManager.getInstance().finishActivity(this);
                }
                break;
            case "KakaoLoginResult":
                if (code==200){
                    loginBean=(LoginBean)result;
                    SPGameSdk sdk = SPGameSdk.GAME_SDK;
                    sdk.getTokenLogic().saveLoginData(this,loginBean.getLogin_token(),loginBean);
                    sdk.getAutoLoginLogic().saveLogin(this,loginBean.getUsername(),"","kakao",loginBean.getUsername());
                    SPGameEvent.SPEVENT.afLogin("auto");
                    if(handler==null) return;
                    handler.sendEmptyMessageDelayed(3, 1000);
                } else {
                    LoginManager.getInstance().logOut();
                    ToastUtil.showMessageSafe(this, message);
                    IntentTool.setIntent(this, LoginActivity.class);
                    ActivityStackManager.getInstance().finishActivity(this);
                }
                break;
            // The lowercase key matches the one NaverProfileCallback passes to the presenter.
            case "naverResult":
                if (code==200){
                    loginBean=(LoginBean)result;
                    SPGameSdk sdk = SPGameSdk.GAME_SDK;
                    sdk.getTokenLogic().saveLoginData(this,loginBean.getLogin_token(),loginBean);
                    sdk.getAutoLoginLogic().saveLogin(this,loginBean.getUsername(),"","naver",loginBean.getUsername());
                    SPGameEvent.SPEVENT.afLogin("auto");
                    if(handler==null) return;
                    handler.sendEmptyMessageDelayed(3, 1000);
                } else {
                    LoginManager.getInstance().logOut();
                    ToastUtil.showMessageSafe(this, message);
                    IntentTool.setIntent(this, LoginActivity.class);
                    ActivityStackManager.getInstance().finishActivity(this);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Unlike the failure branches in onSuccueesData, this also clears the saved auto-login record
     * before opening LoginActivity; NaverProfileCallback reaches it through
     * AutoActivity.goToLogin.
     */
    public final void goToLoginScreen() {
        SPGameSdk.GAME_SDK.getAutoLoginLogic().clearAutoLogin(this);
        IntentTool.setIntent(this, LoginActivity.class);
        ActivityStackManager.getInstance().finishActivity(this);
    }

    @Override
    public void failData(int code, String message, String key) {
        super.failData(code, message, key);
        SPGameSdk sdk = SPGameSdk.GAME_SDK;
        if (sdk.getiLoginListener() != null) {
            sdk.getiLoginListener().loginFail();
        }
        ActivityStackManager.getInstance().finishActivity(this);
    }
}
