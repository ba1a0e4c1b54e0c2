package com.drarenor.adi.workflow.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.annotation.PostConstruct;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * AES 加密（AES/ECB/PKCS5Padding，密文 Base64），密钥取自配置 aes.key
 */
@Component
public class AesEncryptUtil {

    private static final String ALGORITHM = "AES/ECB/PKCS5Padding";

    @Value("${aes.key}")
    private String tempKey;

    private static String key;

    @PostConstruct
    public void init() {
        key = tempKey;
    }

    public static String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("aes encrypt error", e);
        }
    }
}
