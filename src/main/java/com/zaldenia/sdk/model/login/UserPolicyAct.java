/*
 * Consent screen shown before the game starts. Two check images record acceptance of a user policy
 * and a games policy in userPolicyChecked and gamesPolicyChecked. The links open the policy page
 * in AgreementActivity with type "1" for the user policy or "2" for the games policy. Start goes
 * ahead only when both are checked: it saves "Y" under prstart_key in the prstart_file_init prefs,
 * calls the start listener's onStartGame if one is set, and finishes. Otherwise it opens
 * UserPolicyDialog. All-start shows both checked and does the same after 300 ms. The back key is
 * swallowed.
 */
package com.zaldenia.sdk.model.login;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.CommonPresenter;

import app.util.ActivityStackManager;
import app.util.PrefsHelper;

public class UserPolicyAct extends CommonActivity<CommonPresenter> {

    public ImageView userPolicyImage;
    /**
     * This flag, not the image, is what start checks. The image only mirrors it.
     */
    public boolean userPolicyChecked = false;
    public ImageView gamesPolicyImage;
    public boolean gamesPolicyChecked = false;

    @Override
    public Object getLayoutViewId() {
        return R.layout.user_policy_act;
    }

    @Override
    public void subscribeEvent(Object message) {

    }

    @Override
    public void baseInit() {

        // Each link and the tip text beside it are both made clickable, and onClick maps each pair
        // to the same action.
        setListener(findViewById(R.id.open_web_p_p));
        setListener(findViewById(R.id.open_web_p));

        setListener(findViewById(R.id.user_games_p_tips));
        setListener(findViewById(R.id.user_policy_user_img_tip));
        userPolicyImage = findViewById(R.id.user_policy_user_img);
        gamesPolicyImage = findViewById(R.id.user_games_p);
        setListener(userPolicyImage);
        setListener(gamesPolicyImage);
        setListener(findViewById(R.id.start));
        setListener(findViewById(R.id.all_start));

    }

    @Override
    public CommonPresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Example: the URL is the API server URL followed by "/site/policy?app_id=", the app id
        // and "&type=1".
        if(view.getId() == R.id.open_web_p_p || view.getId() == R.id.user_policy_user_img_tip){
            String path="/site/policy";
            String pathType="1";
            String url = HttpConfig.HttpConfig.getApiServerUrl();
            String appId = ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID();
            IntentTool.setStringIntent(this,AgreementActivity.class,url+path+"?app_id="+appId+"&type="+pathType);
        }else if(view.getId() == R.id.open_web_p || view.getId() == R.id.user_games_p_tips){
            String path="/site/policy";
            String pathType="2";
            String url = HttpConfig.HttpConfig.getApiServerUrl();
            String appId = ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID();
            IntentTool.setStringIntent(this,AgreementActivity.class,url+path+"?app_id="+appId+"&type="+pathType);
        }else if(view.getId() == R.id.user_policy_user_img){
            // The image is picked from the old flag value before the flip, so it shows the new
            // state: unchecked turns to the pressed image.
            if (userPolicyChecked) {
                userPolicyImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_userpolicy_nochoose));
            } else {
                userPolicyImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_userpolicy_presss));
            }
            userPolicyChecked = !userPolicyChecked;
        }else if(view.getId() == R.id.user_games_p){
            if (gamesPolicyChecked) {
                gamesPolicyImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_userpolicy_nochoose));
            } else {
                gamesPolicyImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_userpolicy_presss));
            }
            gamesPolicyChecked = !gamesPolicyChecked;
        }else if(view.getId() == R.id.start){
            // Both policies must be accepted; if either is unchecked the dialog opens and nothing
            // is saved.
            if(gamesPolicyChecked && userPolicyChecked){
                PrefsHelper.getInstance().put("prstart_file_init","prstart_key","Y",UserPolicyAct.this);
                SPGameSdk gameSdk = SPGameSdk.GAME_SDK;
                if(gameSdk.getiStartListener() != null){
                    gameSdk.getiStartListener().onStartGame();
                }
                ActivityStackManager.getInstance().finishActivity(this);
            }else {
                // Opened without a string extra, so UserPolicyDialog keeps its layout's own text.
                IntentTool.setIntent(this,UserPolicyDialog.class);
            }
        }else if(view.getId() == R.id.all_start){
            // Both images show as pressed at once. The 300 ms delay keeps them visible before the
            // screen finishes.
            userPolicyImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_userpolicy_presss));
            gamesPolicyImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_userpolicy_presss));
            // A Handler created here posts to this thread's looper, so the Runnable runs on the UI
            // thread.
            Handler handler = new Handler();
            Runnable runnable = new Runnable(){
                @Override
                public void run(){
                    PrefsHelper.getInstance().put("prstart_file_init","prstart_key","Y",UserPolicyAct.this);
                    SPGameSdk gameSdk = SPGameSdk.GAME_SDK;
                    if(gameSdk.getiStartListener() != null){
                        gameSdk.getiStartListener().onStartGame();
                    }
                    ActivityStackManager.getInstance().finishActivity(UserPolicyAct.this);
                }
            };
            handler.postDelayed(runnable,300);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as unhandled and super is not called, so back can't dismiss the
        // consent screen.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Already on the UI thread, so the Unity pause call runs at once with this activity.
        UserPolicyAct.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPGameSdk.GAME_SDK.getSpGameSdkLogic().pauseUnity(UserPolicyAct.this);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        UserPolicyAct.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPGameSdk.GAME_SDK.getSpGameSdkLogic().resumeUnity(UserPolicyAct.this);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UserPolicyAct.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SPGameSdk.GAME_SDK.getSpGameSdkLogic().onWindowFocusChanged(true);
            }
        });
    }
}
