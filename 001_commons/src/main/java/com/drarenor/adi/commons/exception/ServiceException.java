/*
 * Unchecked exception whose message is built with Hutool StrUtil.format when it is constructed.
 */
package com.drarenor.adi.commons.exception;

import cn.hutool.core.util.StrUtil;

/**
 * 服务异常，消息中的 {} 依次由参数填充
 */
public class ServiceException extends RuntimeException {

    public ServiceException(String message, Object... args) {
        super(StrUtil.format(message, args));
    }
}
