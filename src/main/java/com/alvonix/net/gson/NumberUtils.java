package com.alvonix.net.gson;

/**
 * Checks used by the type adapters before parsing a quoted number.
 */
public class NumberUtils {

    /** Whole or decimal number, optionally signed, e.g. "3", "-2.5", "0.75". */
    public static boolean isFloat(String str) {
        // Trims first. Accepts "5." and ".5" but no exponent such as "1e3". null is false.
        return str != null && str.trim().matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }

    /** Whole number, optionally signed, e.g. "42", "-7". */
    public static boolean isInt(String str) {
        // No decimal point allowed: "3.0" is false.
        return str != null && str.trim().matches("[-+]?\\d+");
    }
}
