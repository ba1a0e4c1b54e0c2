package com.drarenor.adi.workflow.mapper;

import com.drarenor.adi.workflow.common.mapper.BaseMapperPlus;
import com.drarenor.adi.workflow.domain.entity.FlowDefExtEntity;
import com.drarenor.adi.workflow.domain.vo.FlowDefExtVo;

import org.apache.ibatis.annotations.Param;

/**
 * 流程定义扩展 数据层
 *
 */
public interface FlowDefExtMapper extends BaseMapperPlus<FlowDefExtEntity, FlowDefExtVo>{

    /**
     * @param dto 流程定义扩展
     */
    void updateRemark(@Param("dto") FlowDefExtEntity dto);

}
