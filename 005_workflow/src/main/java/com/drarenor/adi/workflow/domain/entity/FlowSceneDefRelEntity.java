/*
 * Maps one flow_scene_def_rel row, which links an app's scene to a process definition. Unlike
 * FlowDefExtEntity, this row holds the scene and definition IDs as strings, not Long values.
 */
package com.drarenor.adi.workflow.domain.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.drarenor.adi.commons.entity.TenantEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 流程场景和流程定义的关系 flow_scene_def_rel
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("flow_scene_def_rel")
public class FlowSceneDefRelEntity extends TenantEntity {

    @TableId
    private Long id;

    //应用ID
    private String appId;

    //场景ID
    private String sceneId;

    //流程定义ID
    private String definitionId;

    //删除标志（0存在 1删除）
    private String delFlag;
}
