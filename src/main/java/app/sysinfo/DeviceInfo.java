/*
 * Gathers app and device identity values into one lazily built singleton. The constructor requests
 * the OAID through OaidHelper and reads a DRM device id, the app name, the package name, the
 * version code and a "name(code)" label. It also starts a background thread that fetches the
 * advertising id. getDeviceId later picks an id from a cached field, then shared preferences, then
 * these gathered values, then the Android ID, the DRM id or a random UUID, and stores what it
 * chose. Other methods open URLs, list launcher packages and check for listed files.
 */
package app.sysinfo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaDrm;
import android.net.Uri;
import android.provider.Settings;

import com.nirvana.android.ActivityManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.sys.oaid.OaidCallback;
import app.sys.oaid.OaidHelper;

public class DeviceInfo {

    private static volatile DeviceInfo instance;

    public String appName = "";
    public String packageName = "";
    public int versionCode = 0;
    public String versionLabel = "";
    /**
     * Starts as "unknown". It is set to "" when OAID is unsupported and replaced from the
     * OaidCallback, which may run on another thread, hence volatile.
     */
    public volatile String oaid = "unknown";
    public String drmId = "";

    /**
     * Cache for getDeviceId. Any value that isInvalidId rejects, including the initial empty one,
     * makes getDeviceId rebuild it.
     */
    private String deviceId = "";

    /**
     * Empty until the background fetch started in the constructor succeeds. It stays empty if that
     * fetch fails, because the exception is swallowed.
     */
    public volatile String advertisingId = "";

    private DeviceInfo() {
        initOaid(ActivityManager.getContext());
        drmId = getDrmDeviceId();
        appName = getAppName(ActivityManager.getContext());
        packageName = getPackageName(ActivityManager.getContext());
        getAppVersionName(ActivityManager.getContext());
        versionCode = getAppVersionCode(ActivityManager.getContext());
        versionLabel = formatVersionLabel(ActivityManager.getContext());
        // 启动时立即拉取GAID
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdFetcher.AdIdInfo adInfo = AdvertisingIdFetcher.fetchAdvertisingId(ActivityManager.getContext());
                    advertisingId = adInfo.getAdvertisingId();
                } catch (Exception e) {
                }
            }
        }).start();
    }

    //获取包名
    private String getPackageName(Context context) {
        String pkgName = null;
        try {
            pkgName = context.getPackageName();
        } catch (Exception ex) {
            Logger.error("YYSystem", "GetBundleId Exception");
            Logger.warn("YYSystem", "Exception Track: " + ex);
        }

        // Falls back to "" when the lookup threw or returned null, so callers never receive null.
        if (pkgName == null) return "";
        return pkgName;
    }

    //获取应用版本名
    private String getAppVersionName(Context context) {
        String versionName = null;
        try {
            String pkName = context.getPackageName();
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(pkName,
                    PackageManager.GET_ACTIVITIES);
            versionName = pinfo.versionName;
        } catch (Exception ex) {
            Logger.error("YYSystem", "GetAppVersionName Exception");
            Logger.warn("YYSystem", "Exception Track: " + ex);
        }

        // Returns "unknown" when the package info cannot be read or has no versionName;
        // formatVersionLabel embeds that text.
        if (versionName == null) return "unknown";
        return versionName;
    }

    private void initOaid(Context context) {
        boolean supportOaid = OaidHelper.isSupported(context);
        Logger.debug("YYSystem", OaidHelper.getDiagnostics() + "\nsupportOAID: " + supportOaid);
        // An empty oaid marks an unsupported device, and hasEnoughVariety rejects it later in
        // getDeviceId.
        if (!supportOaid) {
            oaid = "";
            return;
        }
        try {
            // The id arrives later through the callback, so oaid stays "unknown" until onSuccess
            // runs. Errors are only logged.
            OaidHelper.fetchOaid(context, new OaidCallback() {
                @Override
                public void onError(Exception error) {
                    Logger.error("YYSystem", "onOAIDGetError====>" + error);
                }

                @Override
                public void onSuccess(String id) {
                    oaid = id;
                    Logger.info("YYSystem", "OAID====>" + oaid);
                }
            });
        } catch (Exception e) {
            Logger.error("YYSystem", "GetOaid Exception");
            Logger.warn("YYSystem", "Exception Track: " + e);
        }
    }

    /**
     * Any exception from building or starting the VIEW intent, such as there being no activity to
     * handle it, yields false instead of propagating.
     */
    public static Boolean openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Treats null, blank text, the literal strings "unknown" and "null", and a string of fourteen
     * zeros as missing ids. getDeviceId uses this test to decide whether each candidate is usable.
     */
    static boolean isInvalidId(String sId) {
        if (sId == null) return true;
        if (sId.trim().length() == 0) return true;
        if (sId.equals("unknown")) return true;
        if (sId.equals("null")) return true;
        if (sId.equals("00000000000000")) return true;
        return false;
    }

    /**
     * Counts distinct characters and returns true once more than threshold of them are seen. With
     * threshold 2, "aab" has 2 distinct characters and gives false, while "abc" has 3 and gives
     * true.
     */
    private boolean hasEnoughVariety(String id, int threshold) {
        if (isInvalidId(id)) return false;

        Map<Character, Integer> characterHistogram = new HashMap<>();
        int length = id.length();
        for (int i = 0; i < length; i++) {
            // The size check runs before each character is read, so the scan stops once the map
            // holds threshold + 1 entries.
            if (characterHistogram.size() > threshold) break;
            Character character = id.charAt(i);
            if (characterHistogram.get(character) != null) {
                characterHistogram.put(character, characterHistogram.get(character) + 1);
            } else {
                characterHistogram.put(character, 1);
            }
        }

        return (characterHistogram.size() > threshold);
    }

    public static DeviceInfo getInstance() {
        // Double-checked locking. instance is volatile, so no thread sees it before it is built; the
        // second check inside the lock is what prevents two constructions.
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Checked by hasRootFiles, where a single existing path is enough to return true.
     */
    private final static String[] rootPaths = {
            "/su",
            "/su/bin/su",
            "/sbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/system/xbin/su",
            "/system/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/system/bin/cufsdosck",
            "/system/xbin/cufsdosck",
            "/system/bin/cufsmgr",
            "/system/xbin/cufsmgr",
            "/system/bin/cufaevdd",
            "/system/xbin/cufaevdd",
            "/system/bin/conbb",
            "/system/xbin/conbb"
    };

    //获取应用版本号
    private int getAppVersionCode(Context context) {
        int version = 0;
        try {
            String pkName = context.getPackageName();
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(pkName,
                    PackageManager.GET_ACTIVITIES);
            version = pinfo.versionCode;
        } catch (Exception ex) {
            Logger.error("YYSystem", "GetAppVersionCode Exception");
            Logger.warn("YYSystem", "Exception Track: " + ex);
        }
        return version;
    }

    /**
     * Returns the unique-id property of a MediaDrm built from the fixed UUID, as lowercase hex
     * with two digits per byte; for example, bytes 0x0A and 0xFF give "0aff". Any Exception or
     * Error yields "".
     */
    public static String getDrmDeviceId() {
        MediaDrm wvDrm = null;
        try {
            UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
            wvDrm = new MediaDrm(WIDEVINE_UUID);
            byte[] id = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            if (id == null) return "";

            StringBuilder strBuf = new StringBuilder();
            for (byte b : id) {
                strBuf.append(String.format("%02x", b));
            }
            return strBuf.toString();
        } catch (Exception e) {
            return "";
        } catch (Error e) {
            return "";
        } finally {
            // release frees the MediaDrm on every path, including the early returns.
            if (wvDrm != null) {
                wvDrm.release();
            }
        }
    }

    /**
     * 获取所有桌面应用程序
     *
     * @return 列表大小，失败返回-1
     */
    public int listLauncherPackages(Context context, List<String> pks) {

        PackageManager pm = null;
        // Returns -1 when the PackageManager is null, pks is null, or the query throws.
        if ((pm = context.getPackageManager()) != null) {
            if (pks == null) return -1;
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = null;
            try {
                resolveInfos = pm.queryIntentActivities(intent, 0);
                // Appends to the caller's list, so the returned size also counts entries already
                // in pks. A package with several launcher activities is added once per activity.
                for (int i = 0; i < resolveInfos.size(); i++) {
                    final ActivityInfo activityInfo = resolveInfos.get(i).activityInfo;
                    pks.add(activityInfo.packageName);
                }
                Logger.info("YYSystem", "list size:" + pks.size());
                return pks.size();
            } catch (Exception e) {
                Logger.error("YYSystem", "get ResolveInfo is null");
            }
        } else {
            Logger.error("YYSystem", "get PackageManager is null");
        }
        return -1;
    }

    public String getAndroidId(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Settings.Secure.getString returns null when the setting is absent; only a thrown
            // exception becomes "unknown".
            return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "unknown";
        }
    }

    public String getFallbackId(Context context, int channel) {
        return "unknown";
    }

    public String getOaid(Context context) {
        return "unknown";
    }

    public boolean hasRootFiles() {
        for (String p : rootPaths) {
            File f = new File(p);
            if (f.exists()) {
                return true;
            }
        }
        return false;
    }

    public String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // The label comes from the application info, and any exception yields "".
            appName = String.valueOf(packageManager.getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception ex) {
            Logger.error("YYSystem", "GetAppName Exception");
            Logger.warn("YYSystem", "Exception Track: " + ex);
            appName = "";
        }
        return appName;
    }

    public String formatVersionLabel(Context context) {
        // Calls both version getters again, so version name 1.2 with code 5 gives "1.2(5)", and
        // failures give "unknown(0)".
        return String.format(Locale.getDefault(), "%s(%d)", getAppVersionName(context), getAppVersionCode(context));
    }

    public String getDeviceId(Context context) {
        // A valid cached field or stored preference is returned without being written again. Only
        // a newly chosen id reaches the commit at the end.
        if (!isInvalidId(this.deviceId)) return this.deviceId;

        SharedPreferences deviceInfo = context.getSharedPreferences("device.xml", Context.MODE_PRIVATE);
        String savedId = deviceInfo.getString("device_id", null);
        if (!isInvalidId(savedId)) {
            this.deviceId = savedId;
            return savedId;
        }

        String fallbackId = getFallbackId(context, 0);
        String secondFallbackId = getFallbackId(context, 1);
        if (!isInvalidId(fallbackId)) {
            this.deviceId = fallbackId;
        } else if (!isInvalidId(secondFallbackId)) {
            this.deviceId = secondFallbackId;
        } else {
            // oaid and advertisingId need more than two distinct characters, and they may still be
            // unset if their asynchronous fetches have not finished.
            if (hasEnoughVariety(this.oaid, 2)) {
                this.deviceId = this.oaid;
            } else if (hasEnoughVariety(this.advertisingId, 2)) {
                this.deviceId = this.advertisingId;
            }
        }

        if (isInvalidId(this.deviceId)) {
            String androidId = getAndroidId(context);
            // Skips one specific Android ID value and any id with too little variety. Other values
            // are hashed from their UTF-8 bytes into a name-based (version 3) UUID, so the raw
            // Android ID is not stored.
            if (!"9774d56d682e549c".equals(androidId) && hasEnoughVariety(androidId, 2)) {
                try {
                    this.deviceId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (isInvalidId(this.deviceId)) {
                if (!isInvalidId(this.drmId)) {
                    this.deviceId = this.drmId;
                } else {
                    // Last resort; a random UUID stays stable across calls only because it is
                    // written to preferences below.
                    this.deviceId = UUID.randomUUID().toString();
                }
            }
        }
        // commit writes synchronously, so the id is on disk before this method returns.
        deviceInfo.edit().putString("device_id", this.deviceId).commit();
        return this.deviceId;
    }
}
