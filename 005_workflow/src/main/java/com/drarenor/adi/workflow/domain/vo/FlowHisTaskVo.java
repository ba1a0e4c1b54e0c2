/*
 * Holds one historical workflow task for display: its task, node, approver, business and
 * flow-definition details, with Lombok @Data generating the accessors. The hand-written setters
 * for the two timestamps recompute runDuration whenever both are present, so the duration follows
 * whichever timestamp is set last. Setting cooperateType also fills cooperateTypeName. approveName
 * is marked for translation from the approver user id to a nickname.
 */
package com.drarenor.adi.workflow.domain.vo;

import com.drarenor.adi.workflow.common.trans.TransConstant;
import com.drarenor.adi.workflow.common.trans.anno.Translation;
import com.drarenor.adi.workflow.common.utils.DateUtils;

import java.io.Serial;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import org.dromara.warm.flow.core.enums.CooperateType;

/**
 * 历史代办任务对象
 */
@Data
public class FlowHisTaskVo implements Serializable {

    /**
     * Fixed so that Java serialization uses this id instead of one derived from the class
     * structure.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * 任务id
     */
    private String id;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 租户
     */
    private String tenantId;

    /**
     * 是否删除
     */
    private String delFlag;

    /**
     * 模板id
     */
    private Long definitionId;

    /**
     * 流程名称
     */
    private String flowName;

    /**
     * 实例id
     */
    private Long instanceId;

    /**
     * 任务id
     */
    private String taskId;

    /**
     * 协作类型
     */
    private Integer cooperateType;

    /**
     * 协作类型名称
     */
    private String cooperateTypeName;

    /**
     * 业务id
     */
    private String businessId;

    /**
     * 当前待办任务节点编码
     */
    private String nodeCode;

    /**
     * 当前待办任务节点名称
     */
    private String nodeName;

    /**
     * 节点类型
     */
    private Integer nodeType;

    /**
     * 跳转到审批节点编码
     */
    private String targetNodeCode;

    /**
     * 跳转到审批节点名称
     */
    private String targetNodeName;

    /**
     * 办理人
     */
    private String approver;

    /**
     * 办理人姓名
     */
    @Translation(type = TransConstant.USER_ID_TO_NICKNAME, mapper = "approver")
    private String approveName;

    /**
     * 协作人
     */
    private String collaborator;

    /**
     * 权限标识
     */
    private List<String> permissionList;

    /**
     * 跳转类型
     */
    private String skipType;

    /**
     * 流程状态
     */
    private String flowStatus;

    /**
     * 审批状态
     */
    private String flowTaskStatus;

    /**
     * 审批状态名称
     */
    private String flowStatusName;

    /**
     * 审批留言
     */
    private String message;

    /**
     * 流程全局变量参数
     */
    private String ext;

    /**
     * 申请人
     */
    private String createBy;

    /**
     * 申请人姓名
     */
    private String createByName;

    /**
     * 流程分类
     */
    private String category;

    /**
     * 流程分类名称
     */
    private String categoryName;

    /**
     * 表单自定义
     */
    private String formCustom;

    /**
     * 表单路径
     */
    private String formPath;

    /**
     * 流程编码
     */
    private String flowCode;

    /**
     * 流程版本
     */
    private String version;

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
     * 业务编号
     */
    private String businessCode;

    /**
     * 业务标题
     */
    private String businessTitle;

    /**
     * 业务连接
     */
    private String businessUrl;

    /**
     * 业务摘要
     */
    private String businessReason;

    /**
     * 读取标记
     */
    private String readFlag;

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
        // Must follow the assignment so the recalculation sees the new createTime; if updateTime
        // has not been set yet, nothing changes.
        this.updateRunDuration();
    }

    /**
     * Mirrors setCreateTime, so either call order yields the same runDuration once both timestamps
     * are set.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
        this.updateRunDuration();
    }

    /**
     * Passes updateTime first and createTime second to DateUtils.getTimeDifference and stores the
     * string it returns. If either timestamp is null, runDuration keeps its previous value and is
     * not cleared.
     */
    private void updateRunDuration() {
        if (this.updateTime != null && this.createTime != null) {
            this.runDuration = DateUtils.getTimeDifference(this.updateTime, this.createTime);
        }
    }

    /**
     * Keeps cooperateTypeName in step with cooperateType by looking up the name for the key
     * through CooperateType.getValueByKey. A later direct call to setCooperateTypeName replaces
     * the looked-up name.
     */
    public void setCooperateType(Integer cooperateType) {
        this.cooperateType = cooperateType;
        this.cooperateTypeName = CooperateType.getValueByKey(cooperateType);
    }
}
