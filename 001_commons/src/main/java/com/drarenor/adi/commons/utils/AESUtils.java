/*
 * Encrypts a UTF-8 string with AES and returns Base64 ciphertext; a failure at any step is
 * rethrown as IllegalStateException.
 */
package com.drarenor.adi.commons.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密钥为字符串的 UTF-8 字节，密文 Base64
 */
public class AESUtils {

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    public static String aesEncryptByBase64(String src, String key) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // The key's UTF-8 byte length must be a valid AES size (16, 24 or 32 bytes), otherwise
            // init throws and the caller gets the wrapped encryption error.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(src.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("aes encrypt error", e);
        }
    }

    private AESUtils() {
    }
}
