/*
 * Serializable user record for the workflow module, holding id, account, nickname, email, phone
 * and status, with Lombok accessors.
 */
package com.drarenor.adi.workflow.common.domain.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    //用户ID
    private String userId;

    //用户账号
    private String userName;

    //用户昵称
    private String nickName;

    //用户邮箱
    private String email;

    //手机号码
    private String phonenumber;

    //帐号状态（0正常 1停用）
    private String status;
}
