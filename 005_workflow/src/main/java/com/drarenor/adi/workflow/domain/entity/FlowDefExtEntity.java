/*
 * Maps one flow_def_ext row, which attaches a remark and a delete flag to a process definition,
 * named by its numeric definitionId, within a tenant.
 */
package com.drarenor.adi.workflow.domain.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.drarenor.adi.commons.entity.TenantEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 流程定义扩展 flow_def_ext
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("flow_def_ext")
public class FlowDefExtEntity extends TenantEntity {

    @TableId
    private Long id;

    //流程定义ID
    private Long definitionId;

    //备注
    private String remark;

    //删除标志（0存在 1删除）
    private String delFlag;
}
