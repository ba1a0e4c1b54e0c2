package com.drarenor.adi.commons.constant;

/**
 * 系统常量
 */
public interface SystemConstants {

	/**
	 * 超级管理员ID
	 */
	Long SUPER_ADMIN_ID = 1L;
}
