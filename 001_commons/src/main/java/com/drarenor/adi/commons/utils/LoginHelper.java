/*
 * Static shortcuts over the user returned by UserInfoContext: id as string or Long, name, tenant
 * id as string, and super-admin and tenant-admin checks. Each getter dereferences
 * UserInfoContext.get() directly, so if that returns null they throw NullPointerException instead
 * of returning null.
 */
package com.drarenor.adi.commons.utils;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;

import com.drarenor.adi.commons.common.UserInfoContext;
import com.drarenor.adi.commons.common.UserInfoDto;
import com.drarenor.adi.commons.constant.SystemConstants;
import com.drarenor.adi.commons.constant.TenantConstants;

import java.util.Set;

public class LoginHelper {

  /**
   * 获取用户
   */
  public static UserInfoDto getLoginUser() {
    return UserInfoContext.get();
  }

  /**
   * 获取用户 userId
   */
  public static Long getUserId() {
    return Convert.toLong(getLoginUser().getUserId());
  }

  /**
   * 获取用户id
   */
  public static String getUserIdStr() {
    return getLoginUser().getUserId();
  }

  /**
   * 获取用户账户
   */
  public static String getUsername() {
    return getLoginUser().getUserName();
  }

  /**
   * 获取租户ID
   */
  public static String getTenantId() {
    return Convert.toStr(getLoginUser().getTenantSid());
  }

  /**
   * 获取部门ID
   */
  public static Long getDeptId() {
    // Always 0; the department is not read from the user.
    return 0L;
  }

  /**
   * 是否为超级管理员
   *
   * @param userId 用户ID
   * @return 结果
   */
  public static boolean isSuperAdmin(Long userId) {
    // Compared with equals on the constant, so a null userId gives false instead of throwing.
    return SystemConstants.SUPER_ADMIN_ID.equals(userId);
  }

  /**
   * 是否为超级管理员
   *
   * @return 结果
   */
  public static boolean isSuperAdmin() {
    return isSuperAdmin(getUserId());
  }

  /**
   * 是否为租户管理员
   *
   * @param rolePermission 角色权限标识组
   * @return 结果
   */
  public static boolean isTenantAdmin(Set<String> rolePermission) {
    // A null or empty role set never counts as tenant admin.
    if (CollUtil.isEmpty(rolePermission)) {
      return false;
    }
    return rolePermission.contains(TenantConstants.TENANT_ADMIN_ROLE_KEY);
  }

  /**
   * 是否为租户管理员
   *
   * @return 结果
   */
  public static boolean isTenantAdmin() {
    // Returns false unconditionally and ignores the current user's roles, unlike the overload that
    // takes a role set.
    return false;
  }

  public static boolean isLogin() {
      // True only when the user id contains non-whitespace text.
      return StringUtils.isNotBlank(UserInfoContext.get().getUserId());
  }

  private LoginHelper() {
  }
}
