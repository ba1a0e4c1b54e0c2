package com.drarenor.adi.workflow.common.constant;

/**
 * 缓存的key 常量
 *
 */
public interface CacheConstants {
    /**
     * 在线用户 key
     */
    public static final String ONLINE_TOKEN_KEY = "online_tokens:";

    /**
     * 系统配置 key
     */
    public static final String SYS_CONFIG_KEY = "sys_config:";

    /**
     * 字典管理 key
     */
    public static final String SYS_DICT_KEY = "sys_dict:";

    /**
     * 密码错误次数缓存 key
     */
    public static final String PWD_ERR_CNT_KEY = "pwd_err_cnt:";
}
