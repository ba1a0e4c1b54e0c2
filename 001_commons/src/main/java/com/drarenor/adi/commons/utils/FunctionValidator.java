/*
 * Tells whether a function name is an aggregate for a given SQL engine by looking it up in one
 * fixed upper-case name set per engine. Both the engine name and the function name are upper-cased
 * first, so the check ignores case. The three sets share the core aggregates but differ on
 * engine-specific ones.
 */
package com.drarenor.adi.commons.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FunctionValidator {
    // StarRocks
    private static final Set<String> STARROCKS_AGGREGATES = new HashSet<>(Arrays.asList(
            // 核心聚合
            "COUNT", "SUM", "AVG", "MAX", "MIN",
            // 高级聚合
            "GROUP_CONCAT", "STDDEV", "VAR_POP", "VAR_SAMP",
            // Starrocks特有
            "HLL_UNION", "BITMAP_UNION",  // 用于HyperLogLog和Bitmap去重
            "REPLACE_IF_NOT_NULL",  // 覆盖更新（非空值优先）
            // 其他
            "APPROX_COUNT_DISTINCT",  // 近似去重计数
            "PERCENTILE_APPROX"  // 近似分位数计算
    ));

    // MySQL
    private static final Set<String> MYSQL_AGGREGATES = new HashSet<>(Arrays.asList(
            // 标准 SQL 聚合函数
            "COUNT", "SUM", "AVG", "MIN", "MAX",
            // 高级聚合函数
            "GROUP_CONCAT",
            // 统计函数
            "STD", "STDDEV", "STDDEV_POP", "STDDEV_SAMP",
            "VAR_POP", "VAR_SAMP", "VARIANCE",
            // JSON聚合函数
            "JSON_ARRAYAGG", "JSON_OBJECTAGG",
            // 位运算聚合
            "BIT_AND", "BIT_OR", "BIT_XOR"
    ));

    // Impala 聚合函数集合（不区分大小写，全部转为大写存储）
    private static final Set<String> IMPALA_AGGREGATES = new HashSet<>(Arrays.asList(
            // 核心聚合函数
            "SUM", "AVG", "MIN", "MAX", "COUNT",
            // 统计函数
            "STDDEV", "STDDEV_POP", "STDDEV_SAMP", "VAR_POP", "VAR_SAMP",
            // 高级聚合
            "GROUP_CONCAT",  // 将分组中的字符串值连接成一个值
            "NDV",  // 近似去重计数
            // 近似聚合函数
            "APPROX_COUNT_DISTINCT",  // 近似去重计数
            "APPROX_PERCENTILE",  // 近似百分位计算
            "HISTOGRAM_NUMERIC",  // 直方图
            // 其他
            "CORR",  // 相关系数
            "COVAR_POP", "COVAR_SAMP"  // 协方差
    ));

    // 核心方法
    public static boolean isAggregateFunction(String dbType, String funcName) {
        // Example: ("mysql", "json_arrayagg") becomes JSON_ARRAYAGG and is found in the MySQL set,
        // while ("starrocks", "std") returns false because STD is listed only for MySQL. A null
        // argument fails here with a NullPointerException.
        String upperFunc = funcName.toUpperCase();
        switch (dbType.toUpperCase()) {
            case "STARROCKS":
                return STARROCKS_AGGREGATES.contains(upperFunc);
            case "MYSQL":
                return MYSQL_AGGREGATES.contains(upperFunc);
            case "IMPALA":
                return IMPALA_AGGREGATES.contains(upperFunc);
            // Any engine other than these three is rejected with an exception rather than answered
            // with false, so callers must pass a supported type.
            default:
                throw new IllegalArgumentException("Unsupported database type: " + dbType);
        }
    }
}
