package com.drarenor.adi.workflow.domain.vo;

import com.drarenor.adi.workflow.domain.SysDictData;
import com.drarenor.adi.workflow.domain.SysDictDataToSysDictDataVoMapper;

import io.github.linpeilie.AutoMapperConfig__96;
import io.github.linpeilie.BaseMapper;

import org.mapstruct.Mapper;

/**
 * 字典数据对象 SysDictDataVoToSysDictDataMapper类
 */
@Mapper(
    config = AutoMapperConfig__96.class,
    uses = {SysDictDataToSysDictDataVoMapper.class},
    imports = {}
)
public interface SysDictDataVoToSysDictDataMapper extends BaseMapper<SysDictDataVo, SysDictData> {
}
