package com.telrenex.library.tool;

import android.os.Environment;

public class SystemUtil {

    /** The root of the shared storage, where the app keeps its saved and cached files. */
    public static String getSdcardPath() {
        // Writing there needs storage permission.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
