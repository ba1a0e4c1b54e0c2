/*
 * Declares a MapStruct mapper from FlowSpelVo to FlowSpel. MapStruct generates its implementation
 * under the AutoMapperConfig__96 settings and may use FlowSpelToFlowSpelVoMapper for nested
 * conversions.
 */
package com.drarenor.adi.workflow.domain.vo;

import com.drarenor.adi.workflow.domain.FlowSpel;
import com.drarenor.adi.workflow.domain.FlowSpelToFlowSpelVoMapper;

import io.github.linpeilie.AutoMapperConfig__96;
import io.github.linpeilie.BaseMapper;

import org.mapstruct.Mapper;

@Mapper(config = AutoMapperConfig__96.class, uses = {FlowSpelToFlowSpelVoMapper.class}, imports = {})
public interface FlowSpelVoToFlowSpelMapper extends BaseMapper<FlowSpelVo, FlowSpel> {}
