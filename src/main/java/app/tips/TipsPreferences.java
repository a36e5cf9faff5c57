/*
 * Records which tips have been shown, as booleans in the private "showtips" SharedPreferences
 * file, keyed "id" plus the tip id, so id 7 uses key "id7".
 */
package app.tips;

import android.content.Context;
import android.content.SharedPreferences;

public class TipsPreferences {

    public Context context = null;

    public TipsPreferences(Context context) {
        this.context = context;
    }

    public boolean isShown(int id) {

        SharedPreferences pref = context.getSharedPreferences(
                "showtips", Context.MODE_PRIVATE);
        return pref.getBoolean("id" + id, false);
    }

    public void markShown(int id) {

        SharedPreferences pref = context.getSharedPreferences(
                "showtips", Context.MODE_PRIVATE);
        // apply writes to disk in the background, but isShown sees the new value at once.
        pref.edit().putBoolean("id" + id, true).apply();
    }
}
