package com.telrenex.library.tool;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and conversions of the text values the screens send and show.
 */
public class DataFormatUtil {

    /** A value worth sending: not null, not blank and not the text "null". */
    public static boolean isAvailable(String str) {
        // Trimmed before the "null" check, so " null " also fails.
        return str != null && !str.trim().isEmpty() && !"null".equals(str.trim());
    }

    /** The items joined with the separator, e.g. [a, b] and "," give "a,b". */
    public static String toString(List<String> list, String separator) {
        StringBuilder builder = new StringBuilder();
        for (String item : list) {
            // No separator before the first item; an empty list gives an empty string, and a null
            // item adds the text "null".
            if (builder.length() > 0) builder.append(separator);
            builder.append(item);
        }
        return builder.toString();
    }

    /** The non-empty pieces between separators, e.g. "a,,b," and "," give [a, b]. */
    public static ArrayList<String> toList(String str, String separator) {
        ArrayList<String> list = new ArrayList<>();
        if (str == null) return list;
        // quote makes the separator literal, so "." or "|" split on that character, not as a
        // pattern.
        for (String item : str.split(java.util.regex.Pattern.quote(separator))) {
            if (!item.isEmpty()) list.add(item);
        }
        return list;
    }

    /** The value with two decimals, e.g. 12.5 gives "12.50". */
    public static String twoDecimal(float value) {
        // Rounds half-even: 0.125 gives "0.12". The decimal mark follows the device locale.
        return new java.text.DecimalFormat("0.00").format(value);
    }
}
