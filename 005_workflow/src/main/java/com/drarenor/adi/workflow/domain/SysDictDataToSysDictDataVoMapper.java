package com.drarenor.adi.workflow.domain;

import com.drarenor.adi.workflow.domain.vo.SysDictDataVo;

import io.github.linpeilie.AutoMapperConfig__96;
import io.github.linpeilie.BaseMapper;

import org.mapstruct.Mapper;

/**
 * Declares a MapStruct mapper, configured by AutoMapperConfig__96, whose inherited BaseMapper
 * methods convert SysDictData into SysDictDataVo.
 */
@Mapper(config = AutoMapperConfig__96.class)
public interface SysDictDataToSysDictDataVoMapper extends BaseMapper<SysDictData, SysDictDataVo> {
}
