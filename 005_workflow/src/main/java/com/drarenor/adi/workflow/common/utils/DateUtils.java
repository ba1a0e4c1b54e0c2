/*
 * Formats the gap between two dates as days, hours, minutes and seconds, leaving out leading units
 * that are zero.
 */
package com.drarenor.adi.workflow.common.utils;

import java.util.Date;

/**
 * 时间工具类
 */
public class DateUtils {

    /**
     * 计算时间差，如 "1天2小时3分钟4秒"
     *
     * @param endDate   结束时间
     * @param startTime 开始时间
     */
    public static String getTimeDifference(Date endDate, Date startTime) {
        // Whole seconds only; leftover milliseconds are dropped.
        long seconds = (endDate.getTime() - startTime.getTime()) / 1000;
        long day = seconds / 86400;
        long hour = seconds % 86400 / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append("天");
        }
        // Once a larger unit appears, the smaller ones print even when zero: 90061 s gives
        // 1天1小时1分钟1秒, 3605 s gives 1小时0分钟5秒, and 5 s gives 5秒.
        if (day > 0 || hour > 0) {
            sb.append(hour).append("小时");
        }
        if (day > 0 || hour > 0 || minute > 0) {
            sb.append(minute).append("分钟");
        }
        return sb.append(second).append("秒").toString();
    }

    private DateUtils() {
    }
}
