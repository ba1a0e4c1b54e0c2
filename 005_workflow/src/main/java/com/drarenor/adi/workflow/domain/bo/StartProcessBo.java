/*
 * Request object for starting a process run. businessId and flowCode must be non-blank when
 * validated under AddGroup. The custom getters below never return null.
 */
package com.drarenor.adi.workflow.domain.bo;

import cn.hutool.core.util.ObjectUtil;

import com.drarenor.adi.workflow.common.validate.AddGroup;
import com.drarenor.adi.workflow.domain.FlowBiz;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * 业务审批流程 请求对象
 */
@Data
public class StartProcessBo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 业务ID
     */
    @NotBlank(message = "业务ID不能为空", groups = {AddGroup.class})
    private String businessId;

    /**
     * 流程定义编码
     */
    @NotBlank(message = "流程定义编码不能为空", groups = {AddGroup.class})
    private String flowCode;

    /**
     * 指定开始节点处理人
     */
    private String handler;

    /**
     * 变量
     */
    private Map<String, Object> variables;

    /**
     * 业务审核自定义字段
     */
    private FlowBiz bizExt;

    /**
     * When no map was set, this returns a new empty map that is not stored, so entries put into it
     * are lost.
     */
    public Map<String, Object> getVariables() {
        if (variables == null) {
            return new HashMap<>(16);
        }
        // Otherwise null-valued entries are deleted from the stored map in place, e.g. {a=1,
        // b=null} becomes {a=1} for every later caller too.
        variables.entrySet().removeIf(entry -> Objects.isNull(entry.getValue()));
        return variables;
    }

    /**
     * Creates an empty FlowBiz on first access and keeps it, so callers can fill its fields on the
     * returned object directly.
     */
    public FlowBiz getBizExt() {
        if (ObjectUtil.isNull(bizExt)) {
            bizExt = new FlowBiz();
        }
        return bizExt;
    }
}
