package com.telrenex.library.tool;

import java.util.regex.Pattern;

/**
 * 数据校验
 */
public class DataValidation {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean checkPhone(String phone) {
        // Surrounding spaces are trimmed; a +86 prefix or inner spaces fail.
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
