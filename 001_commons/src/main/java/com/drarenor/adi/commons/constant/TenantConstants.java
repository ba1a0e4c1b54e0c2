package com.drarenor.adi.commons.constant;

/**
 * 租户常量
 */
public interface TenantConstants {

	/**
	 * 后台系统租户管理员用户ID
	 */
	Long SUPER_ADMIN_ID = 1L;

	/**
	 * 后台系统租户角色key
	 */
	String SUPER_ADMIN_ROLE_KEY = "superadmin";

	/**
	 * 租户管理员角色key
	 */
	String TENANT_ADMIN_ROLE_KEY = "admin";

	/**
	 * 租户管理员角色名称
	 */
	String TENANT_ADMIN_ROLE_NAME = "管理员";

	/**
	 * 默认租户id
	 */
	String DEFAULT_TENANT_ID = "000000";

}
