/*
 * Request to start a workflow: scene identifiers, process variables, a required nested business
 * record and an optional approval status.
 */
package com.drarenor.adi.wf.dto.flw;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class StartFlwDTO implements Serializable {

    @NotBlank(message = "Token不能为空")
    private String token;

    @NotBlank(message = "系统编码不能为空")
    private String systemCode;

    @NotBlank(message = "场景编码不能为空")
    private String sceneCode;

    @NotBlank(message = "应用ID不能为空")
    private String appId;

    /**
     * Starts empty so entries can be added without a null check.
     */
    private Map<String, Object> variables = new HashMap<>();

    @Valid
    @NotNull(message = "表单对象不能为空")
    private FlwBizDTO biz;

    private String approvalStatus;
}
