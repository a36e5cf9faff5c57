package com.zaldenia.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Fills an intent with a file to open, e.g. a downloaded apk for the installer. From Android N
 * the file goes through the FileProvider "<package>.fileprovider" with read (and write) grants.
 */
public class ApkIntentUtil {

    public static void setInstallData(Context context, Intent intent, String type, File file, boolean writable) {
        Uri uri;
        // From N, a file uri given to another app throws, so a content uri is used. The authority
        // must match the provider in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writable) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            // Older versions take the plain file uri and need no grants.
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
    }
}
