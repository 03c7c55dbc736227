/*
 * Builds and manages file-system paths for cached data, and provides small file helpers for
 * writing bitmaps, copying, reading and recursively deleting files. Cache paths are assembled by
 * joinPath from a base directory, a fixed segment, an id, a subdirectory and a family-plus-params
 * name, and each builder returns an empty string unless paramsDir is non-empty and family is
 * non-null. deleteCachedFile uses the same layout to remove a cache directory tree via
 * deleteRecursively. The suffix fields and the string table are filled at class load, in
 * declaration order.
 */
package cn.zensaro.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import cn.zensaro.core.log.Logger2;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils2 {

    // masked string table, decoded when the class loads
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Writes the bitmap as full-quality PNG through a buffered stream; the returned File is given
     * back even when writing failed, and null only for null arguments.
     */
    public static File compressToFile(Bitmap src, String dst) {
        if (src == null || dst == null) {
            return null;
        }
        File f = new File(dst);
        BufferedOutputStream ous = null;
        try {
            if (!f.exists()) {
                // Only the parent directories are made here; the file itself is created when the
                // stream opens.
                f.getParentFile().mkdirs();
            }
            ous = new BufferedOutputStream(new FileOutputStream(f));
            src.compress(Bitmap.CompressFormat.PNG, 100, ous);
        } catch (IOException e) {
            // Failures are logged rather than thrown, so the caller cannot tell a failed write
            // from a successful one by the return value.
            Logger2.error(STRINGS[1], STRINGS[0], e);
        } finally {
            if (ous != null) {
                try {
                    ous.close();
                } catch (IOException e) {
                    Logger2.debug(STRINGS[1], e.getMessage(), e);
                }
            }
        }
        return f;
    }

    /**
     * Creates the parent directory if needed but not the child file, which may or may not exist on
     * return.
     */
    public static File getOrCreateFile(final String parent, final String childName) {
        File f = new File(parent);
        if (!f.exists()) {
            f.mkdirs();
        }
        return new File(parent, childName);
    }

    /**
     * Appends a fixed segment from the string table after baseDir, then each non-empty segment
     * with a separator; joinPath("/a", "p", null, "fx") gives "/a/S/p/fx", where S is that
     * segment, skipping the null.
     */
    private static String joinPath(final String baseDir, final String... paths) {
        String path = baseDir + File.separator + STRINGS[10];
        for (final String p : paths) {
            if (!TextUtils.isEmpty(p)) {
                path += File.separator + p;
            }
        }
        return path;
    }

    /**
     * Deletes children before their parent, because a directory cannot be deleted while it still
     * holds entries.
     */
    private static void deleteRecursively(final File target) {
        if (target.isDirectory()) {
            for (final File f : target.listFiles()) {
                deleteRecursively(f);
            }
        }
        // A failed delete is only logged and does not stop deletion of the remaining entries.
        if (!target.delete()) {
            Logger2.debug(STRINGS[1], STRINGS[4] + target);
        }
    }

    /**
     * Overwrites destFile with a byte-for-byte copy of srcFile using a 1 KB buffer; I/O errors
     * reach the caller, and the streams are closed in the finally block.
     */
    public static void copyFile(File srcFile, File destFile) throws IOException {
        Logger2.debug(STRINGS[1], STRINGS[8] + srcFile + STRINGS[9] + destFile);

        if (!destFile.exists()) {
            destFile.getParentFile().mkdirs();
        }

        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(srcFile);
            output = new FileOutputStream(destFile);

            byte[] buf = new byte[1024];
            int bytesRead;
            // Stops once read returns -1 at end of stream.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    public static void deleteCachedFile(String workDirBase, String pid, String family, String paramsDir, String dir) {
        boolean validParams = !TextUtils.isEmpty(paramsDir) && family != null;
        // Deletes the same directory that the path builders below nest their files in: base, fixed
        // segment, pid, dir, then family joined with paramsDir.
        String path = validParams ? joinPath(workDirBase, pid, dir, family + "" + paramsDir) : "";
        deleteRecursively(new File(path));
    }

    /**
     * Loads the whole file into memory, so it suits only small files; returns null when the file
     * is missing or a read fails.
     */
    public static byte[] readFileBytes(String file) {

        try {
            File f = new File(file);
            FileInputStream fis = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] bt = new byte[1024];
            int len = 0;
            while ((len = fis.read(bt)) != -1) {
                bos.write(bt, 0, len);
            }
            fis.close();
            bos.close();
            return bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Both suffixes read STRINGS, which works only because STRINGS is declared, and so
     * initialized, earlier in this class.
     */
    private static final String secondaryDirSuffix = File.separator + STRINGS[5] + File.separator + decode("");
    private static final String primaryDirSuffix = File.separator + STRINGS[5] + File.separator + decode("");
    /**
     * Public and mutable; set from the external storage directory when the class loads, with the
     * concatenation turning the File into its path string.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory() + "";

    public static String withPrimarySuffix(final String basePath) {
        return basePath + primaryDirSuffix;
    }

    public static String buildPrimaryPath(final String baseDir, final String childName) {
        // withPrimarySuffix("/a") with child "x" gives "/a" followed by the primary suffix, a
        // separator and "x".
        return withPrimarySuffix(baseDir) + File.separator + childName;
    }

    public static String buildPrimaryFilePath(final String baseDir, final String pid, final String family, final String paramsDir, final String dir) {
        boolean validParams = !TextUtils.isEmpty(paramsDir) && family != null;
        // Extends the cache directory path with two more fixed segments from the string table.
        return validParams ? joinPath(baseDir, pid, dir, family + "" + paramsDir, STRINGS[5], STRINGS[7]) : "";
    }

    public static String withSecondarySuffix(final String basePath) {
        return basePath + secondaryDirSuffix;
    }

    public static String buildSecondaryPath(final String baseDir, final String childName) {
        return withSecondarySuffix(baseDir) + File.separator + childName;
    }

    public static String buildSecondaryFilePath(final String baseDir, final String pid, final String family, final String paramsDir, final String dir) {
        boolean validParams = !TextUtils.isEmpty(paramsDir) && family != null;
        // Differs from buildPrimaryFilePath only in the last segment.
        return validParams ? joinPath(baseDir, pid, dir, family + "" + paramsDir, STRINGS[5], STRINGS[6]) : "";
    }

    public static String buildEntryFilePath(final String baseDir, final String pid, final String family, final String paramsDir, final String dir) {
        // Same validity rule as the other builders; the final segment is a fixed name from the
        // string table.
        return !TextUtils.isEmpty(paramsDir) && family != null ? joinPath(baseDir, pid, dir, family + "" + paramsDir, STRINGS[3]) : "";
    }

    public static String buildEntryAltFilePath(final String baseDir, final String pid, final String family, final String paramsDir, final String dir) {
        return !TextUtils.isEmpty(paramsDir) && family != null ? joinPath(baseDir, pid, dir, family + "" + paramsDir, STRINGS[2]) : "";
    }

    /**
     * Same XOR cycle as the other utility classes, with its own five masks.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 86;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
