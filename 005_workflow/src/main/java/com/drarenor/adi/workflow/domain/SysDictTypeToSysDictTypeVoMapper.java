package com.drarenor.adi.workflow.domain;

import com.drarenor.adi.workflow.domain.vo.SysDictTypeVo;

import io.github.linpeilie.AutoMapperConfig__96;
import io.github.linpeilie.BaseMapper;

import org.mapstruct.Mapper;

/**
 * Declares a MapStruct mapper, configured by AutoMapperConfig__96, whose inherited BaseMapper
 * methods convert SysDictType into SysDictTypeVo.
 */
@Mapper(config = AutoMapperConfig__96.class)
public interface SysDictTypeToSysDictTypeVoMapper extends BaseMapper<SysDictType, SysDictTypeVo> {
}
