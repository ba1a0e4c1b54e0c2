/*
 * Generates a new key pair on every call and returns both keys as Base64 text in a map.
 */
package com.drarenor.adi.commons.utils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;

/**
 * 登录用 RSA 密钥对（2048位，Base64 编码的 X.509 公钥与 PKCS#8 私钥）
 */
public class LoginUtils {

    /**
     * Keys go under "publicKey" and "privateKey"; the encodings are the ones RSAUtils reads back
     * with X509EncodedKeySpec and PKCS8EncodedKeySpec.
     */
    public static HashMap<String, String> getKeyPairMap() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        HashMap<String, String> keyMap = new HashMap<>(2);
        keyMap.put("publicKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
        keyMap.put("privateKey", Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded()));
        return keyMap;
    }

    private LoginUtils() {
    }
}
