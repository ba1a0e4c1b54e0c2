/*
 * Paged query of flow instances as FlowInstanceVo rows. The caller's conditions travel in a
 * wrapper bound as ew, and the Page argument carries the page number and size.
 */
package com.drarenor.adi.workflow.mapper;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.drarenor.adi.workflow.domain.bo.FlowInstanceBo;
import com.drarenor.adi.workflow.domain.vo.FlowInstanceVo;

import org.apache.ibatis.annotations.Param;

/**
 * 工作流实例Mapper
 *
 */
public interface FlwInstanceMapper{

    Page<FlowInstanceVo> selectInstanceList(@Param("page") Page<FlowInstanceVo> page,
                                            @Param("ew") Wrapper<FlowInstanceBo> queryWrapper);
}
