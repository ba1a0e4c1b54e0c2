package com.drarenor.adi.workflow.common.constant;

/**
 * 通用常量信息
 *
 */
public interface Constants {
    /**
     * UTF-8 字符集
     */
    public static final String UTF8 = "UTF-8";

    /**
     * GBK 字符集
     */
    public static final String GBK = "GBK";

    /**
     * www主域
     */
    public static final String WWW = "www.";

    /**
     * http请求
     */
    public static final String HTTP = "http://";

    /**
     * https请求
     */
    public static final String HTTPS = "https://";

    /**
     * 成功标记
     */
    public static final String SUCCESS = "0";

    /**
     * 失败标记
     */
    public static final String FAIL = "1";

    /**
     * 登录成功
     */
    public static final String LOGIN_SUCCESS = "Success";

    /**
     * 注销
     */
    public static final String LOGOUT = "Logout";

    /**
     * 注册
     */
    public static final String REGISTER = "Register";

    /**
     * 登录失败
     */
    public static final String LOGIN_FAIL = "Error";

    /**
     * 验证码有效期
     */
    public static final Integer CAPTCHA_EXPIRATION = 2;

    /**
     * 顶级部门，父部门id
     */
    public static final Long TOP_PARENT_ID = 0L;

    /**
     * 加密标识前缀
     */
    public static final String ENCRYPT_HEADER = "ENC_";
}
