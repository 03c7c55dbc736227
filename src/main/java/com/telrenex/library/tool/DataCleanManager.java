/*
 * Measures and empties the app's internal and external cache folders. Both public methods take the
 * two folders from the context; sizes are summed recursively and shown with one decimal in K, M or
 * G.
 */
package com.telrenex.library.tool;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 清除缓存: the app's internal and external cache folders.
 */
public class DataCleanManager {

    /**
     * The external cache may be null or absent and then adds 0, e.g. 1,572,864 bytes in all gives
     * 1.5M.
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * For a folder, each entry is removed first and the folder itself is kept; the walk stops and
     * returns false at the first entry that fails.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                if (!deleteDir(new File(dir, child))) {
                    return false;
                }
            }
            return true;
        }
        // A null folder counts as done; a plain file is deleted and the result of that delete is
        // returned.
        return dir == null || dir.delete();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // An unreadable folder, where listFiles gives null, counts as 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /** 0.0K, 12.5K, 3.2M, 1.1G. */
    private static String getFormatSize(double size) {
        // Below 1024 K the value stays in K, e.g. 1,000,000 bytes gives 976.6K and 0 bytes gives
        // 0.0K; rounding is half up.
        double kiloByte = size / 1024;
        if (kiloByte < 1024) {
            return new BigDecimal(kiloByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return new BigDecimal(megaByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        return new BigDecimal(megaByte / 1024).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
    }
}
