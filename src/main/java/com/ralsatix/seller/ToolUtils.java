package com.ralsatix.seller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Looks up what is installed on the device.
 */
public class ToolUtils {

    /** The package names of the installed apps that open market:// links, in the system's order. */
    public static ArrayList<String> getInstallAppMarkets(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        ArrayList<String> markets = new ArrayList<>();
        // The list is empty when no store app handles the link.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            markets.add(info.activityInfo.packageName);
        }
        return markets;
    }
}
