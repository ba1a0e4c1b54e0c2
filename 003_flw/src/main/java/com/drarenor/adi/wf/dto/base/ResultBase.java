/*
 * Generic response envelope of code, message and payload; the success factories use code 200, with
 * a default or given message, and fail uses code 500 with no data.
 */
package com.drarenor.adi.wf.dto.base;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 开放接口的统一返回：code 200 为成功
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ResultBase<T> implements Serializable {

    public static final int SUCCESS = 200;

    public static final int FAIL = 500;

    private int code;

    private String msg;

    private T data;

    public static <T> ResultBase<T> success(T data) {
        // Default success message is 操作成功.
        return success(data, "操作成功");
    }

    public static <T> ResultBase<T> success(T data, String msg) {
        return new ResultBase<>(SUCCESS, msg, data);
    }

    public static <T> ResultBase<T> fail(String msg) {
        return new ResultBase<>(FAIL, msg, null);
    }
}
