// Stand-in for Stetho's com.facebook.stetho.common.LogUtil (not served by any registry): the members this app calls, written from its callers.
package com.facebook.stetho.common;

import android.util.Log;

/** Logging helpers writing to android.util.Log under the tag "stetho". */
public final class LogUtil {

    private static final String TAG = "stetho";

    private LogUtil() {
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
