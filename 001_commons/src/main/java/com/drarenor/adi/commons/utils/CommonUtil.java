/*
 * Small static helpers: a Base64 hash of a string built from SHA-256, a 16-character random
 * NanoId, reading and writing the trace id in the SLF4J MDC, and turning a user-info JSON document
 * into an id-to-name map.
 */
package com.drarenor.adi.commons.utils;

import cn.hutool.core.lang.id.NanoId;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarenor.adi.commons.common.Constants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class CommonUtil {

    private static final Logger log = LoggerFactory.getLogger(CommonUtil.class);

    public static String getSHA256(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = messageDigest.digest();
            // digest() resets the MessageDigest, so this feeds the first 32-byte hash back in as
            // the only input; the returned text is Base64 of SHA-256 applied twice.
            messageDigest.update(bytes);
            return Base64.encodeBase64String(messageDigest.digest());
        } catch (Exception e) {
            log.error("str to SHA256 error!e:{}", e);
            throw new RuntimeException(e);
        }
    }

    public static String getNanoId() {
        return NanoId.randomNanoId(16);
    }

    public static String getTraceIDFromMdc() {
        return MDC.get(Constants.TRACE_ID);
    }


    public static void setTraceIDToMdc(String traceId) {
        MDC.put(Constants.TRACE_ID, traceId);
    }

    private CommonUtil() {
    }

    /**
     * 获取用户id和name的map
     */
    public static Map<String, String> userInfoToMap(String userAllInfoJsonStr) {
        JSONObject resultJson = JSONUtils.parseObject(userAllInfoJsonStr);
        JSONArray userInfoArray = resultJson.getJSONArray("userBasicInformation");
        Map<String, String> map = new HashMap<>();
        // A document without the "userBasicInformation" array yields an empty map rather than
        // null.
        if (userInfoArray == null) {
            return map;
        }
        userInfoArray.forEach(item -> {
            // Each element is serialized and reparsed so it can be read as a JSONObject whatever
            // type fastjson stored; a repeated user id keeps the name from the last element.
            JSONObject jsonObject = JSONUtils.parseObject(JSONUtils.toJson(item));
            map.put(
                    jsonObject.getJSONObject("user").getString("id"),
                    jsonObject.getJSONObject("user").getString("name")
            );
        });
        return map;
    }
}
