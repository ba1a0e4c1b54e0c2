/*
 * Holds the row id, system name and app ID of one registered app.
 */
package com.drarenor.adi.workflow.domain.vo;

import lombok.Data;

/**
 * 场景可选的应用
 */
@Data
public class FlowAppInfoVO {

    private Long id;

    private String systemName;

    private String appId;
}
