/*
 * Implements the registration mappings field by field with getters and setters. The single-object
 * methods return null for null input and copy the audit, tenant and params fields before the
 * registration-specific ones. The list methods delegate to the single-object mappers and keep the
 * list order. Variable VOs differ from their entities in ID type, so their mapper parses string
 * IDs into longs.
 */
package com.drarenor.adi.workflow.converter;

import com.drarenor.adi.workflow.domain.entity.FlowAppRegisterEntity;
import com.drarenor.adi.workflow.domain.entity.FlowAppVarEntity;
import com.drarenor.adi.workflow.domain.vo.FlowAppInfoVO;
import com.drarenor.adi.workflow.domain.vo.FlowAppRegisterVO;
import com.drarenor.adi.workflow.domain.vo.FlowAppVarVO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlowAppRegisterConvertImpl implements FlowAppRegisterConvert {

    @Override
    public FlowAppRegisterEntity voToEntity(FlowAppRegisterVO flowAppRegisterVO) {
        // A null VO gives a null entity rather than an empty one, so callers must check the
        // result.
        if ( flowAppRegisterVO == null ) {
            return null;
        }

        FlowAppRegisterEntity flowAppRegisterEntity = new FlowAppRegisterEntity();

        flowAppRegisterEntity.setSearchValue( flowAppRegisterVO.getSearchValue() );
        flowAppRegisterEntity.setCreateDept( flowAppRegisterVO.getCreateDept() );
        flowAppRegisterEntity.setCreateBy( flowAppRegisterVO.getCreateBy() );
        flowAppRegisterEntity.setCreateTime( flowAppRegisterVO.getCreateTime() );
        flowAppRegisterEntity.setUpdateBy( flowAppRegisterVO.getUpdateBy() );
        flowAppRegisterEntity.setUpdateTime( flowAppRegisterVO.getUpdateTime() );
        // The params map is copied into a new LinkedHashMap, so later changes to one object's map
        // do not show up in the other, and key order is kept. A null map leaves the target's
        // params at its default.
        Map<String, Object> map = flowAppRegisterVO.getParams();
        if ( map != null ) {
            flowAppRegisterEntity.setParams( new LinkedHashMap<String, Object>( map ) );
        }
        flowAppRegisterEntity.setTenantId( flowAppRegisterVO.getTenantId() );
        flowAppRegisterEntity.setId( flowAppRegisterVO.getId() );
        flowAppRegisterEntity.setSystemName( flowAppRegisterVO.getSystemName() );
        flowAppRegisterEntity.setSystemCode( flowAppRegisterVO.getSystemCode() );
        flowAppRegisterEntity.setCallbackUrl( flowAppRegisterVO.getCallbackUrl() );
        flowAppRegisterEntity.setAppId( flowAppRegisterVO.getAppId() );
        // The app secret is copied as is in both directions; entityToVo carries it back out as
        // well.
        flowAppRegisterEntity.setAppSecret( flowAppRegisterVO.getAppSecret() );
        flowAppRegisterEntity.setRemark( flowAppRegisterVO.getRemark() );

        return flowAppRegisterEntity;
    }

    @Override
    public List<FlowAppVarEntity> voListToEntityList(List<FlowAppVarVO> flowAppVarVO) {
        if ( flowAppVarVO == null ) {
            return null;
        }

        // The list is sized to the input up front; an empty input gives an empty list, not null.
        List<FlowAppVarEntity> list = new ArrayList<FlowAppVarEntity>( flowAppVarVO.size() );
        for ( FlowAppVarVO flowAppVarVO1 : flowAppVarVO ) {
            // A null element yields a null entry in the output, so the output always has the same
            // size as the input.
            list.add( flowAppVarVOToFlowAppVarEntity( flowAppVarVO1 ) );
        }

        return list;
    }

    @Override
    public FlowAppRegisterVO entityToVo(FlowAppRegisterEntity flowAppRegisterEntity) {
        if ( flowAppRegisterEntity == null ) {
            return null;
        }

        FlowAppRegisterVO flowAppRegisterVO = new FlowAppRegisterVO();

        flowAppRegisterVO.setSearchValue( flowAppRegisterEntity.getSearchValue() );
        flowAppRegisterVO.setCreateDept( flowAppRegisterEntity.getCreateDept() );
        flowAppRegisterVO.setCreateBy( flowAppRegisterEntity.getCreateBy() );
        flowAppRegisterVO.setCreateTime( flowAppRegisterEntity.getCreateTime() );
        flowAppRegisterVO.setUpdateBy( flowAppRegisterEntity.getUpdateBy() );
        flowAppRegisterVO.setUpdateTime( flowAppRegisterEntity.getUpdateTime() );
        Map<String, Object> map = flowAppRegisterEntity.getParams();
        if ( map != null ) {
            flowAppRegisterVO.setParams( new LinkedHashMap<String, Object>( map ) );
        }
        flowAppRegisterVO.setTenantId( flowAppRegisterEntity.getTenantId() );
        flowAppRegisterVO.setId( flowAppRegisterEntity.getId() );
        flowAppRegisterVO.setSystemName( flowAppRegisterEntity.getSystemName() );
        flowAppRegisterVO.setSystemCode( flowAppRegisterEntity.getSystemCode() );
        flowAppRegisterVO.setCallbackUrl( flowAppRegisterEntity.getCallbackUrl() );
        flowAppRegisterVO.setAppId( flowAppRegisterEntity.getAppId() );
        flowAppRegisterVO.setAppSecret( flowAppRegisterEntity.getAppSecret() );
        flowAppRegisterVO.setRemark( flowAppRegisterEntity.getRemark() );

        return flowAppRegisterVO;
    }

    @Override
    public List<FlowAppRegisterVO> entityListToVoList(List<FlowAppRegisterEntity> flowAppRegisterEntityList) {
        if ( flowAppRegisterEntityList == null ) {
            return null;
        }

        // Each element goes through entityToVo, so the params copy and the null rules match the
        // single-object mapping.
        List<FlowAppRegisterVO> list = new ArrayList<FlowAppRegisterVO>( flowAppRegisterEntityList.size() );
        for ( FlowAppRegisterEntity flowAppRegisterEntity : flowAppRegisterEntityList ) {
            list.add( entityToVo( flowAppRegisterEntity ) );
        }

        return list;
    }

    @Override
    public FlowAppInfoVO convertToFlowAppInfoVO(FlowAppRegisterEntity flowAppRegisterPO) {
        if ( flowAppRegisterPO == null ) {
            return null;
        }

        FlowAppInfoVO flowAppInfoVO = new FlowAppInfoVO();

        // Only id, systemName and appId are copied; the callback URL, secret and audit fields are
        // left unset on the info view.
        flowAppInfoVO.setId( flowAppRegisterPO.getId() );
        flowAppInfoVO.setSystemName( flowAppRegisterPO.getSystemName() );
        flowAppInfoVO.setAppId( flowAppRegisterPO.getAppId() );

        return flowAppInfoVO;
    }

    /**
     * Per-element helper used by voListToEntityList, mapping one variable VO to its entity.
     */
    protected FlowAppVarEntity flowAppVarVOToFlowAppVarEntity(FlowAppVarVO flowAppVarVO) {
        if ( flowAppVarVO == null ) {
            return null;
        }

        FlowAppVarEntity flowAppVarEntity = new FlowAppVarEntity();

        flowAppVarEntity.setSearchValue( flowAppVarVO.getSearchValue() );
        flowAppVarEntity.setCreateDept( flowAppVarVO.getCreateDept() );
        flowAppVarEntity.setCreateBy( flowAppVarVO.getCreateBy() );
        flowAppVarEntity.setCreateTime( flowAppVarVO.getCreateTime() );
        flowAppVarEntity.setUpdateBy( flowAppVarVO.getUpdateBy() );
        flowAppVarEntity.setUpdateTime( flowAppVarVO.getUpdateTime() );
        Map<String, Object> map = flowAppVarVO.getParams();
        if ( map != null ) {
            flowAppVarEntity.setParams( new LinkedHashMap<String, Object>( map ) );
        }
        flowAppVarEntity.setTenantId( flowAppVarVO.getTenantId() );
        // The VO holds the ID as text: "42" becomes 42L, while a non-numeric value such as "4a"
        // throws NumberFormatException and aborts the whole list mapping. A null ID leaves the
        // entity ID unset.
        if ( flowAppVarVO.getId() != null ) {
            flowAppVarEntity.setId( Long.parseLong( flowAppVarVO.getId() ) );
        }
        flowAppVarEntity.setAppId( flowAppVarVO.getAppId() );
        flowAppVarEntity.setVarName( flowAppVarVO.getVarName() );
        flowAppVarEntity.setVarKey( flowAppVarVO.getVarKey() );
        flowAppVarEntity.setDataType( flowAppVarVO.getDataType() );
        flowAppVarEntity.setIsRequired( flowAppVarVO.getIsRequired() );
        flowAppVarEntity.setViewKey( flowAppVarVO.getViewKey() );

        return flowAppVarEntity;
    }
}
