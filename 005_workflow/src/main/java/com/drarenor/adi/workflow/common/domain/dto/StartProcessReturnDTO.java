package com.drarenor.adi.workflow.common.domain.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 启动流程返回对象
 */
@Data
public class StartProcessReturnDTO implements Serializable {

    //流程实例ID
    private Long processInstanceId;
}
