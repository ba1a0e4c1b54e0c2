/*
 * Unchecked exception that carries an int code with its message, read back through getCode.
 */
package com.drarenor.adi.commons.exception;

/**
 * 业务异常，code 默认 500
 */
public class BusinessException extends RuntimeException {

    private final int code;

    public BusinessException(String message) {
        this(500, message);
    }

    public BusinessException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
