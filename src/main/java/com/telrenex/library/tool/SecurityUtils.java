/*
 * Turns strings into RSA ciphertext carried as Base64 and back. encrypt uses the embedded public
 * key, and decrypt reads a PKCS#8 private key from a file at the class-path root. Output from
 * encrypt can be read by decrypt only when that file holds the matching private key.
 */
package com.telrenex.library.tool;

import java.io.FileInputStream;
import java.security.PrivateKey;
import java.security.PublicKey;

public class SecurityUtils {
    /**
     * Base64 public key text, parsed by RSAUtils.loadPublicKey on every encrypt call.
     */
    private static String key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSZmvyTK1+U7L3WmXweCYE8PzoEJDRUoFiZ/dYEDZTOZ9RR720zl0kjh9ZLK/fBXa3yP/OQh0jZ/qL418EdFy0CVNWakIap9qWH5ouqYP3o4P5sdmybMgmKHwb23PnxvrAsQTun8kvu1mZzBi8swhmIc8sxS9svoZvb+U2ZZV+QQIDAQAB";

    public static String decrypt(String pwd) throws Exception {
        // The key file is read again on each call; if it is missing, the exception passes out to
        // the caller.
        FileInputStream inputStream = new FileInputStream(SecurityUtils.class.getClassLoader().getResource("").getPath() + "/pkcs8_private_key.pem");
        //从文件中获取私钥
        PrivateKey privateKey = RSAUtils.loadPrivateKey(inputStream);
        //进行解密
        byte[] pwd_byte = RSAUtils.decryptData(Base64Utils.decode(pwd), privateKey);
        // The decrypted bytes are read as UTF-8 text.
        pwd = new String(pwd_byte, "utf-8");
        return pwd;

    }

    /**
     * Returns Base64 text, which is the form decrypt takes as input.
     */
    public static String encrypt(String pwd) throws Exception {
        //从Base64字符串中获取公钥
        PublicKey publicKey = RSAUtils.loadPublicKey(key);
        //进行加密
        byte[] pwd_byte = RSAUtils.encryptData(pwd.getBytes(), publicKey);
        //将加密后的字节数组转为Base64字符串
        return Base64Utils.encode(pwd_byte);
    }

}
