package com.drarenor.adi.workflow.service;

import com.drarenor.adi.wf.dto.flw.StartFlwDTO;
import com.drarenor.adi.workflow.common.domain.dto.StartProcessReturnDTO;

/**
 * 流程任务 服务层
 */
public interface IFlwTaskService {

    /**
     * 启动场景绑定的流程，返回流程实例ID
     */
    StartProcessReturnDTO startFlw(StartFlwDTO startFlwDTO);
}
