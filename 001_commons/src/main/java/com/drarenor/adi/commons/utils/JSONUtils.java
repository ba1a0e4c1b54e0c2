/*
 * Thin static wrappers over fastjson that turn an object into JSON text and parse text into a
 * JSONObject.
 */
package com.drarenor.adi.commons.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JSONUtils {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static JSONObject parseObject(String json) {
        return JSON.parseObject(json);
    }

    private JSONUtils() {
    }
}
