/*
 * Spring injects the key into an instance field, and init copies it into a static field so that
 * the static encrypt method can use it.
 */
package com.drarenor.adi.workflow.common.utils;

import com.drarenor.adi.commons.utils.AESUtils;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * AES 加密（AESUtils 的方案），密钥取自配置 aes.key
 */
@Component
public class AesEncryptUtil {

    @Value("${aes.key}")
    private String tempKey;

    private static String key;

    @PostConstruct
    public void init() {
        key = tempKey;
    }

    /**
     * Works only after the bean's init has run; before that the key is null and encryption throws
     * IllegalStateException.
     */
    public static String encrypt(String data) {
        return AESUtils.aesEncryptByBase64(data, key);
    }
}
