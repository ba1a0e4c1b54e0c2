/*
 * Keeps one UserInfoDto per thread in a TransmittableThreadLocal, whose value can be carried into
 * pooled worker threads. get lazily creates and stores an empty dto, setContext replaces it, and
 * clearContext removes it.
 */
package com.drarenor.adi.commons.common;

import com.alibaba.ttl.TransmittableThreadLocal;

/**
 * 基于ThreadLocal保存当前请求的用户信息
 * 基于ThreadLocal的变量，在代码块执行完后需要手动调用remove方法，尤其是配合使用spring在filter或者拦截器里使用，若没有清理，将会出现内存泄漏
 */
public class UserInfoContext {
    UserInfoContext() {
    }

    private static final ThreadLocal<UserInfoDto> contextHolder = new TransmittableThreadLocal<>();

    public static void clearContext() {
        contextHolder.remove();
    }

    public static UserInfoDto get() {
        UserInfoDto ctx = contextHolder.get();
        if (ctx == null) {
            ctx = createEmptyContext();
            contextHolder.set(ctx);
        }
        return ctx;
    }

    public static void setContext(UserInfoDto context) {
        contextHolder.set(context);
    }

    public static UserInfoDto createEmptyContext() {
        return new UserInfoDto();
    }
}
