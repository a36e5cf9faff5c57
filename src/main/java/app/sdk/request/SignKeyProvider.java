/*
 * Derives a sign key by MD5-hashing SDK config values. An empty gameId yields null. Otherwise the
 * last digit of gameId picks the prefix (appId if even, gameId if odd), and the concatenated
 * string has its first two characters moved to the end before hashing.
 */
package app.sdk.request;

import android.text.TextUtils;

import static com.zaldenia.sdk.common.manager.ConfigManager.CONFIG_MANAGER;

import app.util.Md5Util;

/**
 * 生成signKey的类
 *
 */
public class SignKeyProvider {

    public String generateSignKey() {
        String gameId = CONFIG_MANAGER.getSdkParam().getGameId();
        if (TextUtils.isEmpty(gameId))
            return null;
        // Throws NumberFormatException if gameId does not end in a digit.
        int lastDigit = Integer.parseInt(gameId.substring(gameId.length() - 1, gameId.length()));
        String pre = "";
        if (lastDigit % 2 == 0) {
            pre = CONFIG_MANAGER.getSdkParam().getmAppID();
        } else {
            pre = CONFIG_MANAGER.getSdkParam().getGameId();
        }
        String content = pre + lastDigit + CONFIG_MANAGER.getSdkParam().getAppKey() + CONFIG_MANAGER.getSdkParam().getFacebookAppID() + CONFIG_MANAGER.getSdkParam().getAppsFlyerKey();
        String sign = StringSwapper.swapSegments(content, 2);
        return Md5Util.md5(sign);
    }



}
