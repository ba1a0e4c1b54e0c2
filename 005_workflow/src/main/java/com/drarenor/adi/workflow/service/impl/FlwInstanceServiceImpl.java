/*
 * Looks up warm-flow process instances for a list of process definition IDs, as a bean that exists
 * only when the ConditionalOnEnable condition holds.
 */
package com.drarenor.adi.workflow.service.impl;

import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.utils.StreamUtils;

import java.util.List;

import lombok.RequiredArgsConstructor;
import org.dromara.warm.flow.core.service.InsService;
import org.dromara.warm.flow.orm.entity.FlowInstance;
import org.springframework.stereotype.Service;

/**
 * 流程实例 服务层实现
 */
@ConditionalOnEnable
@Service
@RequiredArgsConstructor
public class FlwInstanceServiceImpl {

    private final InsService insService;

    /**
     * 按流程定义ID查询流程实例
     *
     * @param definitionIds 流程定义ID
     */
    public List<FlowInstance> selectInstListByIdList(List<String> definitionIds) {
        // Each ID goes through Long.valueOf, so a non-numeric ID throws NumberFormatException
        // before any query runs. Every instance that comes back is then cast to FlowInstance.
        return StreamUtils.toList(insService.listByDefIds(StreamUtils.toList(definitionIds, Long::valueOf)), FlowInstance.class::cast);
    }
}
