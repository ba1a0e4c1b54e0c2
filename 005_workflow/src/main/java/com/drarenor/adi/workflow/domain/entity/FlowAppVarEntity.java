/*
 * Maps one flow_app_var row, a variable an app declares under varKey and linked to the app by
 * appId. The controller tests show that a removed variable keeps its row with del_flag set to 1.
 */
package com.drarenor.adi.workflow.domain.entity;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.drarenor.adi.commons.entity.TenantEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 流程应用变量 flow_app_var
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("flow_app_var")
public class FlowAppVarEntity extends TenantEntity {

    @TableId
    private Long id;

    //应用ID
    private String appId;

    //变量名称
    private String varName;

    //变量Key
    private String varKey;

    //数据类型
    private String dataType;

    //是否必填
    private String isRequired;

    //显示Key
    private String viewKey;

    //删除标志（0存在 1删除）
    private String delFlag;
}
