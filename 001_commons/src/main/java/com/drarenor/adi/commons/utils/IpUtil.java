/*
 * Resolves the client IP of a servlet request from proxy headers, falling back to the socket
 * address.
 */
package com.drarenor.adi.commons.utils;

import javax.servlet.http.HttpServletRequest;

public class IpUtil {

    private static final String UNKNOWN = "unknown";

    /**
     * 获取客户端IP：依次取代理头，最后取 remoteAddr；多级代理时取第一个
     */
    public static String getIpAddr(HttpServletRequest request) {
        String ip = null;
        // The first header whose value is neither blank nor "unknown" ends the search.
        for (String header : new String[]{"X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "X-Real-IP"}) {
            ip = request.getHeader(header);
            if (StringUtils.isNotBlank(ip) && !UNKNOWN.equalsIgnoreCase(ip)) {
                break;
            }
        }
        // When no header qualifies, ip still holds the last header read, which may be blank or
        // "unknown", so it is checked again here.
        if (StringUtils.isBlank(ip) || UNKNOWN.equalsIgnoreCase(ip)) {
            ip = request.getRemoteAddr();
        }
        return ip != null && ip.contains(",") ? ip.split(",")[0].trim() : ip;
    }

    private IpUtil() {
    }
}
