/*
 * Describes one scene of an application as an id, app id, code, name and usage flag, with Swagger
 * annotations documenting each field.
 */
package com.drarenor.adi.workflow.domain.vo;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class FlowSceneDRVO {
    @ApiModelProperty("场景ID")
    private String id;
    @ApiModelProperty("应用ID")
    private String appId;
    @ApiModelProperty("场景编码")
    private String sceneCode;
    @ApiModelProperty("场景名称")
    private String sceneName;
    @ApiModelProperty("场景是否关联使用：0 已使用，1 未使用")
    private String isUse;
}
