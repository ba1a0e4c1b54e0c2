/*
 * Data holder for one user record in an IAM user listing: user details, account flags, role and
 * department relations, and several untyped lists, with Lombok generating accessors, equals and
 * toString.
 */
package com.drarenor.adi.workflow.domain.iam;

import java.util.List;

import lombok.Data;

@Data
public class IamAllEntry {
    /**
     * 用戶資訊
     */
    private IamAllUser user;
    /**
     * 帳號是否啟用
     */
    private boolean effective;
    /**
     * 是否啟用
     */
    private boolean enabled;
    /**
     * 帳號停用日期
     */
    private String  dueDate;

    /**
     * Elements stay plain Objects, so callers must cast or inspect them.
     */
    private List<Object> metadata;
    /**
     * 角色資訊
     */
    private List<IamAllRole> role;
    /**
     * 用戶與部門關係資訊
     */
    private List<IamAllUserOrg> userInOrg;

    private List<Object> userInTag;
    /**
     * 主要部門
     */
    private List<Object> defaultOrg;

    /**
     * Element type is unspecified here too, like metadata and userInTag.
     */
    private List<Object> mapping;
    /**
     * 用戶類型
     */
    private int     userType;
    /**
     * 是否經過身分驗證(SSO、LDAP...)
     */
    private boolean authed;
    /**
     * 集團人員加入租戶時間
     */
    private String  userTenantCreateDate;
    /**
     * 用戶是否只在此租戶中可見
     */
    private boolean tenantVisible;

}
