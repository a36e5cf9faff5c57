/*
 * Dialog-style activity that shows a message and closes through its submit or close button, while
 * the back key is ignored. When it is started with a non-empty string extra under
 * IntentTool.strType, the message becomes the deleted_title string with its "emaildata"
 * placeholder replaced by one of two support addresses. Which address is used depends on whether
 * the configured API server contains "sm".
 */
package com.zaldenia.sdk.model.login;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.CommonPresenter;

import app.util.ActivityStackManager;

public class UserPolicyDialog extends CommonActivity<CommonPresenter> {

    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_userpolicy;
    }

    @Override
    public void subscribeEvent(Object message) {

    }

    @Override
    public void baseInit() {

        TextView textView = findViewById(R.id.dialog_userpolicy_content);

        String inputData = getIntent().getStringExtra(IntentTool.strType);
        // The extra is only tested for emptiness and its content is never shown. Without it, as
        // when UserPolicyAct opens this dialog, the layout text stays.
        if(!TextUtils.isEmpty(inputData)){
            String textData = getResources().getString(R.string.deleted_title);
            // contains is a substring test, so any API server value with "sm" anywhere in it picks
            // the first address.
            if(ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer().contains("sm")){
                String oldString = "emaildata";
                String newString = "help@alpha-studio.example";
                textData = textData.replace(oldString,newString);
            }else {
                String oldString = "emaildata";
                String newString = "help@beta-studio.example";
                textData = textData.replace(oldString,newString);
            }

            textView.setText(textData);
        }

        // Both buttons do the same thing: they finish this activity through the stack manager.
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackManager.getInstance().finishActivity(UserPolicyDialog.this);
            }
        });
        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackManager.getInstance().finishActivity(UserPolicyDialog.this);
            }
        });

    }

    @Override
    public CommonPresenter createPresenter() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows all keys, so back can't dismiss the dialog; only its two buttons close it.
        return false;
    }
}
