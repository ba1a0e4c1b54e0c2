/*
 * Presents an app registration with its variable list, its secret and the tenant fields inherited
 * from TenantEntity. Its id is a Long, while FlowAppVarVO carries a String id.
 */
package com.drarenor.adi.workflow.domain.vo;

import com.drarenor.adi.commons.entity.TenantEntity;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 应用注册视图对象
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FlowAppRegisterVO extends TenantEntity {

    private Long id;

    private String systemName;

    private String systemCode;

    private String callbackUrl;

    private String appId;

    private String appSecret;

    private String remark;

    //应用变量
    private List<FlowAppVarVO> flowAppVarVOList;
}
