/*
 * Carries a workflow instance's fields for display, with Lombok's @Data generating the accessors.
 * The two time setters are written by hand so that each assignment of createTime or updateTime
 * recomputes runDuration through DateUtils.getTimeDifference. This keeps the duration in step with
 * whichever timestamp is set last.
 */
package com.drarenor.adi.workflow.domain.vo;

import com.drarenor.adi.workflow.common.utils.DateUtils;

import java.util.Date;

import lombok.Data;

/**
 * <p>
 * 流程实例表
 * </p>
 *
 */
@Data
public class FlowInstanceVo {
    private Long id;
    /**
     * 创建时间
     */
    private java.util.Date createTime;
    /**
     * 修改时间
     */
    private java.util.Date updateTime;
    /**
     * 租户ID
     */
    private String tenantId;
    /**
     * 删除标志位
     */
    private String delFlag;
    /**
     * 流程定义id
     */
    private Long definitionId;
    /**
     * 流程名称
     */
    private String flowName;
    /**
     * 流程编码
     */
    private String flowCode;
    /**
     * 业务id
     */
    private String businessId;
    private String variable;
    /**
     * 流程状态
     */
    private String flowStatus;
    /**
     * 流程状态名称
     */
    private String flowStatusName;
    /**
     * 流程活动状态
     */
    private Integer activityStatus;
    /**
     * 自定义表单编码
     */
    private String formCustom;
    /**
     * 表单地址
     */
    private String formPath;
    private String ext;
    /**
     * 版本号
     */
    private String version;
    /**
     * 创建者
     */
    private String createBy;
    /**
     * 创建人名称
     */
    private String createByName;
    /**
     * 运行时长
     */
    private String runDuration;
    /**
     * 系统名称
     */
    private String systemName;
    /**
     * 系统编码
     */
    private String systemCode;
    /**
     * 场景名称
     */
    private String sceneName;
    /**
     * 场景编码
     */
    private String sceneCode;

    /**
     * 业务编码
     */
    private String businessCode;

    /**
     * 业务标题
     */
    private String businessTitle;

    /**
     * 业务链接
     */
    private String businessUrl;

    /**
     * 业务描述
     */
    private String businessReason;

    /**
     * Replaces the Lombok setter. The duration is filled in by whichever of the two time setters
     * runs second, so callers may set the timestamps in either order.
     */
    public void setCreateTime(java.util.Date createTime) {
        this.createTime = createTime;
        updateRunDuration();
    }

    public void setUpdateTime(java.util.Date updateTime) {
        this.updateTime = updateTime;
        updateRunDuration();
    }

    /**
     * When either timestamp is null, runDuration keeps its earlier value rather than being
     * cleared. A value set directly through Lombok's setRunDuration is replaced by the next time
     * assignment once both timestamps are present.
     */
    private void updateRunDuration() {
        // updateTime与createTime任一为null时不进行运行时长计算
        if (updateTime != null && createTime != null) {
            this.runDuration = DateUtils.getTimeDifference(updateTime, createTime);
        }
    }
}
