package com.drarenor.adi.workflow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.drarenor.adi.workflow.domain.entity.FlowAppRegisterEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 流程应用注册Mapper接口
 *
 */
@Mapper
public interface FlowAppRegisterMapper extends BaseMapper<FlowAppRegisterEntity> {

}
