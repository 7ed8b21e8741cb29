/*
 * Wraps the app's default SharedPreferences in a static field filled on first use, so every method
 * works after any one call with a context. Writes use apply, which updates memory at once and
 * saves to disk in the background.
 */
package com.oplus.findphone.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class PreferenceUtils {
    /**
     * Bound to the context of the first call; contexts passed later are not used once this is set.
     */
    private static SharedPreferences prefs;

    private static void ensurePrefs(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static void init(Context context) {
        ensurePrefs(context);
    }

    public static void saveChildStatementChecked(Context context, boolean isChecked) {
        ensurePrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("has_checked_statement_for_children", isChecked);
        editor.apply();
    }

    public static boolean isChildStatementChecked(Context context) {
        ensurePrefs(context);
        return prefs.getBoolean("has_checked_statement_for_children", false);
    }

    public static void saveString(Context context, String key, String value) {
        init(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Context context, String key) {
        init(context);
        // A missing key reads as "", so an empty stored value and an absent one look the same to
        // callers.
        return prefs.getString(key, "");
    }
}
