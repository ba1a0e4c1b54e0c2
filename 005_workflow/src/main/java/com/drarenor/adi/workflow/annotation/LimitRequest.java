/*
 * Method annotation carrying a time window in milliseconds and a maximum call count for that
 * window. By default it allows one call per 60 seconds.
 */
package com.drarenor.adi.workflow.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LimitRequest {
    /**
     * 限制时间，单位：毫秒，默认60s
     */
    long time() default 60 * 1000;

    /**
     * 限制访问次数，默认1次
     */
    int count() default 1;
}
