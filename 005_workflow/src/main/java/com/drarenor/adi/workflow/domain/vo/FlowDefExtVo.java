/*
 * Presents a flow_def_ext row with every field, the IDs included, as strings.
 */
package com.drarenor.adi.workflow.domain.vo;

import lombok.Data;

/**
 * 流程定义扩展视图对象
 */
@Data
public class FlowDefExtVo {

    private String id;

    private String definitionId;

    private String remark;

    private String delFlag;
}
