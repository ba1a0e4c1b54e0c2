/*
 * Encrypts text with a Base64 public key and decrypts bytes with a Base64 private key; input is
 * split into blocks because a single RSA operation handles only a bounded amount of data.
 */
package com.drarenor.adi.commons.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding（2048位），按块加解密：明文每块至多245字节，密文每块256字节；密钥与密文均为 Base64
 */
public class RSAUtils {

    private static final String ALGORITHM = "RSA/ECB/PKCS1Padding";
    /**
     * With a 2048-bit key, PKCS#1 v1.5 padding takes 11 of the 256 modulus bytes, which leaves 245
     * bytes of plaintext per block.
     */
    private static final int MAX_ENCRYPT_BLOCK = 245;
    /**
     * Each encrypted block is exactly the modulus size, so the ciphertext is cut back into pieces
     * at 256-byte boundaries.
     */
    private static final int MAX_DECRYPT_BLOCK = 256;

    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
        return Base64.getEncoder().encodeToString(doFinal(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8), MAX_ENCRYPT_BLOCK));
    }

    /**
     * Takes raw ciphertext bytes, so Base64 text from encryptByPublicKey must be decoded first;
     * the result is plaintext bytes, not a string.
     */
    public static byte[] decryptByPrivateKey(byte[] data, String privateKey) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
        return doFinal(Cipher.DECRYPT_MODE, key, data, MAX_DECRYPT_BLOCK);
    }

    private static byte[] doFinal(int mode, Key key, byte[] data, int blockSize) throws Exception {
        // doFinal resets the cipher after each block, so this one instance serves every block.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Example: 600 plaintext bytes become blocks of 245, 245 and 110, which encrypt to 768
        // bytes; empty input skips the loop and yields an empty array.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }

    private RSAUtils() {
    }
}
