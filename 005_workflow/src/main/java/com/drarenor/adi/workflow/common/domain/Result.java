/*
 * Generic response body for the workflow service; ok and success give code 200 with 操作成功, and fail
 * gives code 500 with 操作失败 or the given message, never with data.
 */
package com.drarenor.adi.workflow.common.domain;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 响应信息主体：code 200 为成功
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Result<T> implements Serializable {

    public static final int SUCCESS = 200;

    public static final int FAIL = 500;

    private int code;

    private String msg;

    private T data;

    public static <T> Result<T> ok() {
        return new Result<>(SUCCESS, "操作成功", null);
    }

    public static <T> Result<T> ok(T data) {
        return new Result<>(SUCCESS, "操作成功", data);
    }

    /**
     * Alias for ok(data), so the result is the same.
     */
    public static <T> Result<T> success(T data) {
        return ok(data);
    }

    public static <T> Result<T> fail() {
        return new Result<>(FAIL, "操作失败", null);
    }

    public static <T> Result<T> fail(String msg) {
        return new Result<>(FAIL, msg, null);
    }
}
