/*
 * Identifies a workflow scene; bean validation rejects a null, empty or whitespace-only value in
 * any of its four fields.
 */
package com.drarenor.adi.wf.dto.flw;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class FlwSceneDTO implements Serializable {

    @NotBlank(message = "Token不能为空")
    private String token;

    @NotBlank(message = "系统编码不能为空")
    private String systemCode;

    @NotBlank(message = "场景编码不能为空")
    private String sceneCode;

    @NotBlank(message = "应用ID不能为空")
    private String appId;
}
