/*
 * Five assignee kinds, each with a label and an id prefix; the constructor takes desc first and
 * code second, in field order.
 */
package com.drarenor.adi.workflow.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 办理人类型：入库主键的前缀，如 role:R1
 */
@Getter
@AllArgsConstructor
public enum TaskAssigneeEnum {

    USER("用户", "user:"),

    ROLE("角色", "role:"),

    DEPT("部门", "dept:"),

    POST("岗位", "post:"),

    /**
     * 表单变量指定的办理人，原样保留
     */
    FORM("表单", "form:");

    private final String desc;

    private final String code;
}
