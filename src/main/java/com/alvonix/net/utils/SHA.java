package com.alvonix.net.utils;

import java.security.MessageDigest;

/**
 * The request signature: SHA-1 of the text, as lowercase hex.
 */
public class SHA {

    public static String encryptToSHA(String info) throws Exception {
        // The text is hashed as UTF-8 bytes; a null info throws.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps leading zeros and maps negative bytes to 00-ff, so -1 gives "ff" and the
            // result is always 40 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
