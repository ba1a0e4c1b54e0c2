/*
 * Data access for the mapping between workflow scenes and flow definitions. It adds one query that
 * returns scene relation views for a list of definition ids, bound as definitionIds.
 */
package com.drarenor.adi.workflow.mapper;

import com.drarenor.adi.workflow.common.mapper.BaseMapperPlus;
import com.drarenor.adi.workflow.domain.entity.FlowSceneDefRelEntity;
import com.drarenor.adi.workflow.domain.vo.FlowSceneDefRelVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 流程场景和流程定义的映射表 数据层
 *
 */
public interface FlowSceneDefRelMapper extends BaseMapperPlus<FlowSceneDefRelEntity, FlowSceneDefRelVO> {

    List<FlowSceneDefRelVO> selectScenesByDefIds(@Param("definitionIds") List<Long> definitionIds);
}
