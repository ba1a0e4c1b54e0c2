/*
 * Declares the MapStruct mappings between flow app registration and variable VOs and their
 * entities, plus a reduced app-info view. The generated implementation does the work, and callers
 * reach it through the shared INSTANCE.
 */
package com.drarenor.adi.workflow.converter;

import com.drarenor.adi.workflow.domain.entity.FlowAppRegisterEntity;
import com.drarenor.adi.workflow.domain.entity.FlowAppVarEntity;
import com.drarenor.adi.workflow.domain.vo.FlowAppInfoVO;
import com.drarenor.adi.workflow.domain.vo.FlowAppRegisterVO;
import com.drarenor.adi.workflow.domain.vo.FlowAppVarVO;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.factory.Mappers;

@Mapper
public interface FlowAppRegisterConvert {

    /**
     * Mappers.getMapper loads the implementation class of this interface,
     * FlowAppRegisterConvertImpl, once when the interface is initialised.
     */
    FlowAppRegisterConvert INSTANCE = Mappers.getMapper(FlowAppRegisterConvert.class);

    /**
     * delFlag is excluded, so an entity built from a VO keeps its default delete flag.
     */
    @Mapping(target = "delFlag", ignore = true)
    FlowAppRegisterEntity voToEntity(FlowAppRegisterVO flowAppRegisterVO);

    /**
     * Each variable VO is mapped to its entity one by one, in list order.
     */
    List<FlowAppVarEntity> voListToEntityList(List<FlowAppVarVO> flowAppVarVO);

    FlowAppRegisterVO entityToVo(FlowAppRegisterEntity flowAppRegisterEntity);

    List<FlowAppRegisterVO> entityListToVoList(List<FlowAppRegisterEntity> flowAppRegisterEntityList);

    /**
     * Builds a reduced view holding only the identifying fields of a registration.
     */
    FlowAppInfoVO convertToFlowAppInfoVO(FlowAppRegisterEntity flowAppRegisterPO);

}
