/*
 * Runs the Google, Facebook and Naver sign-in flows. Each provider's success becomes a map holding
 * a token, a provider id and a login_type taken from AutoLoginLogic.LOGIN_TYPES, which is handed
 * to presenter.login with a result tag. Google and Facebook report back through the host
 * activity's onActivityResult, which has to be forwarded to this object's onActivityResult; Naver
 * reports through its own callbacks. startFacebookLogin sets the presenter itself, while the
 * Google and Naver paths use the one given earlier to setPresenter. The same object also fills the
 * login screen's saved-account list from a JSON array of emails.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthLogin;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.navercorp.nid.profile.NidProfileCallback;
import com.navercorp.nid.profile.data.NidProfileResponse;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.CommonPresenter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.autologin.AutoLoginLogic;
import app.resetpassword.LoginFragment;
import app.util.SdkLog;
import app.util.ToastUtils;

/**
 * State is carried in fields from a start call to its result: activity from the last Google or
 * Naver start, loginFragment from the last Google start, presenter from setPresenter or
 * startFacebookLogin, and callbackManager from the last Facebook start.
 */
public class SocialLoginManager {
    public Activity activity;
    public CallbackManager callbackManager;
    public LoginManager loginManager;
    public AccessTokenTracker accessTokenTracker;
    public GoogleSignInOptions googleSignInOptions;

    public CommonPresenter presenter;
    /** The login screen whose loading dialog a failed Google sign-in closes. */
    public LoginFragment loginFragment;

    /**
     * Routes Google results in onActivityResult, and every other code goes to the Facebook
     * callbackManager once one exists. This value therefore has to stay the same between starting
     * sign-in and receiving its result.
     */
    public static int googleRequestCode = 6666;

    // Google Login
    public void startGoogleLogin(Activity activity, LoginFragment loginFragment) {
        this.activity = activity;
        this.loginFragment = loginFragment;
        String server_client_id = SPGameSdk.GAME_SDK.getTokenLogic().getGoogleLoginKey(activity);
        // With no stored Google key there is no server client id to request an ID token for, so
        // the flow stops with a toast and closes the loading dialog.
        if (TextUtils.isEmpty(server_client_id)) {
            ToastUtils.showMessageSafe(activity, "missing GP key");
            if (loginFragment != null) loginFragment.dismissDialog();
            return;
        }
        // Build GoogleSignOption
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(server_client_id)
                .requestEmail()
                .build();

        // Set GoogleSignInClient
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, googleSignInOptions);
        // The ID token requested in the options is what handleGoogleSignInResult later sends as
        // auth_token.
        Intent signIntent = googleSignInClient.getSignInIntent();
        // The result comes back to the host activity under googleRequestCode. It reaches
        // handleGoogleSignInResult only if that activity passes it to this object's
        // onActivityResult.
        activity.startActivityForResult(signIntent, googleRequestCode);
    }

    // Fb Login
    public void startFacebookLogin(Activity activity, CommonPresenter loginPresenter, LoginFragment loginFragment) {
        // Stored on the instance because the success callback below reads the field, not the
        // parameter.
        presenter = loginPresenter;

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };

        loginManager = LoginManager.getInstance();
        // A new CallbackManager replaces any earlier one, and registerCallback on the shared
        // LoginManager attaches the callback below to it. onActivityResult forwards results to
        // whichever manager was created last.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(
                callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // With no presenter the success is dropped before anything is stored.
                        if (presenter == null) return;
                        Map<String, Object> map = new HashMap<>();
                        map.put("facebook_token", loginResult.getAccessToken().getToken());
                        map.put("facebook_id", loginResult.getAccessToken().getUserId());
                        // The LOGIN_TYPES indices used here are 1 for Facebook, 3 for Google and 5
                        // for Naver, so reordering that array changes the login_type sent to the
                        // server.
                        map.put("login_type", AutoLoginLogic.LOGIN_TYPES[1]);
                        
                        // The Facebook token and user id are stored under the static keys in the
                        // Facebook file before presenter.login is called.
                        SPGameSdk.GAME_SDK.getTokenLogic().saveFacebookLoginValue(activity, LoginPrefs.facebookTokenKey, loginResult.getAccessToken().getToken());
                        SPGameSdk.GAME_SDK.getTokenLogic().saveFacebookLoginValue(activity, LoginPrefs.facebookUserIdKey, loginResult.getAccessToken().getUserId());

                        presenter.login(map, "facebookResult");
                    }

                    @Override
                    public void onCancel() {
                        if (loginFragment != null) loginFragment.dismissDialog();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        if (loginFragment != null) loginFragment.dismissDialog();
                        ToastUtils.showMessageSafe(activity, e.getMessage());
                    }
                });
        accessTokenTracker.startTracking();

        // Asks for public_profile and email. The outcome arrives through onActivityResult and the
        // callback registered above.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Builds its own client with default sign-in options, so it does not depend on the options
     * that startGoogleLogin built.
     */
    public static void signOutGoogle(Activity activity) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, gso);
        googleSignInClient.signOut();
    }

    /**
     * Once a Facebook login has created callbackManager, every result other than
     * googleRequestCode goes to it.
     */
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        // The Facebook branch is checked first but excludes googleRequestCode, so a Google result
        // always takes the second branch. Other codes are ignored until a Facebook login has
        // created callbackManager, and a Google result with null data is dropped.
        if (callbackManager != null && requestCode != googleRequestCode) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == googleRequestCode) {
            if (data == null) return;
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    public final void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the catch block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // With no presenter set, the signed-in account is not forwarded.
            if (presenter == null) return;
            Map<String, Object> map = new HashMap<>();
            map.put("auth_token", account.getIdToken());
            map.put("google_id", account.getId());
            map.put("login_type", AutoLoginLogic.LOGIN_TYPES[3]);

            presenter.login(map, "googleResult");

        } catch (ApiException e) {
            SdkLog.info("signInResult:failed code=" + e.getStatusCode());
            SdkLog.info("signInResult:failed code=" + e.getLocalizedMessage());
            SdkLog.info("signInResult:failed code=" + e.getMessage());
            SdkLog.info("signInResult:failed code=" + e.getStatus());
            ToastUtils.showMessageSafe(activity, "Google Login Fail");
            if (loginFragment != null) loginFragment.dismissDialog();
        }
    }

    public void setPresenter(CommonPresenter loginPresenter) {
        this.presenter = loginPresenter;
    }

    /**
     * Rebuilds historyList from the "loginData" array in loginDataJson, where each element must
     * have an "email" string. Each row's delete icon gets the caller's listener, with the element
     * as the view's tag, so the listener reads the account from the view. Clicking a row copies
     * the email into emailInput, clears passwordInput and hides the list.
     */
    public void populateLoginHistory(final Context context,
                                     final EditText emailInput,
                                     final EditText passwordInput,
                                     final LinearLayout emailLayout,
                                     JsonObject loginDataJson,
                                     View.OnClickListener onClickListener,
                                     final LinearLayout historyList) {
        historyList.removeAllViews();
        JsonArray loginData = loginDataJson.getAsJsonArray("loginData");
        // Without a loginData array the list is left empty, and its visibility is not changed.
        if (loginData != null) {
            // Iterate through the JSON array
            for (int i = 0; i < loginData.size(); i++) {
                // Inflate a new item view
                View currentItemView = LayoutInflater.from(context).inflate(R.layout.sp_view_login_item, null);
                RelativeLayout relativeLayout = currentItemView.findViewById(R.id.login_item);
                TextView username = currentItemView.findViewById(R.id.sp_txt_login_item);
                ImageView img_delete = currentItemView.findViewById(R.id.sp_img_login_info_delete);
                View loginLine = currentItemView.findViewById(R.id.login_lilne);
                // Divider rule: rows 0 and 1 keep the layout's default, later rows show the
                // divider, and the last row hides it. With 4 entries, row 2 shows a divider and
                // row 3 does not.
                if (i > 1) {
                    loginLine.setVisibility(View.VISIBLE);
                }

                if (i + 1 == loginData.size()) {
                    loginLine.setVisibility(View.GONE);
                }

                // Set username text
                username.setText(loginData.get(i).getAsJsonObject().get("email").getAsString());

                // Set tag for image_delete
                img_delete.setTag(loginData.get(i).getAsJsonObject());

                // Set onClickListener for image_delete
                img_delete.setOnClickListener(onClickListener);

                // Set tag for relativeLayout
                relativeLayout.setTag(loginData.get(i).getAsJsonObject());

                // Set onClickListener for relativeLayout
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsonObject jsonObject = (JsonObject) v.getTag();

                        emailInput.setText(jsonObject.get("email").getAsString());
                        passwordInput.setText(null);
                        historyList.setVisibility(View.GONE);
                    }
                });

                // Add the item view to the container
                historyList.addView(currentItemView);
            }

            // Show or hide the layout based on data size
            if (loginData.size() >= 1) {
                historyList.setVisibility(View.VISIBLE);
            } else {
                historyList.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The context must be an Activity, because it is cast and kept for toasts. Sign-in takes two
     * steps: authenticate to get an access token, then call the profile API for the Naver id. Both
     * values go to the presenter only when the profile response message is "success".
     */
    public void startNaverLogin(Context context) {
        this.activity = (Activity) context;
        NaverIdLoginSDK.INSTANCE.authenticate(context, new OAuthLoginCallback() {
            @Override
            public void onSuccess() {
                String accessToken = NaverIdLoginSDK.INSTANCE.getAccessToken();

                // Fetch the Naver profile to get the user id
                NidOAuthLogin nidOAuthLogin = new NidOAuthLogin();
                nidOAuthLogin.callProfileApi(new NidProfileCallback<NidProfileResponse>() {
                    @Override
                    public void onSuccess(NidProfileResponse result) {
                        if ("success".equals(result.getMessage())) {
                            String naverId = result.getProfile().getId();

                            // Successfully logged in, pass the Naver credentials to the login presenter
                            Map<String, Object> map = new HashMap<>();
                            map.put("naver_token", accessToken);
                            map.put("naver_id", naverId);
                            map.put("login_type", AutoLoginLogic.LOGIN_TYPES[5]);

                            SocialLoginManager.this.presenter.login(map, "naverResult");
                        } else {
                            // Toasts here use the activity field, set from the context passed in.
                            ToastUtils.showMessageSafe(activity, "Naver Login Fail");
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorDescription) {
                        // Handle the error
                        ToastUtils.showMessageSafe(activity, "Naver Login Fail");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorDescription) {
                        // Handle the failure
                        ToastUtils.showMessageSafe(activity, "Naver Login Fail");
                    }
                });
            }

            // Failures in the first step are only logged; no toast is shown and no dialog is
            // closed.
            @Override
            public void onFailure(int errorCode, String errorDescription) {
                // Handle the failure
                SdkLog.debug("naver fail");
            }

            @Override
            public void onError(int errorCode, String errorDescription) {
                // Handle the error
                SdkLog.debug("naver error");
            }
        });
    }
}
