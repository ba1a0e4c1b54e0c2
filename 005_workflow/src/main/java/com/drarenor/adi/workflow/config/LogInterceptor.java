/*
 * Spring MVC interceptor that stores the start time on the request in preHandle, then reads it
 * back in afterCompletion to log the method, URI, status and elapsed milliseconds.
 */
package com.drarenor.adi.workflow.config;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 请求日志拦截器：记录请求方法、路径、状态和耗时
 */
@Component
public class LogInterceptor implements HandlerInterceptor {

    private static final Logger log = LoggerFactory.getLogger(LogInterceptor.class);

    /**
     * Prefixed with the class name so it cannot clash with other request attributes.
     */
    private static final String START_TIME = LogInterceptor.class.getName() + ".startTime";

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        request.setAttribute(START_TIME, System.currentTimeMillis());
        log.info("request start: {} {}", request.getMethod(), request.getRequestURI());
        // Returning true lets every request continue; this interceptor only logs.
        return true;
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        Object start = request.getAttribute(START_TIME);
        // If the attribute is missing, for example because preHandle did not run for this request,
        // cost is logged as -1.
        long cost = start instanceof Long ? System.currentTimeMillis() - (Long) start : -1;
        log.info("request end: {} {} status={} cost={}ms", request.getMethod(), request.getRequestURI(), response.getStatus(), cost);
    }
}
