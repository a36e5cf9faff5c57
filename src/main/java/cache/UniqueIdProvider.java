package cache;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import app.util.PrefsHelper;

/**
 * A random UUID made on the first init and kept in preferences; sent as "uuidFactory" and used
 * as a uid when no better id exists.
 */
public class UniqueIdProvider {

    private static final String FILE_NAME = "unique_id_file";
    private static final String KEY = "unique_id";
    private static String uniqueId;

    /**
     * Only the first construction with a context does work. A stored id is reused, so it survives
     * restarts but not cleared app data.
     */
    public UniqueIdProvider(Context context) {
        if (uniqueId != null || context == null) {
            return;
        }
        String saved = PrefsHelper.getInstance().getString(FILE_NAME, KEY, context);
        if (TextUtils.isEmpty(saved)) {
            saved = UUID.randomUUID().toString();
            saveUniqueId(context, saved);
        }
        uniqueId = saved;
    }

    /**
     * Null until a UniqueIdProvider has been created.
     */
    public static String getUniqueId() {
        return uniqueId;
    }

    /**
     * Empty ids are ignored. With a null context the cached value still changes but nothing is
     * stored.
     */
    public static void saveUniqueId(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        uniqueId = id;
        PrefsHelper.getInstance().put(FILE_NAME, KEY, id, context);
    }
}
