package com.alvonix.net.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version code, sent as the "version" request header.
 */
public class APKVersionCodeUtils {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package manager does not find the package.
            return 0;
        }
    }
}
