package com.drarenor.adi.workflow.common.validate;

/**
 * 新增校驗分組
 */
public interface AddGroup {
}
