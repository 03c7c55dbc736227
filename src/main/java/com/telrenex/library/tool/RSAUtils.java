/*
 * RSA with PKCS#1 padding: load a public key from Base64 X.509 text or a private key from a PKCS#8
 * PEM stream, then pass it to encryptData or decryptData. Each call builds its own Cipher, so
 * calls share no state.
 */
package com.telrenex.library.tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 padding) with keys given as Base64 text: an X.509 public key, a PKCS#8 private key (PEM).
 */
public class RSAUtils {
    /**
     * Padding takes 11 bytes, so one call accepts at most the key size minus 11, e.g. 245 bytes
     * for a 2048-bit key; longer input makes doFinal throw.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static PublicKey loadPublicKey(String base64) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Utils.decode(base64)));
    }

    /** Reads a PKCS#8 PEM file; the BEGIN/END lines are skipped. */
    public static PrivateKey loadPrivateKey(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        // The stream is closed here, so the caller must not reuse it.
        in.close();
        // Removes the BEGIN and END lines, then all whitespace, leaving one Base64 string.
        String pem = out.toString("UTF-8").replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(pem)));
    }

    public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    public static byte[] decryptData(byte[] data, PrivateKey privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }
}
