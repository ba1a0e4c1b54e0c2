/*
 * Presents one app variable with the tenant fields from TenantEntity. The endpoints the tests call
 * read and delete a variable by varKey, with appId telling apart two apps that share a key.
 */
package com.drarenor.adi.workflow.domain.vo;

import com.drarenor.adi.commons.entity.TenantEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 应用变量视图对象
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FlowAppVarVO extends TenantEntity {

    private String id;

    private String appId;

    private String varName;

    private String varKey;

    private String dataType;

    private String isRequired;

    private String viewKey;
}
