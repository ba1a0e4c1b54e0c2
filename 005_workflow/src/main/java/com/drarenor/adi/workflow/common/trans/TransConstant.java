package com.drarenor.adi.workflow.common.trans;

/**
 * 转换常量
 */
public interface TransConstant {
    /**
     * 用户id转名字
     */
    String USER_ID_TO_NAME = "user_id_to_name";
    /**
     * 用户id转昵称
     */
    String USER_ID_TO_NICKNAME = "user_id_to_nickname";
    /**
     * 部门id转名字
     */
    String DEPT_ID_TO_NAME = "dept_id_to_name";
}
