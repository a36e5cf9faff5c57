/*
 * Keeps the last login (account, password, login type, nickname key) plus up to three recent email
 * logins as one JSON object. Each write stores the full object in preferences and a password-free
 * copy in external cache and on external storage, then makes SPGameSdk reload. Reads take the
 * preference copy and fall back to the external file, dropping any password found there. Each
 * changing method reads the whole object, edits it and writes it back through writeAutoData, with
 * no locking between calls.
 */
package app.autologin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.util.FileUtil;
import app.util.PrefsHelper;

public class AutoLoginLogic {

    /**
     * Only "login" gets special handling, in saveLogin's recent-email list; the other types are
     * just stored as the login type.
     */
    public static String[] LOGIN_TYPES = {"login", "facebook", "tourist","google", "kakao","naver"};
    /**
     * Used as the key both inside the stored JSON and in the map from parseAutoData.
     */
    public static String LOGIN_TYPE_KEY = "login_type";

    /**
     * Name of the preference file; the JSON text is kept in it under the key USERNAME_FIELD, not
     * under an account name.
     */
    public String AUTO_FILE_NAME = "auto_file";
    public String USERNAME_FIELD = "username";
    public String PASSWORD_FIELD = "password";
    public String TIME_FIELD = "time";
    public String USERNAME_KEY_FIELD = "username_key";


    /**
     * Nothing to set up: every method here takes its Context.
     */
    public void init(Context context) {
    }

    /**
     * Returns null when nothing is saved in preferences or in the external file, otherwise the
     * parsed map.
     */
    public Map<String,Object> getAutoLoginMap(Context context){
        String content = readAutoData(context);
        if(!TextUtils.isEmpty(content)){
            return parseAutoData(content);
        }
        return null;
    }


    /**
     * Returns an empty object when nothing is saved, so callers can add properties and write it
     * back without a null check.
     */
    public JsonObject getAutoLoginJson(Context context) {
        String content = readAutoData(context);
        if (TextUtils.isEmpty(content)) {
            return new JsonObject();
        }
        return HttpConfig.HttpConfig.getGson().fromJson(content, JsonObject.class);
    }

    public final Map<String, Object> parseAutoData(String content) {
        JsonObject jsonObject = HttpConfig.HttpConfig.getGson().fromJson(content, JsonObject.class);
        if (jsonObject == null) {
            return null;
        }
        Map<String, Object> autoData = new HashMap<String, Object>();
        // A missing account or password becomes an empty string; stored names differ from map
        // keys, e.g. LastLoginAccount maps to username.
        autoData.put(USERNAME_FIELD, jsonObject.get("LastLoginAccount") == null ? "" : jsonObject.get("LastLoginAccount").getAsString());
        autoData.put(PASSWORD_FIELD, jsonObject.get("LastLoginPassword") == null ? "" : jsonObject.get("LastLoginPassword").getAsString());
        // login_type has no default, so saved data must contain it; clearAutoLogin and
        // removeAccount store it as an empty string rather than dropping it.
        autoData.put(LOGIN_TYPE_KEY, jsonObject.get(LOGIN_TYPE_KEY).getAsString());
        // This is the time of parsing, not the stored UpdateTime.
        autoData.put(TIME_FIELD, System.currentTimeMillis());
        autoData.put(USERNAME_KEY_FIELD, jsonObject.has(USERNAME_KEY_FIELD) ? jsonObject.get(USERNAME_KEY_FIELD).getAsString() : "");
        return autoData;
    }

    /**
     * Blanks the last-login fields but keeps the recent email list and any other stored
     * properties.
     */
    public void clearAutoLogin(Context context) {
        JsonObject jsonDataUser = getAutoLoginJson(context);
        jsonDataUser.addProperty("LastLoginAccount", "");
        jsonDataUser.addProperty("LastLoginPassword", "");
        jsonDataUser.addProperty(USERNAME_KEY_FIELD, "");
        jsonDataUser.addProperty(LOGIN_TYPE_KEY, "");
        jsonDataUser.addProperty("UpdateTime", System.currentTimeMillis());
        writeAutoData(context, jsonDataUser);
    }

    public void saveLogin(Context context, String username, String password, String loginType, String nickName) {
        String jsonContent = readAutoData(context);
        JsonObject jsonDataUser = HttpConfig.HttpConfig.getGson().fromJson(jsonContent, JsonObject.class);
        if (jsonDataUser == null) {
            jsonDataUser = new JsonObject();
        }
        jsonDataUser.addProperty("LastLoginAccount", username);
        // An empty password leaves the earlier stored one in place.
        if (!TextUtils.isEmpty(password)) {
            jsonDataUser.addProperty("LastLoginPassword", password);
        }
        jsonDataUser.addProperty(USERNAME_KEY_FIELD, nickName);
        jsonDataUser.addProperty(LOGIN_TYPE_KEY, loginType);
        jsonDataUser.addProperty("UpdateTime", System.currentTimeMillis());
        // For email logins the list is rebuilt with the current email first, then older entries
        // with other emails, stopping at three. Example: with [a, b, c] stored, a login as d gives
        // [d]; adding a makes 2 entries, adding b makes 3 and the loop stops, giving [d, a, b]. A
        // login as b instead gives [b, a, c].
        if (TextUtils.equals(loginType, "login")) {
            JsonArray loginData = jsonDataUser.getAsJsonArray("loginData");
            if (loginData == null)
                loginData = new JsonArray();
            JsonArray loginDataResult = new JsonArray();
            JsonObject loginDataCurrent = new JsonObject();
            loginDataCurrent.addProperty("email", username);
            loginDataResult.add(loginDataCurrent);
            for (int i = 0; i < loginData.size(); i++) {
                JsonObject loginDataOld = loginData.get(i).getAsJsonObject();
                // Each stored entry must be an object with an email string.
                if (!TextUtils.equals(loginDataOld.get("email").getAsString(), username))
                    loginDataResult.add(loginDataOld);
                if (loginDataResult.size() == 3)
                    break;
            }
            jsonDataUser.add("loginData", loginDataResult);
        }
        writeAutoData(context, jsonDataUser);
    }

    /**
     * Clears the saved last login if it belongs to the given account.
     *
     * @param loginAccount account of the last login
     */
    public void removeAccount(String loginAccount) {
        // An empty account is ignored, so it never matches a blanked LastLoginAccount.
        if (TextUtils.isEmpty(loginAccount)) {
            return;
        }
        // The context comes from the SDK's application, so SPGameSdk must be set up first.
        SPGameSdk sdk = SPGameSdk.GAME_SDK;
        JsonObject jsonDataUser = getAutoLoginJson(sdk.getApplication().getApplicationContext());
        // Only a matching last login is cleared; the recent email list is left as it is.
        if (jsonDataUser.has("LastLoginAccount") && TextUtils.equals(jsonDataUser.get("LastLoginAccount").getAsString(), loginAccount)) {
            jsonDataUser.addProperty("LastLoginAccount", "");
            jsonDataUser.addProperty("LastLoginPassword", "");
            jsonDataUser.addProperty(USERNAME_KEY_FIELD, "");
            jsonDataUser.addProperty(LOGIN_TYPE_KEY, "");
            jsonDataUser.addProperty("UpdateTime", System.currentTimeMillis());
            writeAutoData(sdk.getApplication().getApplicationContext(), jsonDataUser);
        }
    }

    public String readAutoData(Context context) {
        String autoData = PrefsHelper.getInstance().getString(AUTO_FILE_NAME, USERNAME_FIELD, context);
        // An empty preference value falls back to the external file under
        // zaldenia/data/<package>/info; what is read there is returned but not written back to
        // preferences.
        if(TextUtils.isEmpty(autoData)){
            String path = FileUtil.getExternalStoragePath()
                    + File.separator + "zaldenia/data" + "/" + context.getPackageName()
                    + "/" + "info";
            byte[] bytes = FileUtil.readFileBytes(context, path);
            if (null != bytes) {
                // Other apps can write that file: a password in it is not taken
                JsonObject sharedData = HttpConfig.HttpConfig.getGson().fromJson(new String(bytes), JsonObject.class);
                if (sharedData != null) {
                    sharedData.remove("LastLoginPassword");
                    autoData = sharedData.toString();
                }
            }
        }
        return autoData;
    }

    public void writeAutoData(Context context, JsonObject jsonDataUser) {
        if (jsonDataUser == null) {
            return;
        }
        //Preference save
        PrefsHelper.getInstance().put(AUTO_FILE_NAME, USERNAME_FIELD, jsonDataUser.toString(), context);
        //Save to external storage, without the password: other apps can read it there
        JsonObject sharedData = jsonDataUser.deepCopy();
        // Removing from the copy keeps the password in the caller's object and in the preference
        // copy.
        sharedData.remove("LastLoginPassword");
        StringBuffer content = new StringBuffer();
        content.append(sharedData.toString());
        // Encoded with the platform default charset, matching the new String(bytes) decoding in
        // readAutoData.
        byte[] bytes = content.toString().getBytes();
        String fileName = "info";
        FileUtil.saveFileToExternalCache(bytes,fileName,context);
        // Two external copies are written; only this storage path is read back by readAutoData.
        FileUtil.saveFileToExternalStorage(context,bytes,"zaldenia/data/"+context.getPackageName(),fileName);
        // Every write makes the SDK reload its saved data.
        SPGameSdk.GAME_SDK.loadData();
    }

    /**
     * remove a login email from the saved login list
     * @param context
     * @param loginEmail email account
     * @return {@code true} if no login email is left, {@code false} if other emails are still saved
     */
    public boolean removeLoginEmail(Context context, String loginEmail) {
        // Starts true, so an empty or missing list reports that no email login is left.
        boolean hasEmailLogin = true;
        JsonObject jsonDataUser = getAutoLoginJson(context);
        if (jsonDataUser == null) {
            return true;
        }
        JsonArray loginData = jsonDataUser.getAsJsonArray("loginData");
        JsonArray loginDataResult = new JsonArray();
        if (loginData != null) {
            for (int i = 0; i < loginData.size(); i++) {
                JsonObject loginDataOld = loginData.get(i).getAsJsonObject();
                if (!TextUtils.equals(loginDataOld.get("email").getAsString(), loginEmail))
                    loginDataResult.add(loginData.get(i).getAsJsonObject());
            }
        }
        // The list is written back even when no entry matched.
        jsonDataUser.add("loginData", loginDataResult);
        writeAutoData(context, jsonDataUser);
        // Example: [a, b] minus a leaves [b] and returns false; [a] minus a leaves [] and returns
        // true.
        if (loginDataResult.size() != 0) {
            hasEmailLogin = false;
        }
        return hasEmailLogin;
    }

    /**
     * Changes only the stored password and UpdateTime; an empty password is ignored, and the saved
     * account is not checked.
     */
    public void updatePassword(String password){
        if(TextUtils.isEmpty(password)){
            return;
        }
        SPGameSdk sdk = SPGameSdk.GAME_SDK;
        JsonObject jsonDataUser = getAutoLoginJson(sdk.getApplication().getApplicationContext());
        jsonDataUser.addProperty("LastLoginPassword", password);
        jsonDataUser.addProperty("UpdateTime", System.currentTimeMillis());
        writeAutoData(sdk.getApplication().getApplicationContext(), jsonDataUser);
    }

}
