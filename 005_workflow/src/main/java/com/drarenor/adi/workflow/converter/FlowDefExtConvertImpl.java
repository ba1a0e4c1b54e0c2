/*
 * Maps a flow definition extension VO to its entity, turning the VO's string IDs into longs and
 * copying remark and delFlag.
 */
package com.drarenor.adi.workflow.converter;

import com.drarenor.adi.workflow.domain.entity.FlowDefExtEntity;
import com.drarenor.adi.workflow.domain.vo.FlowDefExtVo;

public class FlowDefExtConvertImpl implements FlowDefExtConvert {

    @Override
    public FlowDefExtEntity voToEntity(FlowDefExtVo flowDefExtVo) {
        if ( flowDefExtVo == null ) {
            return null;
        }

        FlowDefExtEntity flowDefExtEntity = new FlowDefExtEntity();

        // The definition ID arrives as text: "1001" becomes 1001L, and a non-numeric value throws
        // NumberFormatException; null leaves it unset.
        if ( flowDefExtVo.getDefinitionId() != null ) {
            flowDefExtEntity.setDefinitionId( Long.parseLong( flowDefExtVo.getDefinitionId() ) );
        }
        flowDefExtEntity.setRemark( flowDefExtVo.getRemark() );
        // The same string-to-long rule applies to the record ID.
        if ( flowDefExtVo.getId() != null ) {
            flowDefExtEntity.setId( Long.parseLong( flowDefExtVo.getId() ) );
        }
        // Unlike the registration mapper, this mapping carries the delete flag over from the VO.
        flowDefExtEntity.setDelFlag( flowDefExtVo.getDelFlag() );

        return flowDefExtEntity;
    }
}
