package com.drarenor.adi.workflow.common.validate;

/**
 * 查询参数校验分组
 */
public interface QueryGroup {
}
