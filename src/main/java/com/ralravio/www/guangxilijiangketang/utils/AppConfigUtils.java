/*
 * Wraps one private SharedPreferences file named config and keeps the login token under the key
 * token. init replaces the single instance, and getInstance returns null until init has run.
 */
package com.ralravio.www.guangxilijiangketang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings in SharedPreferences; the Application calls init. */
public class AppConfigUtils {
    private static AppConfigUtils instance;
    private SharedPreferences sp;

    private AppConfigUtils(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppConfigUtils(context);
    }

    public static AppConfigUtils getInstance() {
        return instance;
    }

    public String getToken() {
        // Empty string when no token has been saved.
        return getString("token", "");
    }

    public void putToken(String token) {
        putString("token", token);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but getString sees the new value at once.
        sp.edit().putString(key, value).apply();
    }
}
