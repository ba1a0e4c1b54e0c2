/*
 * Presents a scene-to-definition link with the tenant fields from TenantEntity, keeping the
 * entity's types: a Long id and string IDs.
 */
package com.drarenor.adi.workflow.domain.vo;

import com.drarenor.adi.commons.entity.TenantEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 流程场景和流程定义的关系视图对象
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FlowSceneDefRelVO extends TenantEntity {

    private Long id;

    private String appId;

    private String sceneId;

    private String definitionId;

    private String delFlag;
}
