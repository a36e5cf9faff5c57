/*
 * Lazily created singleton that reads and writes SharedPreferences by file and key. Reads go
 * through read(), which looks the key up in getAll(), and the typed getters convert what comes
 * back: strings through String.valueOf, numbers through Number or a parsed String. put picks the
 * editor method from the value's runtime type.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Private SharedPreferences access: every call names the file and the key. Values are read
 * whatever type they were stored with. A null context reads the default and writes nothing.
 */
public class PrefsHelper {

    private static PrefsHelper instance;

    public static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs(String fileName, Context context) {
        return context == null ? null : context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    private Object read(String fileName, String key, Context context) {
        SharedPreferences sp = prefs(fileName, context);
        // getAll() holds every entry of the file, so a key stored as int, long, float, boolean or
        // string is found without knowing its type.
        return sp == null ? null : sp.getAll().get(key);
    }

    public String getString(String fileName, String key, Context context) {
        Object value = read(fileName, key, context);
        return value == null ? "" : String.valueOf(value);
    }

    public String getStringValue(String fileName, String key, Context context) {
        return getString(fileName, key, context);
    }

    /**
     * Same as getString, but an absent key or a null context gives "0" instead of "".
     */
    public String getStringDefaultZero(String fileName, String key, Context context) {
        Object value = read(fileName, key, context);
        return value == null ? "0" : String.valueOf(value);
    }

    public int getInt(String fileName, String key, Context context) {
        // The narrowing cast keeps the low 32 bits, so a stored long 4294967297 reads as 1.
        return (int) getLong(fileName, key, context);
    }

    public long getLong(String fileName, String key, Context context) {
        Object value = read(fileName, key, context);
        // A stored Float is truncated (2.7 gives 2); a string such as " 42 " parses to 42 after
        // trim; other text or a boolean gives 0.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public void put(String fileName, String key, Object value, Context context) {
        SharedPreferences sp = prefs(fileName, context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double, is stored as its String.valueOf text; a null value
            // goes to putString(null), which removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public Map<String, Object> getAll2(String fileName, Context context) {
        SharedPreferences sp = prefs(fileName, context);
        // Returns a copy, so changes to the map do not reach the preferences.
        return sp == null ? new HashMap<String, Object>() : new HashMap<String, Object>(sp.getAll());
    }

    public void clear2(String fileName, Context context) {
        SharedPreferences sp = prefs(fileName, context);
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }
}
