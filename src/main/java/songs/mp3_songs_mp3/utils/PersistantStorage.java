/*
 * Keeps one static SharedPreferences handle that every method reads or writes. Booleans are
 * written with addProperty and read back with getProperty, while strings can only be read here.
 */
package songs.mp3_songs_mp3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App-wide properties kept in the default shared preferences. init must run before the getters.
 */
public class PersistantStorage {
    /**
     * Holds the default preferences of whichever context init saw last; calling init again
     * replaces the handle.
     */
    private static SharedPreferences settings;

    public static void init(Context context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns null when the property was never stored.
     */
    public static String getPropertyString(String name) {
        return settings.getString(name, null);
    }

    public static void addProperty(String name, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getProperty right after already sees the new value.
        settings.edit().putBoolean(name, value).apply();
    }

    /**
     * Returns false when the property was never stored.
     */
    public static boolean getProperty(String name) {
        return settings.getBoolean(name, false);
    }
}
