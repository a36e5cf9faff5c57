/*
 * Static helpers that read facts about the device, installed packages, display, network and locale
 * for the SDK, and launch a few system screens. Most take a Context from the caller, while
 * getAdresseMAC, getSerialnum and isNetworkAvailable read the application from SPGameSdk.GAME_SDK,
 * so that application must be set before they run. The emulator flag and the serial number are
 * cached through PrefsHelper, so detection runs only until a value has been stored. MAC lookup
 * flows from getAdresseMAC to getWlan0MacAddress, then to readWifiMacFile, which reads through
 * readStreamAsString.
 */
package com.zaldenia.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.zaldenia.sdk.SPGameSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.util.PrefsHelper;
import app.util.SdkLog;

public class SystemUtil {
    /**
     * Sysfs file holding the wlan0 hardware address, read by readWifiMacFile when the interface
     * API gives nothing.
     */
    public static final String WLAN0_ADDRESS_PATH = "/sys/class/net/wlan0/address";
    /**
     * Placeholder address the Wi-Fi service reports instead of the real one; getAdresseMAC tests
     * for it and also returns it when every fallback throws.
     */
    public static final String DEFAULT_MAC = "02:00:00:00:00:00";

    public static String[] getABIs()
    {
        return Build.SUPPORTED_ABIS;
    }

    /**
     * GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their data kept, so true
     * means the package manager still knows the name, not that it is fully installed.
     */
    public static boolean checkApk(String packageName, Context context) {
        if(TextUtils.isEmpty(packageName)){
            return false;
        }
        try{
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        }catch (PackageManager.NameNotFoundException pe){
            return false;
        }
        return true;
    }

    /**
     * Compares the full physical display size with the size available to the app; any shortfall is
     * taken as room used by a navigation bar, in either dimension.
     */
    public static boolean checkHasNavigationBar(Activity activity){
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(localDisplayMetrics);
        int realHeight = localDisplayMetrics.heightPixels;
        int realWidth  = localDisplayMetrics.widthPixels;

         DisplayMetrics displayMetrics = new DisplayMetrics();
         display.getMetrics(displayMetrics);
         int  height = displayMetrics.heightPixels;
         int  widthGap  =realWidth - displayMetrics.widthPixels ;

        // Example: real metrics 1080x2340 and app metrics 1080x2214 give a height gap of 126, so
        // the result is true; equal sizes give false.
        if(widthGap > 0 || (realHeight - height)> 0){
            return true;
        }
        return false;
    }

    public static String getAdresseMAC() {
        // Uses the SDK's global application rather than a passed Context, so it fails if that
        // application is not yet set.
        WifiManager wifiMan = (WifiManager) SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan
                .getConnectionInfo();
        String macAddress = "";

        // Newer systems report a placeholder MAC; read the real one from the interface instead
        if (wifiInf != null && DEFAULT_MAC.equals(wifiInf.getMacAddress())) {
            try {
                macAddress = getWlan0MacAddress();
                if (macAddress != null) {
                    return macAddress;
                }
                // Reached when the wlan0 interface is not found, since getWlan0MacAddress returns
                // null then; an interface with no hardware address returns an empty string above
                // instead.
                return readWifiMacFile(wifiMan);
            } catch (IOException e) {
                Log.e("MobileAccess", "Erreur lecture propriete Adresse MAC");
            } catch (Exception ex) {
                Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
            }
            // Any exception from the fallbacks ends here, so the caller gets the placeholder
            // rather than an empty string.
            return DEFAULT_MAC;
        }

        if (wifiInf != null && wifiInf.getMacAddress() != null) {
            return wifiInf.getMacAddress();
        }

        // No connection info, or a null address, gives an empty string.
        return "";
    }

    public static int getAppMinSdkVersion(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        // ApplicationInfo.minSdkVersion exists only from API 24 (N), so older systems report -1
        // rather than reading the field.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return -1;
        }
        PackageInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        if (appInfo == null) {
            return -1;
        }
        if (appInfo.applicationInfo != null) {
            return appInfo.applicationInfo.minSdkVersion;
        }
        return -1;
    }

    /**
     * Looks up the label of the calling app itself; every failure path gives an empty string
     * rather than null.
     */
    public static String getAppName(Context context){
        try{
            String pkName = getPackageName(context);
            if(TextUtils.isEmpty(pkName)){
                return "";
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null)
                return "";
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    pkName, 0);
            if (applicationInfo == null)
                return "";
            // The cast assumes the label is a plain String; a styled CharSequence label would not
            // pass it.
            String releaseName = (String) packageManager.getApplicationLabel(applicationInfo);
            if(releaseName == null || releaseName.length() == 0){
                return "";
            }
            return releaseName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return "";
        }
    }

    public static int getAppTargetSdkVersion(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        PackageInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        if (appInfo == null) {
            return -1;
        }
        if (appInfo.applicationInfo != null) {
            return appInfo.applicationInfo.targetSdkVersion;
        }
        return -1;
    }

    /**
     * Two different fallbacks: -1 for an empty name or an unknown package, 0 when the manager or
     * package info is null.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        if(TextUtils.isEmpty(packageName)){
            return -1;
        }
        try{
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null)
                return 0;
            PackageInfo appInfo = packageManager.getPackageInfo(
                    packageName, 0);
            if (appInfo == null)
                return 0;
            return appInfo.versionCode;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Callers must handle both results for "nothing": an empty string when the package name,
     * manager or info is missing, and null when no Application class is declared or the package is
     * not found.
     */
    public static String getApplicationClassName(Context context){
        try{
            String pkName = getPackageName(context);
            if(TextUtils.isEmpty(pkName)){
                return "";
            }
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null)
                return "";
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    pkName, 0);
            if (applicationInfo == null)
                return "";
            String applicationClassName = applicationInfo.className;
            if(applicationClassName == null || applicationClassName.length() == 0){
                return null;
            }
            return applicationClassName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return null;
        }
    }

    public static String getCountryCode(Context context){
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Matches on the locale's text form, so "ko" and "ko_KR" both give "KO"; any other locale,
     * such as "en_US", gives "other".
     */
    public static String getCountryZipCode(Context context) {
        String countryZipCode = "";
        String locale = context.getResources().getConfiguration().locale.toString();
        if(locale.equals("ko") || locale.contains("ko")){
             countryZipCode = "KO";
        }else{
            countryZipCode =  "other";
        }
        return countryZipCode;
    }

    /**
     * Returns true only when a "Y" is cached or a fresh check reports an emulator; a null context
     * skips the cache entirely.
     */
    public static boolean getEmulator(Context context) {
        if (context == null){
            return false;
        }
        try{
            String key = "Y";
            // The detection result is cached as "Y"/"N"
            String emulator = PrefsHelper.getInstance().getString("emulator_file", "emulator_filekey", context);
            if(TextUtils.isEmpty(emulator)){
                // The detector is loaded by name through reflection, so this class compiles and
                // runs without it; when it is absent the lookup throws and the catch below
                // applies.
                Class detectorClass = Class.forName("com.snail.antifake.jni.EmulatorDetectUtil");
                Method isEmulatorMethod =  detectorClass.getMethod("isEmulator",Context.class);
                if(isEmulatorMethod == null){
                    return false;
                }
                // The method is static, so the receiver passed to invoke is ignored; a null result
                // would throw on unboxing and also land in the catch.
                Boolean isEmulator = (Boolean)isEmulatorMethod.invoke(detectorClass,context);
                if(!isEmulator){
                    key = "N";
                }
                // Stores the answer so later calls read it from preferences and skip detection.
                PrefsHelper.getInstance().put("emulator_file", "emulator_filekey", key, context);
                return TextUtils.equals("Y", key);
            }else{
                if(TextUtils.equals("Y", emulator)){
                    return true;
                }else{
                    return false;
                }
            }
        }catch (Exception e){
            // A failed check is cached as "N", so later calls return false from the cache and do
            // not retry detection.
            PrefsHelper.getInstance().put("emulator_file", "emulator_filekey", "N", context);
        }
        // Reached only when detection failed, which counts as no emulator.
        return false;
    }

    public static String getIMEI() {
        return "";
    }

    public static String getLocaleLanguage(Context context){
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.toString();
    }

    /**
     * Returns an empty Bundle, never null, when the app info or its meta-data is missing or the
     * package is not found, so callers can read keys without a null check.
     */
    public static Bundle getMetaData(Context context) {
        Bundle appInfoMetaData = null;
        try{
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo == null){return new Bundle();}
            appInfoMetaData = appInfo.metaData;
            if(appInfoMetaData == null){
                return new Bundle();
            }
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            return new Bundle();
        }
        return appInfoMetaData;
    }

    /**
     * Gives 0 unless the platform defines the navigation_bar_height dimension and
     * checkHasNavigationBar sees a size gap; the check runs only when the resource exists.
     */
    public static int getNavigationBarHeight(Activity activity){

        int navigationBarHeight  = 0;
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0  && checkHasNavigationBar(activity)) {
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }

    /**
     * Turns an empty package name into null, which getAppName and getApplicationClassName then
     * treat as "no result".
     */
    public static String getPackageName(Context context) {
        String packageName = context.getPackageName();
        if(packageName == null || packageName.length() == 0){
            return null;
        }
        return packageName;
    }

    /**
     * Joins the requested permissions one per line, each followed by a newline, so a trailing
     * newline is always present on success.
     */
    public static String getPermissions(Context context){
        try {
            PackageManager packageManager =   context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            StringBuilder sb = new StringBuilder();
            String[] permissions = packageInfo.requestedPermissions;
            // requestedPermissions is null when the app requests none, so the loop throws and the
            // method returns null through the catch.
            for (int i = 0; i < permissions.length; i++) {
                sb.append(permissions[i]);
                sb.append("\n");
            }
            return sb.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * First call reads ro.serialno through the hidden SystemProperties API, with "unknown" as its
     * default, then caches the value; later calls return the cached value.
     */
    public static String getSerialnum(){

        String serialnum = PrefsHelper.getInstance().getString("serialnumfile","serial", SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        if(TextUtils.isEmpty(serialnum)){
            try{
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method getProperty = systemPropertiesClass.getMethod("get", String.class, String.class);
                serialnum = (String) (getProperty.invoke(systemPropertiesClass, "ro.serialno", "unknown"));
            }catch (Exception ex){
                // A reflection failure returns the still-empty value without storing it, so the
                // next call tries again.
                return serialnum;
            }
            try{
                // A failure to store is ignored; the value just read is still returned.
                PrefsHelper.getInstance().put("serialnumfile", "serial", serialnum, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
            }catch (Exception ex){ }
        }
        return serialnum;
    }

    /**
     * Lists, one per line, the services in this app that handle the Firebase messaging event; an
     * empty result means none are declared.
     */
    public static String getServiceAction(Context context){
        try{
            Intent intent =
                    new Intent("com.google.firebase.MESSAGING_EVENT");
            intent.setPackage(context.getPackageName());
            List<ResolveInfo> resolveInfos =
                    context.getPackageManager().queryIntentServices(intent,
                            PackageManager.GET_INTENT_FILTERS);
            if(resolveInfos == null){
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for(ResolveInfo resolveInfo : resolveInfos){
                SdkLog.info("test" + resolveInfo.serviceInfo.name);
                sb.append(resolveInfo.serviceInfo.name);
                sb.append("\n");
            }
            return sb.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static int getSystemVersion(){
        return Build.VERSION.SDK_INT;
    }

    public static String getSystemVersionName(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Opens the SMS composer with the URL as the message body; does nothing when the URL or
     * activity is missing.
     */
    public static void invite(Activity context, String str_url) {
        if(TextUtils.isEmpty(str_url)){
            return;
        }
        if(context == null){
            return ;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("vnd.android-dir/mms-sms");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sms_body", str_url);
        // Starts the activity only if something resolves the intent, so devices without an SMS app
        // silently do nothing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * GET_ACTIVITIES only widens the returned info and does
     * not change the yes/no answer.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if(context == null || packageName == null){
            return false;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo appInfo = null;
        try{
            appInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (null != appInfo){
                return true;
            }
        }catch (PackageManager.NameNotFoundException e){}
        return false;
    }

    /**
     * The context must be an Activity or the cast throws; only the heights are compared, so a bar
     * at the side of the screen does not count here.
     */
    public static boolean isNavigationBarShow(Context context){
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        if(realSize.y != size.y){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Reads the global application, so it reports false rather than failing before the SDK has
     * one.
     */
    public static boolean isNetworkAvailable(){
        SPGameSdk sdk = SPGameSdk.GAME_SDK;
        if(sdk.getApplication() == null){
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) sdk.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivity == null){
            return false;
        }else{
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if(info == null){
                return false;
            }else{
                return info.isAvailable();
            }
        }
    }

    /**
     * Reads the JVM-wide http.proxy properties, which reflect the system proxy; a host with no
     * port gives -1 and therefore false.
     */
    public static boolean isWifiProxy(Context mContext) {
        final String proxyAddress;
        final int proxyPort;
        proxyAddress = System.getProperty("http.proxyHost");
        String portStr = System.getProperty("http.proxyPort");
        proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        SdkLog.info("proxyAddress="+ proxyAddress + proxyPort);
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * No check that anything can handle the URI, so startActivity may throw
     * ActivityNotFoundException to the caller.
     */
    public static void openUrl(Context context, String url){
        Uri uri = Uri.parse(url);
        Intent intent=new Intent(Intent.ACTION_VIEW,uri);
        context.startActivity(intent);
    }

    /**
     * Opens this app's system details screen; NEW_TASK lets a non-Activity context start it, and
     * any failure is ignored.
     */
    public static void simpleSetting(Context context){
        try{
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }catch (Exception e){}
    }

    /**
     * Returns an empty string for a blank name, a missing manager or info, or an unknown package,
     * but may return null when the package declares no versionName.
     */
    public static String getAppVersionName(Context context, String packageName) {
        if(TextUtils.isEmpty(packageName)){
            return "";
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return "";
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if(packageInfo == null){
                return "";
            }
            String versionName = packageInfo.versionName;
            return versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * String.valueOf turns a missing key into the text "null", and a number or boolean value into
     * its text form, rather than an empty string.
     */
    public static String getMetaData(Context context, String name) {
        String result = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            result = String.valueOf(appInfo.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns three kinds of result: the formatted address, an empty string when wlan0 has no
     * hardware address, and null when no wlan0 exists or enumeration throws.
     */
    public static String getWlan0MacAddress() {
        try {
            List<NetworkInterface> networkInterfaceList = Collections.list(
                    NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaceList) {
                if ("wlan0".equalsIgnoreCase( networkInterface.getName())) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder result = new StringBuilder();
                    for (byte temp : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon; %X on a byte
                        // formats negative values as unsigned, so -85 becomes "AB".
                        result.append(String.format("%02X:", temp));
                    }
                    if (result.length() > 0) {
                        // Drops the trailing colon, so bytes 02 AB give "02:AB" rather than
                        // "02:AB:".
                        result.deleteCharAt(result.length() - 1);
                    }
                    return result.toString();
                }
            }
        } catch (Exception e) {
            android.util.Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
        }
        return null;
    }

    /**
     * Callers need permission to change the Wi-Fi state, since the radio is switched on around the
     * read.
     */
    public static String readWifiMacFile(WifiManager wifiMan)
            throws Exception {
        int wifiState = wifiMan.getWifiState();
        // Wi-Fi is turned on first so the wlan0 interface, and with it the sysfs address file, is
        // present.
        wifiMan.setWifiEnabled(true);
        try {
            File macFile = new File(WLAN0_ADDRESS_PATH);
            FileInputStream stream = new FileInputStream(macFile);
            String macAddress = readStreamAsString(stream);
            stream.close();
            return macAddress;
        } finally {
            // Restore the Wi-Fi state: enabled only if it was enabled before
            wifiMan.setWifiEnabled(WifiManager.WIFI_STATE_ENABLED == wifiState);
        }
    }

    /**
     * Decodes the whole stream as UTF-8 in chunks of 2048 chars and always closes it, even when
     * reading fails; a null stream gives the text "No Contents" instead of throwing.
     */
    public static String readStreamAsString(InputStream stream) throws IOException {
        if (stream != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[2048];

            try {
                Reader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }

                return writer.toString();
            }
            finally {
                stream.close();
            }

        } else {
            return "No Contents";
        }
    }
}
