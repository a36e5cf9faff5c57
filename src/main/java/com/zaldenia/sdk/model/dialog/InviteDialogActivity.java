/*
 * Shows an invite-code dialog: a text field with a clear icon, a submit button and an exit button.
 * Submitting a non-empty code opens a loading dialog and sends the code through the presenter's
 * bindCode. The success, failure, completion and dismiss callbacks all close the loading dialog.
 * Only a success reply with code 200 sets result 5000 and finishes the activity, while any other
 * code shows a failure toast and keeps the dialog open.
 */
package com.zaldenia.sdk.model.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.HashMap;
import java.util.Map;

import app.ui.LoadingDialog;
import app.util.ActivityStackManager;
import app.util.ToastUtil;

public class InviteDialogActivity extends CommonActivity<CommonPresenter> {

    public EditText codeInput;
    public TextView submitButton;
    public ImageView clearButton;
    public ImageView exitButton;
    public LoadingDialog loadDialog;

    public String code;

    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_invite_code;
    }

    @Override
    public void baseInit() {
        codeInput = findViewById(R.id.dialog_invitecode);
        exitButton = findViewById(R.id.fl_exit);
        clearButton = findViewById(R.id.iv_email_clear);
        submitButton = findViewById(R.id.tv_submit);
        setListener(submitButton);
        setListener(clearButton);
        setListener(exitButton);
        // Shows the clear icon only while the field holds at least one character; clearing the
        // text hides it again through the same listener.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) {
                    getClearView(InviteDialogActivity.this).setVisibility(View.VISIBLE);
                } else {
                    getClearView(InviteDialogActivity.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.fl_exit) {
            // Exit goes through onBackPressed rather than ActivityStackManager, so it follows the
            // normal back handling.
            InviteDialogActivity.this.onBackPressed();

        } else if (i == R.id.tv_submit) {
            code = codeInput.getText().toString();
            // An empty code is stopped here with a toast, so no request is sent and no loading
            // dialog is opened.
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showMessageSafe(this, "null");
                return;
            }
            // A new loading dialog is made for each submit, and the field keeps the latest so the
            // callbacks can dismiss it.
            loadDialog = new LoadingDialog();
            loadDialog.show(getSupportFragmentManager(), "loadDialog");
            Map<String, Object> param = new HashMap<>();
            param.put("code", code);
            // The request map carries one entry, "code", with the raw text as typed.
            presenter.bindCode(param);

        } else if (i == R.id.iv_email_clear) {
            codeInput.setText(null);

        }
    }

    /**
     * Returns the clear icon held by the given activity, which lets the anonymous text watcher
     * reach it.
     */
    public static ImageView getClearView(InviteDialogActivity activity) {
        return activity.clearButton;
    }

    @Override
    public void subscribeEvent(Object object) {

    }

    @Override
    public void onSuccueesData(int code, String message, Object modelBean, String type) {
        super.onSuccueesData(code, message, modelBean, type);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        // The status code, not the callback itself, decides the outcome: 200 finishes, any other
        // value keeps the dialog for another try.
        if (code == 200) {
            ToastUtil.showResultCode(this, R.string.invite_success);
            // The caller receives 5000 as the result code when this activity was started for a
            // result.
            InviteDialogActivity.this.setResult(5000);
            ActivityStackManager.getInstance().finishActivity(InviteDialogActivity.this);
        } else {
            ToastUtil.showResultCode(this, R.string.invite_fail);
        }

    }

    @Override
    public void failData(int code, String message, String type) {
        super.failData(code, message, type);
        // Each end-of-request path dismisses the loading dialog, so it closes whichever of them
        // the presenter calls.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void onCompleted(String type) {
        super.onCompleted(type);
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
