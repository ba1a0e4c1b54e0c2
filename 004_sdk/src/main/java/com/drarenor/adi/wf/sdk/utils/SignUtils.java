/*
 * Builds and checks HMAC-SHA1 request signatures for calls that carry an app id and secret. sign
 * hashes the body bytes with MD5, joins method, content type, body digest, app id, a fresh UTC
 * timestamp and a random nonce with newlines, signs that text with the secret and returns every
 * value needed for the request headers. verifySign rebuilds the same text from the timestamp and
 * nonce the caller received and compares the whole "acs appId:signature" value. Both sides must
 * pass identical body bytes, which the public calculateContentMd5(Object) overload produces by
 * serializing an object to UTF-8 JSON.
 */
package com.drarenor.adi.wf.sdk.utils;

import com.drarenor.adi.wf.dto.flw.StartFlwDTO;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA签名校验工具类
 */
public class SignUtils {
    
    /**
     * One mapper is shared by every call of the Object overload, so each call serializes with the
     * same default settings.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();
    
    /**
     * Runs one sign-then-verify round trip and prints the generated header values and the result.
     */
    public static void main(String[] args) {
        // 本地化测试
        String appSecret = "APP_SECRET_PLACEHOLDER";
        String method = "POST";
        String contentType = "application/json";
        StartFlwDTO startFlwDTO=new StartFlwDTO();
        startFlwDTO.setAppId("SYS_abcdef");
        // The Object overload returns JSON bytes, not a digest; sign computes the MD5 itself from
        // those bytes.
        SignedHeaders signedHeaders = sign(method, contentType, calculateContentMd5(startFlwDTO), startFlwDTO.getAppId(), appSecret);
        System.out.println("Content-Type: " + signedHeaders.getContentType());
        System.out.println("Content-MD5: " + signedHeaders.getContentMd5());
        System.out.println("Timestamp: " + signedHeaders.getTimestamp());
        System.out.println("Nonce: " + signedHeaders.getNonce());
        System.out.println("Authorization: " + signedHeaders.getAuthorization());

        // Reuses the timestamp and nonce that sign produced. Fresh values would change the signed
        // text and give false. Serializing the same unchanged object again yields the same bytes,
        // so the digests match.
        boolean isValid = verifySign(method, contentType,  calculateContentMd5(startFlwDTO), startFlwDTO.getAppId(),  appSecret,
                signedHeaders.getTimestamp(), signedHeaders.getNonce(),  signedHeaders.getAuthorization());
        System.out.println("验签结果输出isValid: " + isValid);
    }
    
    /**
     * 生成签名所需的请求头
     * 
     * @param method HTTP方法（如POST）
     * @param contentType Content-Type头部
     * @param bodyBytes 请求体字节数组
     * @param appId 应用ID
     * @param appSecret 应用密钥
     * @return SignedHeaders对象
     */
    public static SignedHeaders sign(String method, String contentType, byte[] bodyBytes,
                                     String appId, String appSecret) {
        // 计算Content-MD5
        String md5 = calculateContentMd5(bodyBytes);

        // A random UUID without hyphens, giving 32 hex characters.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // UTC time to whole seconds, written as yyyy-MM-ddTHH:mm:ssZ.
        String timestamp = Instant.now()
                .atOffset(ZoneOffset.UTC)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"));

        // The field order here is the contract with verifySign; changing it on one side only makes
        // every signature fail.
        String stringToSign = String.join("\n", method, contentType, md5, appId, timestamp, nonce);

        String signature = hmacSha1(stringToSign, appSecret);

        // The app id is part of the header value, so a verifier comparing the full string also
        // rejects a mismatched app id.
        String authValue = "acs " + appId + ":" + signature;

        return new SignedHeaders(contentType, md5, timestamp, nonce, authValue);
    }
    
    /**
     * 验证签名是否有效
     * 
     * @param method HTTP方法（如POST）
     * @param contentType Content-Type头部
     * @param bodyBytes 请求体字节数组
     * @param appId 应用ID
     * @param appSecret 应用密钥
     * @param timestamp 时间戳
     * @param nonce 随机数
     * @param signature 前端传送过来的签名（带"acs appId:"前缀）
     * @return 如果签名有效返回true，否则返回false
     */
    public static boolean verifySign(
            String method,
            String contentType,
            byte[] bodyBytes,
            String appId,
            String appSecret,
            String timestamp,
            String nonce,
            String signature) {
        // 计算Content-MD5
        String md5 = calculateContentMd5(bodyBytes);

        // Must use the same fields in the same order as sign, or no signature will ever match.
        String stringToSign = String.join("\n", method, contentType, md5, appId, timestamp, nonce);

        String localSignature = hmacSha1(stringToSign, appSecret);

        String authValue = "acs " + appId + ":" + localSignature;

        // Compares the complete header value, prefix included, so the caller must pass the
        // Authorization value exactly as sign built it.
        return authValue.equals(signature);
    }
    
    /**
     * 计算内容的MD5哈希值
     * 
     * @param body 请求体字节数组
     * @return Base64格式的MD5哈希
     */
    private static String calculateContentMd5(byte[] body) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(body);
            // The 16-byte MD5 digest becomes a 24-character Base64 string.
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            // Checked digest errors are wrapped as unchecked so callers need no throws clause.
            throw new RuntimeException("Failed to calculate MD5", e);
        }
    }

    /**
     * 将任何对象序列化为JSON字节数组（UTF-8）
     * @param obj 输入对象
     * @return 字节数组
     */
    public static byte[] calculateContentMd5(Object obj) {
        try {
            String jsonStr = objectMapper.writeValueAsString(obj);
            // Encodes as UTF-8 explicitly, so the bytes, and with them the digest, do not depend
            // on the platform charset.
            return jsonStr.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException("Failed to serialize object to JSON", e);
        }
    }

    /**
     * 使用HMAC-SHA1算法生成签名
     * 
     * @param data 要签名的数据
     * @param key 密钥
     * @return Base64编码的签名
     */
    private static String hmacSha1(String data, String key) {
        try {
            // A new Mac per call means no Mac instance is shared between threads.
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1");
            mac.init(secretKey);
            
            byte[] rawHmac = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // The 20-byte SHA-1 MAC becomes a 28-character Base64 string.
            return Base64.getEncoder().encodeToString(rawHmac);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate HMAC-SHA1 signature", e);
        }
    }

    /**
     * 包含签名所需头部的SignedHeaders类
     */
    public static class SignedHeaders {
        /**
         * Immutable result of sign; each getter returns the exact value to copy into the matching
         * header.
         */
        private final String contentType;
        private final String contentMd5;
        private final String timestamp;
        private final String nonce;
        private final String authorization;

        public SignedHeaders(String contentType, String contentMd5, String timestamp, String nonce, String authorization) {
            this.contentType = contentType;
            this.contentMd5 = contentMd5;
            this.timestamp = timestamp;
            this.nonce = nonce;
            this.authorization = authorization;
        }

        public String getContentType() { return contentType; }
        public String getContentMd5() { return contentMd5; }
        public String getTimestamp() { return timestamp; }
        public String getNonce() { return nonce; }
        public String getAuthorization() { return authorization; }
    }
}
