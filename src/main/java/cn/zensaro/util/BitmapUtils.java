/*
 * Decodes image files at reduced resolution and writes bitmaps as PNG files under one of three
 * subdirectories of a caller-given base path. calculateInSampleSize turns an image's reported
 * dimensions and a target edge length into a BitmapFactory sample factor, and decodeSampledFile
 * reads the bounds first and then decodes with that factor. decodeAndSaveThumb chains that decode
 * with the thumbnail writer, and the three write methods all funnel into writeBitmap, differing
 * only in the subdirectory taken from the string table. The decode and write methods are
 * synchronized on the class, so such calls from different threads run one at a time.
 */
package cn.zensaro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zensaro.core.log.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {

    /**
     * Expects options already filled by a bounds-only decode, since only outWidth and outHeight
     * are read; the product of targetBounds and sampleSize is the wanted edge length in pixels.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, float sampleSize, int targetBounds) {
        Logger2.debug(STRINGS[2], STRINGS[1] + sampleSize + STRINGS[0] + targetBounds);

        final double height = options.outHeight;
        final double width = options.outWidth;
        int inSampleSize = 1;

        final int targetMaxArea = (int) Math.pow((int) (targetBounds * sampleSize), 2);
        final int targetSize = (int) (targetBounds * sampleSize);

        // optimumSize is the factor that brings the pixel count down to the target square's area,
        // and rawSize is the largest whole factor that keeps both edges at or above the target
        // edge.
        int optimumSize = targetMaxArea == -1 ? 1 : (int) Math.ceil(Math.sqrt((width * height) / targetMaxArea));
        int rawSize = targetSize == -1 ? DECODE_MAX : (int) Math.min(Math.floor(width / targetSize),
                Math.floor(height / targetSize));

        // The smaller of the two wins. For a 4000x3000 image with targetBounds 150 and sampleSize
        // 2, the edge is 300 and the area 90000, so optimumSize is ceil(sqrt(133.3)) = 12 and
        // rawSize is min(13, 10) = 10, giving size 12.
        int size = rawSize >= optimumSize
                ? (targetMaxArea == -1 && targetSize == -1 ? 1 : targetSize == -1 ? optimumSize : rawSize)
                : optimumSize;

        // small factors round up to a power of two, larger ones to a multiple of eight
        if (size <= 8) {
            // Doubles up to the first power of two at or above size, so size 5 yields 8.
            while (inSampleSize < size) {
                inSampleSize <<= 1;
            }
        } else {
            // Size 12 from the example above becomes (12 + 7) / 8 * 8 = 16.
            inSampleSize = (size + 7) / 8 * 8;
        }

        Logger2.debug(STRINGS[2], STRINGS[4] + options.outWidth + STRINGS[5] + options.outHeight);
        Logger2.debug(STRINGS[2], STRINGS[3] + inSampleSize);
        return inSampleSize;
    }

    /**
     * Runs two passes: a bounds-only decode that allocates no pixels, then a full decode with the
     * computed sample factor; returns null when BitmapFactory cannot decode the file.
     */
    public static synchronized Bitmap decodeSampledFile(String path, BitmapFactory.Options optOut, int targetBounds, float sampleSize) {

        BitmapFactory.Options option = optOut;

        if (option == null) {
            option = new BitmapFactory.Options();
        }
        // When the caller passes its own options, this flag is left set on it and its outWidth and
        // outHeight are overwritten, which lets the caller read the original dimensions
        // afterwards.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, option);
        // A fresh Options object is used so the bounds-only flag and any other settings on the
        // caller's object do not affect the real decode.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(option, sampleSize, targetBounds);
        options.outWidth = option.outWidth;
        options.outHeight = option.outHeight;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static synchronized String saveBitmap(String baseFilePath, Bitmap bitmap, String displayName) {
        return writeBitmap(baseFilePath, bitmap, STRINGS[6], displayName);
    }

    /**
     * Returns the absolute path of the written file, or null when the bitmap is null or any I/O
     * step fails; the directory may already have been created by then.
     */
    private static synchronized String writeBitmap(String baseFilePath, Bitmap bitmap, String dir, String displayName) {
        if (bitmap == null) {
            return null;
        }
        FileOutputStream fos = null;
        String finalPath = null;
        try {
            // Parts are concatenated with no separator inserted, so dir and displayName must carry
            // any path separator they need.
            File dest = new File(baseFilePath + "" + dir);
            if (!dest.exists()) {
                dest.mkdirs();
            }
            File f = new File(dest.getAbsoluteFile() + "" + displayName);
            // If the file already exists this does nothing, and the stream below truncates it.
            f.createNewFile();

            fos = new FileOutputStream(f);
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();

            finalPath = f.getAbsolutePath();
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return finalPath;
    }

    /**
     * sizeMax scales THUMB_SIZE to give the target edge, so a value of 1 aims for about 150
     * pixels.
     */
    public static String decodeAndSaveThumb(String path, BitmapFactory.Options optOut, float sizeMax, String localFileName, String baseFilePath) {
        Bitmap b = decodeSampledFile(path, optOut, BitmapUtils.THUMB_SIZE, sizeMax);
        String p = null;
        // save a downscaled copy and release the decoded bitmap
        if (b != null) {
            p = saveThumbnail(baseFilePath, b, localFileName);
            // The decoded bitmap is owned here and freed after writing; the caller only receives
            // the saved path.
            b.recycle();
        }

        return p;
    }

    public static synchronized String saveBitmapToAltDir(String baseFilePath, Bitmap bitmap, String displayName) {
        return writeBitmap(baseFilePath, bitmap, STRINGS[8], displayName);
    }

    private static synchronized String saveThumbnail(String baseFilePath, Bitmap bitmap, String displayName) {
        return writeBitmap(baseFilePath, bitmap, STRINGS[7], displayName);
    }

    /**
     * Used as the raw factor when the target edge is -1.
     */
    private static final int DECODE_MAX = 128;
    private static final int THUMB_SIZE = 150;

    // masked string table, decoded when the class loads
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    /**
     * XORs each char with one of five masks chosen by index modulo 5; XOR undoes itself, so the
     * same routine masks and unmasks, and intern returns the pooled instance.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 76;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
