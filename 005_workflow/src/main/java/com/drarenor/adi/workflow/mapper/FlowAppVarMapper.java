package com.drarenor.adi.workflow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.drarenor.adi.workflow.domain.entity.FlowAppVarEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 流程应用变量Mapper接口
 *
 */
@Mapper
public interface FlowAppVarMapper extends BaseMapper<FlowAppVarEntity> {

}
