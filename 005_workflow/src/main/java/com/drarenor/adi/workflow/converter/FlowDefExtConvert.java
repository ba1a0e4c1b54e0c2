/*
 * Declares the MapStruct mapping from a flow definition extension VO to its entity. The generated
 * implementation is reached through INSTANCE.
 */
package com.drarenor.adi.workflow.converter;

import com.drarenor.adi.workflow.domain.entity.FlowDefExtEntity;
import com.drarenor.adi.workflow.domain.vo.FlowDefExtVo;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper
public interface FlowDefExtConvert {

    /**
     * Mappers.getMapper loads FlowDefExtConvertImpl once when the interface is initialised.
     */
    FlowDefExtConvert INSTANCE = Mappers.getMapper(FlowDefExtConvert.class);

    /**
     * The audit, tenant, search and params fields are excluded, so the resulting entity leaves
     * them at their defaults.
     */
    @Mapping(target = "createBy", ignore = true)
    @Mapping(target = "createTime", ignore = true)
    @Mapping(target = "createDept", ignore = true)
    @Mapping(target = "updateTime", ignore = true)
    @Mapping(target = "updateBy", ignore = true)
    @Mapping(target = "tenantId", ignore = true)
    @Mapping(target = "searchValue", ignore = true)
    @Mapping(target = "params", ignore = true)
    FlowDefExtEntity voToEntity(FlowDefExtVo flowDefExtVo);

}
