/*
 * Static helpers that build Intents and start activities, other apps, the store page, the dialer,
 * the camera and the package installer, or set an activity's result. Extras go under the shared
 * key fields (strType, strSer, strMap, intStr, twoStr) or the literals "map" and "bundle", so a
 * receiver must read with the same key and the matching type. Most launches go through
 * launchIntent with no FLAG_ACTIVITY_NEW_TASK, so they expect an Activity context; only
 * setUriIntent(Context, String) adds that flag. Some helpers check or catch a missing target and
 * others let the start fail.
 */
package com.zaldenia.sdk.common.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaldenia.sdk.ApkIntentUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * Activity 跳转 工具类
 */
public class IntentTool {
    /**
     * Request code for both camera helpers; onActivityResult should check for it.
     */
    public static final int TAKE_PICTURE = 1;//手机拍照
    public static String intStr = "intStr";
    public static String strMap = "map";
    public static String strSer = "ser";
    public static String strType = "strType";
    public static String twoStr = "twoStr";

    /**
     * Funnel for most launches here; it adds no flags, so it throws if the target cannot be
     * resolved.
     */
    public static void launchIntent(Context paramContext, Intent paramIntent) {
        paramContext.startActivity(paramIntent);
    }

    /**
     * 使用系统电话服务拨打电话
     *
     * @param activity
     * @param phoneNumber
     */
    public static void dialPhoneNumber(Context activity, String phoneNumber) {
        Intent localIntent = new Intent(Intent.ACTION_DIAL);
        localIntent.setData(Uri.parse("tel:" + phoneNumber));
        // resolveActivity returns null when no dialer exists, and the call is then skipped instead
        // of throwing ActivityNotFoundException.
        if (localIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(localIntent);
        }
    }

    /**
     * 执行跳转到第三方packageName
     */
    public static void doActionWithPackageName(Context paramContext, String packageName) {
        try {
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // entry; starting with null throws, and the catch turns that into a silent no-op.
            paramContext.startActivity(paramContext.getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (Exception localException) {

        }
    }

    /**
     * 启动googl 商店页
     */
    public static void doGooglePlayStoreUrl(Context paramContext, String packageStr) {
        PackageManager localPackageManager = paramContext.getApplicationContext().getPackageManager();
        Uri localUri = Uri.parse("market://details?id=" + packageStr);
        Intent localIntent = new Intent("android.intent.action.VIEW").setData(localUri);
        // Uses the market: scheme if an installed app handles it, otherwise opens the same page as
        // an https link, which a browser can handle.
        if (localIntent.resolveActivity(localPackageManager) != null) {
            paramContext.startActivity(localIntent);
        } else {
            localIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageStr));
            paramContext.startActivity(localIntent);
        }
    }

    /**
     * 获取商店页地址
     */
    public static String getGooglePlayStoreUrl(Context paramContext, String packageStr) {
        PackageManager localPackageManager = paramContext.getApplicationContext().getPackageManager();
        Uri localUri = Uri.parse("market://details?" + packageStr);
        Intent localIntent = new Intent("android.intent.action.VIEW").setData(localUri);
        if (localIntent.resolveActivity(localPackageManager) != null) {
            return "market://details?" + packageStr;
        } else {
            return "https://play.google.com/store/apps/details?" + packageStr;
        }
    }

    /**
     * 该应用是否已安装并可启动
     */
    public static boolean getLocalApp(Context paramContext, String packageStr) {
        boolean bool = false;
        try {
            // Returns false for a null context, an empty name, a package with no launch intent, or
            // any exception.
            if ((paramContext != null) && (!TextUtils.isEmpty(packageStr))) {
                PackageManager localPackageManager = paramContext.getPackageManager();
                if (localPackageManager.getLaunchIntentForPackage(packageStr) != null) {
                    bool = true;
                }
            }
        } catch (Exception localException) {

        }
        return bool;
    }

    public static void openApkFile(Context paramContext, String paramString) {
        Intent localIntent = new Intent("android.intent.action.INSTALL_PACKAGE");
        // From Android N the file goes through the FileProvider, with a read grant.
        ApkIntentUtil.setInstallData(paramContext, localIntent, "application/vnd.android.package-archive",
                new File(paramString), false);
        // No resolve check or catch, so a missing installer handler throws here.
        paramContext.startActivity(localIntent);
    }

    /**
     * actionStr 行为
     */
    public static void setActionIntent(Context paramContext, String actionStr) {
        Intent localIntent = new Intent(actionStr);
        launchIntent(paramContext, localIntent);
    }

    public static void setActivityResult(Activity paramActivity, Class<?> paramClass, int requestCode) {
        Intent localIntent = new Intent(paramActivity, paramClass);
        paramActivity.startActivityForResult(localIntent, requestCode);
    }

    /**
     * 将bundle传递到activity
     *
     * @param paramContext
     * @param paramClass
     * @param paramBundle
     */
    public static void setBundleIntent(Context paramContext, Class<?> paramClass, Bundle paramBundle) {
        Intent localIntent = new Intent(paramContext, paramClass);
        localIntent.putExtra("bundle", paramBundle);
        launchIntent(paramContext, localIntent);
    }

    /**
     * Only sets the result and does not finish the activity; requestCode is passed as the result
     * code. The map must be a Serializable implementation such as HashMap, or the cast throws.
     */
    public static void setFinishMapSetResult(Activity paramActivity, int requestCode, Map<String, String> paramMap) {
        Intent localIntent = new Intent();
        localIntent.putExtra("map", (Serializable) paramMap);
        paramActivity.setResult(requestCode, localIntent);
    }

    public static void setFinishSetResult(Activity paramActivity, int requestCode) {
        // Result with no data Intent; the activity is not finished here.
        paramActivity.setResult(requestCode);
    }

    public static void setFinishStringResult(Activity paramActivity, int requestCode, String str) {
        Intent localIntent = new Intent();
        // Uses the strType key, so the caller reads it with getStringExtra(strType).
        localIntent.putExtra(strType, str);
        paramActivity.setResult(requestCode, localIntent);
    }

    public static void setFinishMapObjectSetResult(Activity paramActivity, int requestCode, Map<String, Object> paramMap) {
        Intent localIntent = new Intent();
        localIntent.putExtra("map", (Serializable) paramMap);
        paramActivity.setResult(requestCode, localIntent);
    }

    /**
     * @param intStrs          自定义的 类型 传递到接收方
     * @param paramActivity
     * @param paramClass
     * @param requestCode
     */
    public static void setIntActivityResult(int intStrs, Activity paramActivity, Class<?> paramClass, int requestCode) {
        Intent localIntent = new Intent(paramActivity, paramClass);
        localIntent.putExtra(intStr, intStrs);
        paramActivity.startActivityForResult(localIntent, requestCode);
    }

    /**
     * param paramContext
     * 初始到activity
     * @param paramClass
     */
    public static void setIntent(Context paramContext, Class<?> paramClass) {
        Intent localIntent = new Intent(paramContext, paramClass);
        launchIntent(paramContext, localIntent);
    }

    public static void setIntentPhoto(Activity paramContext) {
        try {
            Intent localIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // No output URI is given, so the camera returns at most a small preview in the result
            // data; any launch failure is swallowed.
            paramContext.startActivityForResult(localIntent, TAKE_PICTURE);
        } catch (Exception localException) {

        }

    }

    public static void setMapActivityResult(Map<String, String> paramMap, Activity paramActivity, Class<?> paramClass, int requestCode) {
        Intent localIntent = new Intent(paramActivity, paramClass);
        localIntent.putExtra("map", (Serializable) paramMap);
        paramActivity.startActivityForResult(localIntent, requestCode);
    }

    public static void setMapIntent(Context paramContext, Class<?> paramClass, Map<String, Object> paramMap) {
        // A null or empty map starts nothing and gives no sign to the caller.
        if (paramMap == null) {
            return;
        }
        if (paramMap.isEmpty()) {
            return;
        }
        Intent localIntent = new Intent(paramContext, paramClass);
        localIntent.putExtra(strMap, (Serializable) paramMap);
        launchIntent(paramContext, localIntent);
    }

    public static void setMapObjectActivityResult(Map<String, Object> paramMap, Activity paramActivity, Class<?> paramClass, int requestCode) {
        Intent localIntent = new Intent(paramActivity, paramClass);
        localIntent.putExtra("map", (Serializable) paramMap);
        paramActivity.startActivityForResult(localIntent, requestCode);
    }

    public static Uri setSava_IMAGE_CAPTURE(Activity paramActivity) {
        // An empty row is created in shared images first and its URI passed as the "output" extra,
        // so the camera writes the full photo there. The URI is returned for the caller to read
        // after TAKE_PICTURE returns; insert can return null.
        Uri localUri = paramActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        localIntent.putExtra("output", localUri);
        paramActivity.startActivityForResult(localIntent, TAKE_PICTURE);
        return localUri;
    }

    public static void setSerActivityResult(Serializable serializable, Activity paramActivity, Class<?> paramClass,
                                            int requestCode) {
        Intent localIntent = new Intent(paramActivity, paramClass);
        localIntent.putExtra(strSer, serializable);
        paramActivity.startActivityForResult(localIntent, requestCode);
    }

    public static void setSerializable(Context paramContext, Class<?> paramClass, Serializable io) {
        Intent localIntent = new Intent(paramContext, paramClass);
        localIntent.putExtra(strSer, io);
        launchIntent(paramContext, localIntent);
    }

    /**
     * @param paramClass 接收类
     */
    public static void setStrUriIntent(Context paramContext, String uriStr, Class<?> paramClass) {
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }
        // The given query is appended after the fixed prefix and the "?" separator; an empty query
        // returns before launching.
        String str = "macappstores://itunes.apple.com:80/us/app/xcode/id497799835?" + uriStr;
        Intent localIntent = new Intent(paramContext, paramClass);
        localIntent.setData(Uri.parse(str));
        launchIntent(paramContext, localIntent);
    }

    /**
     * @param paramClass 接收类
     * @see #setStringIntent(Context, Class, int)
     */
    public static void setStringIntent(Context paramContext, Class<?> paramClass, String str) {
        // Empty or null text launches nothing. The int overloads use the same strType key, so the
        // receiver must call getStringExtra or getIntExtra to match the sender.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        Intent localIntent = new Intent(paramContext, paramClass);
        localIntent.putExtra(strType, str);
        launchIntent(paramContext, localIntent);
    }

    public static void setUriIntent(Context paramContext, String uriStr, Class<?> paramClass) {
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }
        Intent localIntent = new Intent(paramContext, paramClass);
        localIntent.setData(Uri.parse(uriStr));
        launchIntent(paramContext, localIntent);
    }

    public static void startActivityWithFlag(Context paramContext, Class<?> pClass, Bundle pBundle) {
        Intent localIntent = new Intent(paramContext, pClass);
        if (pBundle != null) {
            // putExtras merges the bundle's keys into the Intent itself, unlike setBundleIntent,
            // which nests the whole bundle under "bundle".
            localIntent.putExtras(pBundle);
        }
        // setFlags replaces any earlier flags, so it must come before addFlags. CLEAR_TOP closes
        // activities above an existing instance of pClass.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION); // add flag
        paramContext.startActivity(localIntent);
    }

    /**
     * 启动自己的activity
     *
     * @param paramClass 例如 com.test.activity.XXXX
     */
    public static void startAppActivity(Context paramContext, String paramClass) {
        try {
            // The name is looked up by reflection; if the class is not found, the trace is printed
            // and nothing launches.
            setIntent(paramContext, Class.forName(paramClass));
        } catch (ClassNotFoundException localClassNotFoundException) {
            localClassNotFoundException.printStackTrace();
        }
    }

    public static void startSystemView(Context paramContext, String paramString) {
        Intent localIntent = new Intent();
        localIntent.setAction("android.intent.action.VIEW");
        localIntent.setData(Uri.parse(paramString));
        // No resolve check, so a URI with no handling app throws ActivityNotFoundException.
        paramContext.startActivity(localIntent);
    }

    /**
     * The Context is cast to Activity, so any other context throws ClassCastException before
     * launching.
     */
    public static void setActivityResult(Context paramActivity, Class<?> paramClass, int requestCode) {
        Intent localIntent = new Intent(paramActivity, paramClass);
        ((Activity) paramActivity).startActivityForResult(localIntent, requestCode);
    }

    /**
     * @param strings          传递到接收方
     */
    public static void setActivityResult(Context paramActivity, Class<?> paramClass, int requestCode, String strings) {
        Intent localIntent = new Intent(paramActivity, paramClass);
        localIntent.putExtra(strType, strings);
        ((Activity) paramActivity).startActivityForResult(localIntent, requestCode);
    }

    /**
     * Always launches, with no empty check, because an int has no empty value.
     */
    public static void setStringIntent(Context paramContext, Class<?> paramClass, int str) {
        Intent localIntent = new Intent(paramContext, paramClass);
        localIntent.putExtra(strType, str);
        launchIntent(paramContext, localIntent);
    }

    /**
     * @see #setUriIntent(Context, String, Class)
     */
    public static void setUriIntent(Context paramContext, Uri uriStr, Class<?> paramClass) {
        Intent localIntent = new Intent(paramContext, paramClass);
        localIntent.setData(uriStr);
        launchIntent(paramContext, localIntent);
    }

    public static void setStringIntent(Context paramContext, Class<?> paramClass, int str, String twoStrs) {
        Intent localIntent = new Intent(paramContext, paramClass);
        localIntent.putExtra(strType, str);
        localIntent.putExtra(twoStr, twoStrs);
        launchIntent(paramContext, localIntent);
    }

    /**
     * 打开其他应用程序
     */
    public static void setUriIntent(Context paramContext, String struri) {
        // Uri.parse accepts any text, and a URI no app handles makes the launch throw.
        Uri localUri = Uri.parse(struri);
        Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
        // Needed when the context is not an activity, such as the application context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent(paramContext, localIntent);
    }

}
