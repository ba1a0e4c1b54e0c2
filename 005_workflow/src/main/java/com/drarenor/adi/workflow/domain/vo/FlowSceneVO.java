/*
 * Presents a scene with its creator and tenant as plain fields rather than through TenantEntity,
 * plus the owning app's name.
 */
package com.drarenor.adi.workflow.domain.vo;

import lombok.Data;

/**
 * 流程场景视图对象
 */
@Data
public class FlowSceneVO {

    private String id;

    private String appId;

    private String sceneCode;

    private String sceneName;

    private String status;

    private String createBy;

    private String tenantId;

    //应用名称
    private String appName;
}
