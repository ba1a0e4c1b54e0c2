package com.drarenor.adi.workflow.domain.vo;

import com.drarenor.adi.workflow.domain.SysDictType;
import com.drarenor.adi.workflow.domain.SysDictTypeToSysDictTypeVoMapper;

import io.github.linpeilie.AutoMapperConfig__96;
import io.github.linpeilie.BaseMapper;

import org.mapstruct.Mapper;

/**
 * 字典类型对象 SysDictTypeVoToSysDictTypeMapper类
 */
@Mapper(
    config = AutoMapperConfig__96.class,
    uses = {SysDictTypeToSysDictTypeVoMapper.class},
    imports = {}
)
public interface SysDictTypeVoToSysDictTypeMapper extends BaseMapper<SysDictTypeVo, SysDictType> {
}
