// Stand-in for the JPush push SDK (cn.jpush.android, a service that can't be had here): written from this app's callers.
package cn.jpush.android.api;

import android.content.Context;

/** Push aliases: this device's alias is recorded as given; no push reaches it here. */
public class JPushInterface {
    private static String alias;

    public static synchronized void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}
