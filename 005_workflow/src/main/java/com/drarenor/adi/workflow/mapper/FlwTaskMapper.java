/*
 * Paged task queries over running tasks, over finished tasks returned as history rows, and over
 * copied tasks. Each query is filtered by a caller-built wrapper bound as ew.
 */
package com.drarenor.adi.workflow.mapper;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.drarenor.adi.workflow.domain.bo.FlowTaskBo;
import com.drarenor.adi.workflow.domain.vo.FlowHisTaskVo;
import com.drarenor.adi.workflow.domain.vo.FlowTaskVo;

import org.apache.ibatis.annotations.Param;

/**
 * 任务 数据层
 *
 */
public interface FlwTaskMapper {

    Page<FlowTaskVo> getListRunTask(@Param("page") Page<FlowTaskVo> page,
                                    @Param("ew") Wrapper<FlowTaskBo> queryWrapper);

    Page<FlowHisTaskVo> getListFinishTask(@Param("page") Page<FlowTaskVo> page,
                                          @Param("ew") Wrapper<FlowTaskBo> queryWrapper);

    /**
     * Takes a concrete QueryWrapper, unlike the other two methods, which accept any Wrapper.
     */
    Page<FlowTaskVo> getTaskCopyByPage(@Param("page") Page<FlowTaskVo> page,
        @Param("ew")QueryWrapper<FlowTaskBo> queryWrapper);
}
