/*
 * Extends commons-lang3 StringUtils with Hutool-based {} formatting and a comma join.
 */
package com.drarenor.adi.workflow.common.utils;

import cn.hutool.core.util.StrUtil;

import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * 格式化文本，{} 依次由参数替换，如 format("a{}c", new Object[]{"b"}) 得 "abc"
     */
    public static String format(String template, Object[] params) {
        return StrUtil.format(template, params);
    }

    /**
     * 以逗号拼接
     */
    public static String joinComma(List<String> list) {
        // Example: [a, b] gives "a,b"; an empty list gives "" and a null list gives null.
        return join(list, ",");
    }
}
