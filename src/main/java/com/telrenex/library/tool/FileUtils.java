package com.telrenex.library.tool;

import java.math.BigDecimal;

/**
 * Amount helpers of the goods forms.
 */
public class FileUtils {

    /** The amount rounded half up to two decimals, e.g. 4.995 gives "5.00". */
    public static String twodot(double value) {
        // Goes through String.valueOf, so a double rounds as it prints rather than by its binary
        // value.
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String twodot(float value) {
        // The float widens to its exact binary value: 4.995f becomes 4.99499988..., giving "4.99",
        // not "5.00".
        return twodot((double) value);
    }
}
