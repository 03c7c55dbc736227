// Stand-in for the umeng share SDK 6.x (not served by any registry): the members this app calls, written from its callers.
package com.umeng.commonsdk.stateless;

import android.content.Context;

/**
 * Holds the application context the share SDK would keep; the app reads it directly. Nothing in
 * this stand-in sets it: the Application must assign it in onCreate.
 */
public class UMSLEnvelopeBuild {
    public static Context mContext;
}
