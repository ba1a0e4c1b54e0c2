/*
 * MapStruct mapper turning FlowCategoryVo back into FlowCategory through the inherited BaseMapper
 * methods. Its implementation is generated at build time.
 */
package com.drarenor.adi.workflow.domain.vo;

import com.drarenor.adi.workflow.domain.FlowCategory;
import com.drarenor.adi.workflow.domain.FlowCategoryToFlowCategoryVoMapper;

import io.github.linpeilie.AutoMapperConfig__96;
import io.github.linpeilie.BaseMapper;

import org.mapstruct.Mapper;

/**
 * Listing the reverse mapper under uses lets the generated code call its methods.
 */
@Mapper(config = AutoMapperConfig__96.class,uses = {FlowCategoryToFlowCategoryVoMapper.class},imports = {})
public interface FlowCategoryVoToFlowCategoryMapper extends BaseMapper<FlowCategoryVo, FlowCategory> {
}
