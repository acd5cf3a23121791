package com.belsanix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** String values kept in the app's one SharedPreferences file. */
public class PrefUtils {
    private static final String PREFS = "belsanix_prefs";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when there is none (never null). */
    public static String getStringPref(String key, Context ctx) {
        return prefs(ctx).getString(key, "");
    }

    public static void putStringPref(String key, String value, Context ctx) {
        prefs(ctx).edit().putString(key, value).apply();
    }
}
