/*
 * Picks a device vendor code by checking optional classes through reflection. Each check loads a
 * class named in the string table, creates an instance and calls a Context-taking method on it
 * that returns a boolean. Every failure along that path counts as false. detectVendor tries four
 * such checks in a fixed order and returns a small code, and isVendorAvailable answers from a
 * fifth check alone.
 */
package cn.zensaro.biz.util;

import android.content.Context;

import cn.zensaro.core.log.Logger2;

public final class VendorDetector {

    /**
     * Filled once by the static initializer. Index 1 is the tag for every log call, index 3 names
     * the method that is checked, and indices 2, 4, 5, 7 and 8 name the classes that are checked.
     */
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table.
    static {
        // Nine slots, enough for indices 0 through 8 read below.
        String[] table = new String[9];
        String encoded = "";
        int state = -1;
        int slot = 0;
        // Works like the registry's decoder: each pass rewrites one string, stores it at
        // table[slot] and moves on. The state 6 branch sets slot 8, and state 7 fills that slot
        // and assigns the table.
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean decoding = length <= 1;
            while (true) {
                if (decoding) {
                    int keyIndex = pos;
                    while (true) {
                        char c = chars[pos];
                        int mod = keyIndex % 5;
                        chars[pos] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 91 : 119 : 57 : 104 : 41));
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    decoding = false;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            table[slot] = value;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            continue outer;
                        case 1:
                            table[slot] = value;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            continue outer;
                        case 2:
                            table[slot] = value;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            continue outer;
                        case 3:
                            table[slot] = value;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            continue outer;
                        case 4:
                            table[slot] = value;
                            encoded = "";
                            state = 5;
                            slot = 6;
                            continue outer;
                        case 5:
                            table[slot] = value;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            continue outer;
                        case 6:
                            table[slot] = value;
                            slot = 8;
                            encoded = "";
                            state = 7;
                            continue outer;
                        case 7:
                            table[slot] = value;
                            strings = table;
                            break outer;
                        default:
                            table[slot] = value;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            continue outer;
                    }
                }
                decoding = true;
            }
        }
    }

    /**
     * Returns the code of the first check that reports true: 1, 2, 3 or 4. The numbers follow the
     * order of the checks, not the method names, so isChannelFourAvailable gives 3 and
     * isChannelThreeAvailable gives 4. It returns 0 when no check succeeds. A null context also
     * returns 0 but logs an error and skips the info log.
     */
    public static byte detectVendor(Context context) {
        byte vendor = 0;
        if (null == context) {
            Logger2.error(strings[1], strings[0]);
            return vendor;
        }
        if (isChannelOneAvailable(context)) {
            vendor = 1;
        } else if (isChannelTwoAvailable(context)) {
            vendor = 2;
        } else if (isChannelFourAvailable(context)) {
            vendor = 3;
        } else if (isChannelThreeAvailable(context)) {
            vendor = 4;
        }
        Logger2.info(strings[1], strings[6] + vendor);
        return vendor;
    }

    /**
     * Used only by isVendorAvailable. Any failure, such as a missing class, a missing method or a
     * non-Boolean result, is caught, logged at verbose level and treated as false.
     */
    private static boolean isChannelFiveAvailable(Context context) {
        try {
            return isSupported(Class.forName(strings[7]), context);
        } catch (Throwable th) {
            Logger2.verbose(strings[1], th.getMessage());
            return false;
        }
    }

    /**
     * Same catch-all pattern, checking the class named at index 2; it is the third check in
     * detectVendor.
     */
    private static boolean isChannelFourAvailable(Context context) {
        try {
            return isSupported(Class.forName(strings[2]), context);
        } catch (Throwable th) {
            Logger2.verbose(strings[1], th.getMessage());
            return false;
        }
    }

    /**
     * Same pattern for index 5, the first check in detectVendor.
     */
    private static boolean isChannelOneAvailable(Context context) {
        try {
            return isSupported(Class.forName(strings[5]), context);
        } catch (Throwable th) {
            Logger2.verbose(strings[1], th.getMessage());
            return false;
        }
    }

    /**
     * Same pattern for index 4, the last check in detectVendor.
     */
    private static boolean isChannelThreeAvailable(Context context) {
        try {
            return isSupported(Class.forName(strings[4]), context);
        } catch (Throwable th) {
            Logger2.verbose(strings[1], th.getMessage());
            return false;
        }
    }

    /**
     * Same pattern for index 8, the second check in detectVendor.
     */
    private static boolean isChannelTwoAvailable(Context context) {
        try {
            return isSupported(Class.forName(strings[8]), context);
        } catch (Throwable th) {
            Logger2.verbose(strings[1], th.getMessage());
            return false;
        }
    }

    /**
     * Creates an instance through the class's no-argument constructor. It finds the method named
     * at index 3 that takes one Context and is declared on that class itself; inherited methods
     * are not found. A non-public constructor or method throws here. The result is unboxed from
     * Boolean, so a null or non-Boolean return also throws, and the callers catch it like any
     * other failure.
     */
    private static boolean isSupported(Class<?> cls, Context context) throws Throwable {
        return ((Boolean) cls.getDeclaredMethod(strings[3], new Class[]{Context.class}).invoke(cls.newInstance(), new Object[]{context})).booleanValue();
    }

    /**
     * Unlike detectVendor, this checks only the fifth class and returns its answer directly. A
     * null context logs an error and returns false.
     */
    public static boolean isVendorAvailable(Context context) {
        if (null != context) {
            return isChannelFiveAvailable(context);
        }
        Logger2.error(strings[1], strings[0]);
        return false;
    }
}
