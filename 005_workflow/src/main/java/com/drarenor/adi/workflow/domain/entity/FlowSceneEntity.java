/*
 * Maps one flow_scene row, a coded scene owned by an app through appId. The controller tests
 * insert these rows directly and show that a scene with del_flag 0 blocks deleting its app.
 */
package com.drarenor.adi.workflow.domain.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.drarenor.adi.commons.entity.TenantEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 流程场景 flow_scene
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("flow_scene")
public class FlowSceneEntity extends TenantEntity {

    @TableId
    private Long id;

    //应用ID
    private String appId;

    //场景编码
    private String sceneCode;

    //场景名称
    private String sceneName;

    //场景状态（见 SceneSwitchEnum）
    private String status;

    //删除标志（0存在 1删除）
    private String delFlag;
}
