/*
 * MyBatis-Plus mapper for workflow scenes. Besides the inherited CRUD, it finds one scene by its
 * scene code within a given tenant id.
 */
package com.drarenor.adi.workflow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.drarenor.adi.workflow.domain.entity.FlowSceneEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 流程场景表Mapper接口
 *
 */
@Mapper
public interface FlowSceneMapper extends BaseMapper<FlowSceneEntity> {

    FlowSceneEntity selectBySceneCodeAndTenantId(@Param("sceneCode") String sceneCode, @Param("tenantId") String tenantId);
}
