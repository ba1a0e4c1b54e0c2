/*
 * AES-encrypts a UTF-8 string and returns Base64 text, with the cipher transformation and the IV
 * read from Spring properties. Spring injects the two instance fields and init copies them into
 * static fields. The static aesEncryptByBase64 therefore works only after this bean is
 * initialized; before that, algorithm and iv are null and the call ends in IllegalStateException.
 */
package com.drarenor.adi.commons.utils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.annotation.PostConstruct;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class IamAesUtil {
    private static final Logger log = LoggerFactory.getLogger(IamAesUtil.class);

    @Value("${aes.iam.algorithm}")
    private String tempAlgorithm;
    @Value("${aes.iam.iv}")
    private String tempIv;

    private static String keyAlgorithm = "AES";
    private static String AlgorithmProvider = "AES/ECB/PKCS5Padding";
    private static String algorithm;
    private static String iv;

    @PostConstruct
    public void init() {
        algorithm = tempAlgorithm;
        iv = tempIv;
    }

    /**
     * 将hex字符串转换为byte数组
     */
    private static byte[] hexStringToBytes(String hexString) throws DecoderException {
        return Hex.decodeHex(hexString);
    }

    public static String aesEncryptByBase64(String src, String aesKey) {
        try {

            // The key is the UTF-8 bytes of aesKey as given, so their length must be a valid AES
            // key size of 16, 24 or 32 bytes, or cipher.init throws.
            SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), keyAlgorithm);
            // The configured IV string is used as raw UTF-8 bytes too, so its encoded length must
            // match the cipher's block size.
            byte[] ivBytes = iv.getBytes(StandardCharsets.UTF_8);

            IvParameterSpec ivParameterSpec;
            try {
                Class<?> clazz = IvParameterSpec.class;
                Constructor<?> constructor = clazz.getConstructor(byte[].class);
                ivParameterSpec = (IvParameterSpec) constructor.newInstance(new Object[]{ivBytes});
            } catch (Exception e) {
                throw new IOException("Failed to ivParameterSpec instance via reflection", e);
            }

            Cipher cipher = Cipher.getInstance( algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
            byte[] cleartext = src.getBytes(StandardCharsets.UTF_8);
            byte[] ciphertextBytes = cipher.doFinal(cleartext);

            Base64.Encoder encoder = Base64.getEncoder();
            return encoder.encodeToString(ciphertextBytes);
        } catch (Exception ex) {
            log.error("aes encrypt error!", ex);
            throw new IllegalStateException("aes encrypt error", ex);
        }
    }
}
