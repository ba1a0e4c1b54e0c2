/*
 * Persists the link between flow instances and business data, keyed by instance id. It also
 * resolves a definition id or a flow code from a scene code.
 */
package com.drarenor.adi.workflow.mapper;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.drarenor.adi.workflow.common.mapper.BaseMapperPlus;
import com.drarenor.adi.workflow.domain.FlowBiz;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 流程实例关联业务数据Mapper接口
 *
 */
public interface FlwBizMapper extends BaseMapperPlus<FlowBiz, FlowBiz> {

    Long queryDefinitionId(@Param("sceneCode") String sceneCode);

    String queryFlowCode(@Param("sceneCode") String sceneCode);

    /**
     * Upserts by instance id. If a row exists, its primary key is written into the passed entity
     * and that row is updated; otherwise a new row is inserted. Returns the affected row count.
     */
    default int saveOrUpdateByInstanceId(FlowBiz entity) {
        // Expects at most one row per instance id.
        FlowBiz exist = this.selectOne(new LambdaQueryWrapper<FlowBiz>()
                .eq(FlowBiz::getInstanceId, entity.getInstanceId()));

        if (ObjectUtil.isNotNull(exist)) {
            entity.setId(exist.getId());
            return this.updateById(entity);
        }

        return this.insert(entity);
    }

    default int deleteByInstId(Long instanceId) {
        return this.delete(new LambdaQueryWrapper<FlowBiz>()
                .eq(FlowBiz::getInstanceId, instanceId));
    }

    default int deleteByInstIds(List<Long> instanceIds) {
        return this.delete(new LambdaQueryWrapper<FlowBiz>()
                .in(FlowBiz::getInstanceId, instanceIds));
    }

}
