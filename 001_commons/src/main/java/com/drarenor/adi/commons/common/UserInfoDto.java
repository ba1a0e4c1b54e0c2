/*
 * Holds the identity of the caller of the current request (user, client IP, token, tenant and
 * app), with Lombok accessors and both constructors.
 */
package com.drarenor.adi.commons.common;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 当前请求的用户信息
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UserInfoDto {

    private String userId;

    private String userName;

    private String ip;

    private String token;

    private Long tenantSid;

    private String tenantName;

    private String appId;
}
