package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Loads an image that the game may put into its assets (for example its own logo).
 */
public class LogoLoader {

    /**
     * Null when the asset is missing or is not an image.
     */
    public Bitmap loadAssetBitmap(Context context, String assetName) {
        if (context == null || assetName == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            // decodeStream returns null for data it cannot decode. An open or read error also
            // gives null, so callers only check for null.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
