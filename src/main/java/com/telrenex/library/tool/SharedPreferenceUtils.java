/*
 * Wraps one private preferences file as a lazily created singleton bound to the application
 * context; BaseApplication.onCreate must have stored that context before the first getInstance
 * call. Writes use apply, so a read sees the new value at once while the disk write happens in the
 * background.
 */
package com.telrenex.library.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrenex.library.base.BaseApplication;

/**
 * App settings (first start, account, reminders) in one preferences file, bound to the application context.
 */
public class SharedPreferenceUtils {
    public final static String FILE_NAME = "shared_data";

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile SharedPreferenceUtils instance;
    private final SharedPreferences preferences;

    public static SharedPreferenceUtils getInstance() {
        if (instance == null) {
            synchronized (SharedPreferenceUtils.class) {
                if (instance == null)
                    instance = new SharedPreferenceUtils(BaseApplication.getContext());
            }
        }
        return instance;
    }

    private SharedPreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply returns at once and reports no write failure to the caller.
        preferences.edit().putString(key, value).apply();
    }

    /** An empty string when nothing is stored. */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A key that was never written gives false.
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }
}
