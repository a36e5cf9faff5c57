package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small files kept outside the app's private data (so ids outlast cleared app data). Writes that
 * the system refuses (no permission, scoped storage) are ignored.
 */
public class FileUtil {

    /**
     * The root of the shared external storage, or null when it is not mounted.
     */
    public static String getExternalStoragePath() {
        // Any other state, including mounted read-only, counts as not available.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The whole file, or null when it is missing or cannot be read.
     */
    public static byte[] readFileBytes(Context context, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // Also rejects directories, so a folder at the path reads as missing.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks until end of stream. The whole file is held in memory.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Writes {external storage}/dirName/fileName.
     */
    public static void saveFileToExternalStorage(Context context, byte[] bytes, String dirName, String fileName) {
        String root = getExternalStoragePath();
        if (root == null) {
            return;
        }
        // dirName is resolved under the storage root and is created if needed.
        writeFile(new File(root, dirName), fileName, bytes);
    }

    /**
     * Writes fileName into the app's external cache folder.
     */
    public static void saveFileToExternalCache(byte[] bytes, String fileName, Context context) {
        if (context == null) {
            return;
        }
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            return;
        }
        writeFile(dir, fileName, bytes);
    }

    /**
     * Overwrites an existing file of the same name. Null bytes write nothing. Write errors are
     * logged.
     */
    private static void writeFile(File dir, String fileName, byte[] bytes) {
        if (bytes == null) {
            return;
        }
        OutputStream out = null;
        try {
            // Stops quietly when the folder is missing and cannot be created.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            out = new FileOutputStream(new File(dir, fileName));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            SdkLog.info("write file failed: " + e.getMessage());
        } finally {
            close(out);
        }
    }

    /**
     * Close errors are swallowed so they never replace the caller's result or exception.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
