package com.drarenor.adi.workflow.common.validate;

/**
 * 编辑校驗分組
 */
public interface EditGroup {
}
