/*
 * Keeps the SDK's login and init state in named preference files through PrefsHelper.
 * tokenFileName holds tokens, account data and init settings; cafeFileName holds the open flag,
 * pop times, cafe URL and services URL; registerFileName holds register counters;
 * facebookLgTkFileName holds Facebook login values. saveInitData unpacks the server's init
 * response into these keys and also keeps a serialized copy, and saveLoginData does the same for a
 * login response before marking the SDK logged in. getInitBean depends on both: it rebuilds the
 * init copy but turns log_on off unless the init status stored by saveLoginData is 1. The device
 * uid is also mirrored to a file on external storage and read back from there when preferences
 * lack it.
 */
package app.auth;

import android.content.Context;
import android.text.TextUtils;

import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.bean.LoginBean;

import java.io.File;
import java.util.Map;

import app.util.DateUtils;
import app.util.FileUtil;
import app.util.PrefsHelper;
import app.util.SdkLog;
import app.util.SerializeUtil;

/**
 * Key names are public mutable fields. Changing one moves both its getter and its setter, and
 * values already stored under the old name are no longer read.
 */
public class LoginPrefs {
    /**
     * Static so that the Facebook login callback can store values under the same keys through
     * saveFacebookLoginValue. These entries live in facebookLgTkFileName, not in the token file.
     */
    public static String facebookTokenKey = "facebook_token_key";
    public static String facebookUserIdKey = "facebook_userid_key";
    public static String facebookBsTokenKey = "facebook_bs_token_key";


    /**
     * Most getters and setters use this file. A key read from the wrong file finds nothing, so a
     * getter must name the same file as its setter; for example, the open flag and pop times are
     * kept in cafeFileName instead.
     */
    public String tokenFileName = "token_file";
    public String accessTokenKey = "access_token_key";
    public String loginTokenKey = "login_token";
    public String userUuidKey = "useruuid_key"; //用户 uuid
    public String deviceUidKey = "device_uid"; //设备 uid
    public String accountTypeKey = "account_type";
    public String usernameKey = "username_key";
    public String emailKey = "email_key";
    public String accessTokenTypeKey = "access_token_type_key";
    public String initDataKey = "initdata_key";
    public String fcmTokenKey = "fcmToken_key";
    public String loginFacebookKey = "login_facebook_key";
    public String loginTouristKey = "login_tourist_key";
    public String loginGoogleKey = "login_google_key";
    public String loginKakaoKey = "login_kakao_key";
    public String loginNaverKey = "login_naver_key";
    public String stateKey = "state_key";
    public String defrayKey = "defray_key";
    public String shareLinkKey = "share_link";
    public String registerDayKey = "register_day";
    public String registerIntervalKey = "register_interval";
    /**
     * Register values (the per-day count, interval, last time and number) are kept in this file,
     * apart from the token file.
     */
    public String registerFileName = "register_file";
    public String registerLastTimeKey = "register_lastTime";
    public String registerNumberKey = "register_number";
    public String userLevelStatusKey = "user_level_status";
    public String kakaoKey = "kakao_key";
    public String googleLoginKey = "google_login_key";
    public String cafeIdKey = "cafeId_key";
    public String cafeClientIdKey = "cafe_celint_id";
    public String cafeAppKey = "cafe_appkey";
    public String naverLoginId = "naver_login_id";
    public String naverLoginSecret = "naver_login_secret";
    public String testDevicesKey = "test_devices_key";


    public String cafeFileName = "cafefile";
    public String openKey = "openkey";
    public String popTimesKey = "pop_times";
    public String cafeUrlKey = "cafe_url";
    public String popTimesOldKey = "pop_times_old";
    public String dateTimeKey = "date_time";

    public String servicesUrlKey = "services_url";

    /**
     * Every Facebook value goes through saveFacebookLoginValue into this file, and
     * getFacebookLoginData and clearFacebookLoginData pass this whole file to PrefsHelper.
     */
    public String facebookLgTkFileName = "facebook_lg_tk_file";

    /**
     * Nothing to set up: every accessor here takes its Context.
     */
    public void init(Context context) {
    }

    public int getLoginKakao(Context context) {
        return PrefsHelper.getInstance().getInt(tokenFileName, loginKakaoKey, context);
    }

    public int getLoginNaver(Context context) {
        return PrefsHelper.getInstance().getInt(tokenFileName, loginNaverKey, context);
    }
    /**
     * 1 shows the cancel button on the auto-login screen. Nothing in the SDK stores the flag, so
     * the button shows unless a value is kept under "auto_login_cancel".
     */
    public int getAutoLoginCancelFlag(Context context) {
        String flag = PrefsHelper.getInstance().getString(tokenFileName, "auto_login_cancel", context);
        // The string read only tells an unset key apart from a stored one. When something is
        // stored, the int read of the same key gives the result; for example, a stored 0 hides the
        // button.
        return TextUtils.isEmpty(flag) ? 1 : PrefsHelper.getInstance().getInt(tokenFileName, "auto_login_cancel", context);
    }

    public String getLoginToken(Context context) {
        return PrefsHelper.getInstance().getString(tokenFileName, loginTokenKey, context);
    }

    public int getLoginTourist(Context context) {
        return PrefsHelper.getInstance().getInt(tokenFileName, loginTouristKey, context);
    }

    public String getNaverLoginId(Context context) {
        return PrefsHelper.getInstance().getStringValue(tokenFileName, naverLoginId, context);
    }

    public String getNaverLoginSecret(Context context) {
        return PrefsHelper.getInstance().getStringValue(tokenFileName, naverLoginSecret, context);
    }

    public int getPopTimes(Context context) {
        return PrefsHelper.getInstance().getInt(cafeFileName, popTimesKey, context);
    }

    public int getPopTimesOld(Context context) {
        return PrefsHelper.getInstance().getInt(cafeFileName, popTimesOldKey, context);
    }

    public long getRegisterLastTime(Context context) {
        return PrefsHelper.getInstance().getLong(registerFileName, registerLastTimeKey, context);
    }

    public int getRegisterDay(Context context) {
        // The key is today's date from DateUtils.today(), so each day has its own count. A value
        // that saveRegisterDay stored yesterday is not what today's call reads.
        return PrefsHelper.getInstance().getInt(registerFileName, DateUtils.today(), context);
    }

    public String getServicesUrl(Context context) {
        return PrefsHelper.getInstance().getString(cafeFileName, servicesUrlKey, context);
    }

    public String getShareLink(Context context) {
        return PrefsHelper.getInstance().getStringValue(tokenFileName, shareLinkKey, context);
    }

    public String getTestDevices(Context context) {
        return PrefsHelper.getInstance().getString(tokenFileName, testDevicesKey, context);
    }

    public int getUserLevelStatus(Context context) {
        return PrefsHelper.getInstance().getInt(tokenFileName, userLevelStatusKey, context);
    }

    /**
     * The server's bind-code switch (0 off, 1 on): init's "state", which saveInitData stores.
     */
    public int getBindCodeState(Context context) {
        return PrefsHelper.getInstance().getInt(tokenFileName, stateKey, context);
    }

    /**
     * Prefers the uid that saveInitData stored in preferences and falls back to the external copy
     * when that is empty. A uid found in the file is not written back, so each such call reads the
     * file again. If neither source has one, the empty preference value is returned.
     */
    public String getDeviceUid(Context context) {
        String uid = PrefsHelper.getInstance().getString(tokenFileName, deviceUidKey, context);
        if (TextUtils.isEmpty(uid)) {
            // 如果 uid 为空，尝试从文件中读取
            byte[] bytes = FileUtil.readFileBytes(context, FileUtil.getExternalStoragePath() + File.separator
                    + "zaldenia/data/" + context.getPackageName() + "/" + "info_uid");
            if (bytes != null) {
                // Bytes are decoded with the platform default charset, the same charset
                // String.getBytes() used when saveInitData encoded them.
                uid = new String(bytes);
            }
        }
        return uid;
    }

    public String getUsername(Context context) {
        return PrefsHelper.getInstance().getString(tokenFileName, usernameKey, context);
    }

    public String getUserUuid(Context context) {
        return PrefsHelper.getInstance().getString(tokenFileName, userUuidKey, context);
    }

    /**
     * initBean and its uid must be non-null. The uid is stored at the start and turned into bytes
     * at the end, so a null uid throws only after every preference write has already run.
     */
    public void saveInitData(Context context, String access_token, InitBean initBean) {

        PrefsHelper.getInstance().put(tokenFileName, accessTokenKey, access_token, context);
        PrefsHelper.getInstance().put(tokenFileName, deviceUidKey, initBean.getUid(), context);
        // Login-way switches are written only when the response includes them; otherwise the
        // values from an earlier init stay in place.
        if (initBean.getLogin_way() != null) {
            PrefsHelper.getInstance().put(tokenFileName, loginFacebookKey, initBean.getLogin_way().getFacebook(), context);
            PrefsHelper.getInstance().put(tokenFileName, loginTouristKey, initBean.getLogin_way().getTourist(), context);
            PrefsHelper.getInstance().put(tokenFileName, loginGoogleKey, initBean.getLogin_way().getGoogle(), context);
            PrefsHelper.getInstance().put(tokenFileName, loginKakaoKey, initBean.getLogin_way().getKakao(), context);
            PrefsHelper.getInstance().put(tokenFileName, loginNaverKey, initBean.getLogin_way().getNaver(), context);
        }
        // The literal "logOnKey" is shared with getLogOn. getInitBean may override log_on in the
        // bean it returns, but it never changes this stored value.
        PrefsHelper.getInstance().put(tokenFileName, "logOnKey", initBean.getLog_on(), context);
        // Flush count and flush time go to registerFileName through the public savers, so they
        // land beside the register counters that other callers update.
        saveRegisterNumber(context, initBean.getFlush_num());
        saveRegisterInterval(context, initBean.getFlush_time());
        PrefsHelper.getInstance().put(tokenFileName, stateKey, initBean.getState(), context);

        // The whole bean is also kept as one serialized string for getInitBean. The fields stored
        // under their own keys are copies taken at this moment, and saveInitBean does not refresh
        // them.
        String sJson = SerializeUtil.serialize(initBean);
        PrefsHelper.getInstance().put(tokenFileName, initDataKey, sJson, context);
        PrefsHelper.getInstance().put(tokenFileName, defrayKey, initBean.getDefray_key(), context);
        PrefsHelper.getInstance().put(tokenFileName, userLevelStatusKey, initBean.getUser_level_status(), context);
        PrefsHelper.getInstance().put(tokenFileName, kakaoKey, initBean.getKakao_key(), context);
        PrefsHelper.getInstance().put(tokenFileName, googleLoginKey, initBean.getGoogle_key(), context);
        PrefsHelper.getInstance().put(tokenFileName, cafeIdKey, initBean.getNaver_cafe_id(), context);
        PrefsHelper.getInstance().put(tokenFileName, cafeClientIdKey, initBean.getNaver_client_id(), context);
        PrefsHelper.getInstance().put(tokenFileName, cafeAppKey, initBean.getNaver_client_secret(), context);
        // The open flag, pop times, cafe URL and services URL go to cafeFileName, and their
        // getters read that file.
        PrefsHelper.getInstance().put(cafeFileName, openKey, initBean.getOpen(), context);
        PrefsHelper.getInstance().put(cafeFileName, popTimesKey, initBean.getPop_times(), context);
        PrefsHelper.getInstance().put(cafeFileName, cafeUrlKey, initBean.getCafe_url(), context);

        PrefsHelper.getInstance().put(cafeFileName, servicesUrlKey, initBean.getServices_url(), context);
        PrefsHelper.getInstance().put(tokenFileName, naverLoginId, initBean.getGame_naver_client_id(), context);
        PrefsHelper.getInstance().put(tokenFileName, naverLoginSecret, initBean.getGame_naver_client_secret(), context);
        // Mirror the device uid to external storage.
        FileUtil.saveFileToExternalStorage(context, initBean.getUid().getBytes(), "zaldenia/data/" + context.getPackageName(), "info_uid");

    }

    public void saveEmail(Context context, String email) {
        PrefsHelper.getInstance().put(tokenFileName, emailKey, email, context);
    }

    public void savePopTimesOld(Context context, int popTimesOld) {
        PrefsHelper.getInstance().put(cafeFileName, popTimesOldKey, popTimesOld, context);
    }

    public void saveLoginCode(Context context, String login_code) {
        PrefsHelper.getInstance().put(tokenFileName, "login_code", login_code, context);
    }


    public int getAccountType(Context context) {

        // With no PrefsHelper instance this returns 0 instead of calling through, just as getEmail
        // returns an empty string; the other getters have no such check.
        if(PrefsHelper.getInstance() == null) return 0;

        return PrefsHelper.getInstance().getInt(tokenFileName, accountTypeKey, context);
    }

    public String getEmail(Context context) {

        if(PrefsHelper.getInstance() == null) return "";

        return PrefsHelper.getInstance().getString(tokenFileName, emailKey, context);
    }

    public long getDateTime(Context context) {
        return PrefsHelper.getInstance().getLong(cafeFileName, dateTimeKey, context);
    }

    public String getCafeId(Context context) {
        return PrefsHelper.getInstance().getString(tokenFileName, cafeIdKey, context);
    }

    public int getOpen(Context context) {
        return PrefsHelper.getInstance().getInt(cafeFileName, openKey, context);
    }

    public String getCafeAppKey(Context context) {
        return PrefsHelper.getInstance().getString(tokenFileName, cafeAppKey, context);
    }

    public String getCafeClientId(Context context) {
        return PrefsHelper.getInstance().getString(tokenFileName, cafeClientIdKey, context);
    }

    public String getCafeUrl(Context context) {
        return PrefsHelper.getInstance().getString(cafeFileName, cafeUrlKey, context);
    }

    public int getRegisterNumber(Context context) {
        return PrefsHelper.getInstance().getInt(registerFileName, registerNumberKey, context);
    }

    public String getDefrayKey(Context context) {
        return PrefsHelper.getInstance().getStringDefaultZero(tokenFileName, defrayKey, context);
    }

    public Map<String, Object> getFacebookLoginData(Context context) {
        return PrefsHelper.getInstance().getAll2(facebookLgTkFileName, context);

    }

    public String getFacebookBsToken(Context context) {
        return PrefsHelper.getInstance().getStringValue(facebookLgTkFileName, facebookBsTokenKey, context );

    }

    public String getFcmToken(Context context) {
        return PrefsHelper.getInstance().getString(tokenFileName, fcmTokenKey, context);
    }

    public String getGoogleLoginKey(Context context) {

        return PrefsHelper.getInstance().getStringValue(tokenFileName, googleLoginKey, context);
    }

    public int getRegisterInterval(Context context) {

        return PrefsHelper.getInstance().getInt(registerFileName, registerIntervalKey, context);
    }

    /**
     * Never returns null: with a null context, no stored JSON, or a deserialize that yields null,
     * a fresh InitBean is used. The log_on override changes only the returned object and is not
     * saved. For example, after a login stored init_status 0, an init log_on of "1" comes back
     * here as "0", while getLogOn still returns "1".
     */
    public InitBean getInitBean(Context context) {
        InitBean initBean = null;

        if (context != null) {
            String json = PrefsHelper.getInstance().getString(tokenFileName, initDataKey, context);

            if (!TextUtils.isEmpty(json)) {
                initBean = (InitBean) SerializeUtil.deserialize(json);
            }
        }

        if (initBean == null) {
            initBean = new InitBean();
        }

        // Any init status other than 1, including whatever getInt gives before a login has stored
        // one, turns log_on off.
        if (getInitStatus(context) != 1) {
            initBean.setLog_on("0");
        }

        return initBean;
    }


    /**
     * Written by saveLoginData from the login response's init_status.
     */
    public int getInitStatus(Context context) {
        return PrefsHelper.getInstance().getInt(tokenFileName, "init_status_key", context);
    }


    public String getKakaoKey(Context context) {
        return PrefsHelper.getInstance().getStringValue(tokenFileName, kakaoKey, context);
    }

    public String getLogOn(Context context) {
        return PrefsHelper.getInstance().getString(tokenFileName, "logOnKey", context);
    }

    public String getLoginCode(Context context) {
        return PrefsHelper.getInstance().getString(tokenFileName, "login_code", context);
    }


    public int getLoginFacebook(Context context) {
        return PrefsHelper.getInstance().getInt(tokenFileName, loginFacebookKey, context);
    }

    public int getLoginGoogle(Context context) {
        return PrefsHelper.getInstance().getInt(tokenFileName, loginGoogleKey, context);

    }

    public void clearLoginToken(Context context) {
        // Writes an empty string instead of removing the key; clearAccessToken does the same for
        // the init access token.
        PrefsHelper.getInstance().put(tokenFileName, loginTokenKey, "", context);

    }

    public void clearAccessToken(Context context) {
        PrefsHelper.getInstance().put(tokenFileName, accessTokenKey, "", context);

    }

    public String getAccessToken(Context context) {
        return PrefsHelper.getInstance().getString(tokenFileName, accessTokenKey, context);
    }

    public void saveLoginToken(Context context, String login_token) {
        PrefsHelper.getInstance().put(tokenFileName, loginTokenKey, login_token, context);
    }

    /**
     * Accepts any key in tokenFileName, so it can overwrite a named key such as loginTokenKey;
     * getTokenValue reads these values back.
     */
    public void saveTokenValue(Context context, String token_value, String key) {
        PrefsHelper.getInstance().put(tokenFileName, key, token_value, context);
    }

    public void saveFcmToken(Context context, String token_value) {
        PrefsHelper.getInstance().put(tokenFileName, fcmTokenKey, token_value, context);

    }

    public void saveRegisterDay(Context context, int register_day) {
        // Stored under today's date key, so it counts only for getRegisterDay calls made on the
        // same day.
        PrefsHelper.getInstance().put(registerFileName, DateUtils.today(), register_day, context);
    }

    public void saveRegisterLastTime(Context context, long timeMillis) {
        PrefsHelper.getInstance().put(registerFileName, registerLastTimeKey, timeMillis, context);

    }

    public void saveRegisterInterval(Context context, int register_interval) {
        PrefsHelper.getInstance().put(registerFileName, registerIntervalKey, register_interval, context);

    }


    public void saveShareLink(Context context, String share_link) {
        PrefsHelper.getInstance().put(tokenFileName, shareLinkKey, share_link, context);

    }

    public void saveUserUuid(Context context, String user_uuid) {
        PrefsHelper.getInstance().put(tokenFileName, userUuidKey, user_uuid, context);
    }

    public void saveDateTime(Context context, long dateTime) {
        PrefsHelper.getInstance().put(cafeFileName, dateTimeKey, dateTime, context);
    }

    /**
     * Replaces only the serialized copy, so the separate keys that saveInitData wrote, such as the
     * login-way switches, keep their older values. A null bean leaves the stored copy untouched.
     */
    public void saveInitBean(InitBean initBean, Context context) {
        if (initBean == null) {
            return;
        }

        String dateJson = SerializeUtil.serialize(initBean);
        PrefsHelper.getInstance().put(tokenFileName, initDataKey, dateJson, context);
    }

    /**
     * The token passed here becomes the login token, separate from the access token that
     * saveInitData keeps. All preferences are written before the SDK is marked logged in and the
     * push token is synced. A business token is stored only when it is non-empty, so an earlier
     * one survives a login without it.
     */
    public void saveLoginData(Context context, String access_token, LoginBean loginBean) {
        PrefsHelper.getInstance().put(tokenFileName, loginTokenKey, access_token, context);
        PrefsHelper.getInstance().put(tokenFileName, testDevicesKey, loginBean.getTest_devices(), context);
        PrefsHelper.getInstance().put(tokenFileName, accountTypeKey, loginBean.getAccount_type(), context);
        PrefsHelper.getInstance().put(tokenFileName, usernameKey, loginBean.getUsername(), context);
        PrefsHelper.getInstance().put(tokenFileName, "init_status_key", loginBean.getInit_status(), context);
        saveUserUuid(context, loginBean.getUuid());
        saveEmail(context, loginBean.getEmail());
        saveLoginCode(context, loginBean.getLogin_code());


        // Logs only whether a business token came, never its value.
        SdkLog.info("getBusiness_token present=" + !TextUtils.isEmpty(loginBean.getBusiness_token()));

        if (loginBean.getBusiness_token() != null && !loginBean.getBusiness_token().isEmpty()) {
            saveFacebookLoginValue(context, facebookBsTokenKey, loginBean.getBusiness_token());
        }

        SPGameSdk.GAME_SDK.setLogin(true);
        // A push token that came before this login is sent now.
        SPGameSdk.GAME_SDK.getSpGameSdkLogic().syncFirebaseToken(context);
        //如果是首次注册，触发 afCompleteRegistration 事件
        if (loginBean.getNew_user() == 1) {

            // Fired only when the response's new_user is exactly 1.
            SPGameEvent.SPEVENT.afCompleteRegistration("SUCCESS");

        }

    }

    public String getTokenValue(Context context, String key) {
        return PrefsHelper.getInstance().getString(tokenFileName, key, context);
    }

    public void saveRegisterNumber(Context context, int registerNumber) {
        PrefsHelper.getInstance().put(registerFileName, registerNumberKey, registerNumber, context);

    }

    public void saveFacebookLoginValue(Context context, String key, String token_value) {
        PrefsHelper.getInstance().put(facebookLgTkFileName, key, token_value, context);

    }

    public void clearFacebookLoginData(Context applicationContext) {

        PrefsHelper.getInstance().clear2(facebookLgTkFileName, applicationContext);

    }

}
