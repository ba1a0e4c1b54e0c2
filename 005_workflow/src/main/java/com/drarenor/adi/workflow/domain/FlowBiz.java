/*
 * Maps one flow_biz row that ties a workflow instance to the calling system, its scene and one
 * business record. FlwTaskServiceImpl fills it from a start request and saves it once the instance
 * ID is known, and TenantEntity supplies the tenant fields.
 */
package com.drarenor.adi.workflow.domain;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.drarenor.adi.commons.entity.TenantEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 流程实例关联的业务数据 flow_biz
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("flow_biz")
public class FlowBiz extends TenantEntity {

    /**
     * Primary key of flow_biz. It is separate from instanceId, which links the row to its workflow
     * instance.
     */
    @TableId
    private Long id;

    //流程实例ID
    private Long instanceId;

    //系统编码
    private String systemCode;

    //场景编码
    private String sceneCode;

    //业务流水号
    private String businessId;

    //业务记录ID
    private String businessCode;

    //业务标题
    private String businessTitle;

    //业务摘要
    private String businessReason;

    //业务链接
    private String businessUrl;
}
