/*
 * Maps one flow_app_register row: a calling system registered under a name, a code, an app ID, a
 * secret and a callback address, within a tenant taken from TenantEntity. Its variables live in
 * flow_app_var and join to it by appId, not by this row's id.
 */
package com.drarenor.adi.workflow.domain.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.drarenor.adi.commons.entity.TenantEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 流程应用注册 flow_app_register
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("flow_app_register")
public class FlowAppRegisterEntity extends TenantEntity {

    @TableId
    private Long id;

    //系统名称
    private String systemName;

    //系统编码
    private String systemCode;

    //回调地址
    private String callbackUrl;

    //应用ID
    private String appId;

    //应用密钥
    private String appSecret;

    //备注
    private String remark;

    //删除标志（0存在 1删除）
    private String delFlag;
}
