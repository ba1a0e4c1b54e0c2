package com.drarenor.adi.workflow.domain.vo;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * Presents an app's key, app ID and name, all as strings, each labelled for Swagger through
 * ApiModelProperty.
 */
@Data
public class FlowAppRegisterDRVO {
    @ApiModelProperty("应用主键")
    private String id;
    @ApiModelProperty("应用ID")
    private String appId;
    @ApiModelProperty("应用名称")
    private String appName;
}
