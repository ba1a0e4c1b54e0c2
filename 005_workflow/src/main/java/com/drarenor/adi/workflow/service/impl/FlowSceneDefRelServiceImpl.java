/*
 * Reads and soft-deletes the links between flow scenes and definitions for the current tenant, and
 * builds a cascade view of registered apps with their scenes. Every public method reads the tenant
 * from UserInfoContext.get() itself, so a user context must be in place before any call. The two
 * list lookups filter one key column plus tenant and del_flag "0", then copy each row into a VO.
 * The two deletes set del_flag to "1" with a fresh update time rather than removing rows. The
 * cascade method runs three queries (apps, their scenes, their live relations), joins them in
 * memory by appId and flags each scene as used or not.
 */
package com.drarenor.adi.workflow.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.drarenor.adi.commons.common.UserInfoContext;
import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.common.utils.StringUtils;
import com.drarenor.adi.workflow.converter.FlowAppRegisterConvert;
import com.drarenor.adi.workflow.domain.entity.FlowAppRegisterEntity;
import com.drarenor.adi.workflow.domain.entity.FlowSceneDefRelEntity;
import com.drarenor.adi.workflow.domain.entity.FlowSceneEntity;
import com.drarenor.adi.workflow.domain.vo.FlowAppInfoVO;
import com.drarenor.adi.workflow.domain.vo.FlowAppRegisterDRVO;
import com.drarenor.adi.workflow.domain.vo.FlowSceneDRVO;
import com.drarenor.adi.workflow.domain.vo.FlowSceneDefRelCascadeVO;
import com.drarenor.adi.workflow.domain.vo.FlowSceneDefRelVO;
import com.drarenor.adi.workflow.mapper.FlowAppRegisterMapper;
import com.drarenor.adi.workflow.mapper.FlowSceneDefRelMapper;
import com.drarenor.adi.workflow.mapper.FlowSceneMapper;
import com.drarenor.adi.workflow.service.IFlowSceneDefRelService;

import io.github.linpeilie.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service("IFlowSceneDefRelService")
@ConditionalOnEnable
@RequiredArgsConstructor
@Slf4j
public class FlowSceneDefRelServiceImpl implements IFlowSceneDefRelService {
    private final FlowSceneDefRelMapper flowSceneDefRelMapper;
    private final FlowAppRegisterMapper flowAppRegisterMapper;
    private final FlowSceneMapper flowSceneMapper;

    /**
     * Lists live relations of one app within the current tenant. A blank appId returns an empty list
     * instead of querying. Any query or copy failure is logged with the appId and rethrown as a
     * RuntimeException without the cause attached.
     */
    @Override
    public List<FlowSceneDefRelVO> getFlowSceneDefRelListByAppId(String appId) {
        if (StringUtils.isBlank(appId)){
            log.warn("appId 为空，无法查询流程场景定义关系列表");
            return Collections.emptyList();
        }
        // A null tenant sid becomes "", so the query then matches only rows whose tenant_id is the
        // empty string.
        String tenantId = UserInfoContext.get().getTenantSid() != null ? String.valueOf(UserInfoContext.get().getTenantSid()) : "";
        try {
            // All three conditions are ANDed, and del_flag "0" is the live state that the delete
            // methods overwrite with "1".
            List<FlowSceneDefRelEntity> entityList = flowSceneDefRelMapper.selectList(new QueryWrapper<FlowSceneDefRelEntity>().eq("app_id", appId).eq("tenant_id", tenantId).eq("del_flag", "0"));
            return entityList.stream()
                    .map(entity -> {
                        FlowSceneDefRelVO vo = new FlowSceneDefRelVO();
                        // copyProperties copies only properties whose names and types match
                        // between entity and VO; entity fields the VO lacks are dropped.
                        BeanUtils.copyProperties(entity, vo);
                        return vo;
                    })
                    .collect(Collectors.toList());
        } catch (Exception e) {
            log.error("查询流程场景定义关系列表异常，appId: {}", appId, e);
            throw new RuntimeException("查询流程场景定义关系列表失败");
        }
    }
    /**
     * Same as the appId lookup but keyed on scene_id: a blank id returns an empty list, and any
     * failure is logged and rethrown as a RuntimeException without its cause.
     */
    @Override
    public List<FlowSceneDefRelVO> getFlowSceneDefRelListBySceneId(String secneId) {
        if (StringUtils.isBlank(secneId)){
            log.warn("secneId 为空，无法查询流程场景定义关系列表");
            return Collections.emptyList();
        }
        String tenantId = UserInfoContext.get().getTenantSid() != null ? String.valueOf(UserInfoContext.get().getTenantSid()) : "";
        try {
            List<FlowSceneDefRelEntity> entityList = flowSceneDefRelMapper.selectList(new QueryWrapper<FlowSceneDefRelEntity>().eq("scene_id", secneId).eq("tenant_id", tenantId).eq("del_flag", "0"));
            return entityList.stream()
                    .map(entity -> {
                        FlowSceneDefRelVO vo = new FlowSceneDefRelVO();
                        BeanUtils.copyProperties(entity, vo);
                        return vo;
                    })
                    .collect(Collectors.toList());
        } catch (Exception e) {
            log.error("查询流程场景定义关系列表异常，secneId: {}", secneId, e);
            throw new RuntimeException("查询流程场景定义关系列表失败");
        }
    }

    /**
     * Unlike the list lookups, a blank id here throws IllegalArgumentException instead of quietly
     * returning nothing. The result is the row count the mapper reports as updated, which is 0
     * when no live row matches.
     */
    @Override
    public int deleteBySceneId(String sceneId) {
        if (StringUtils.isBlank(sceneId)) {
            throw new IllegalArgumentException("sceneId 不能为空");
        }
        UpdateWrapper<FlowSceneDefRelEntity> wrapper = new UpdateWrapper<>();
        // The tenant condition uses the raw sid rather than the "" fallback used by the reads. The
        // del_flag "0" filter leaves rows that were already deleted untouched, so their update
        // time stays and the count covers only newly deleted rows.
        wrapper.eq("scene_id", sceneId)
                .eq("del_flag", "0").eq("tenant_id", UserInfoContext.get().getTenantSid());

        // soft delete: mark the matching records as deleted
        FlowSceneDefRelEntity entity = new FlowSceneDefRelEntity();
        entity.setDelFlag("1");
        // The entity carries only delFlag and updateTime. Under MyBatis-Plus' default skipping of
        // null fields, only these two columns are written.
        entity.setUpdateTime(new Date());
        return flowSceneDefRelMapper.update(entity, wrapper);
    }

    /**
     * Mirrors deleteBySceneId with app_id as the key: it throws on a blank id and returns the
     * number of rows soft-deleted.
     */
    @Override
    public int deleteByAppId(String appId) {
        if (StringUtils.isBlank(appId)) {
            throw new IllegalArgumentException("appId 不能为空");
        }
        UpdateWrapper<FlowSceneDefRelEntity> wrapper = new UpdateWrapper<>();
        wrapper.eq("app_id", appId)
                .eq("del_flag", "0").eq("tenant_id", UserInfoContext.get().getTenantSid());
        FlowSceneDefRelEntity entity = new FlowSceneDefRelEntity();
        entity.setDelFlag("1");
        entity.setUpdateTime(new Date());
        return flowSceneDefRelMapper.update(entity, wrapper);
    }

    @Override
    public Result<FlowSceneDefRelCascadeVO> getFlowSceneDefRelCascade() {
        FlowSceneDefRelCascadeVO cascadeVO = new FlowSceneDefRelCascadeVO();
        String tenantId = UserInfoContext.get().getTenantSid() != null ? String.valueOf(UserInfoContext.get().getTenantSid()) : "";
        // The VO is freshly built, so these checks make sure both lists exist before the loops
        // call add(). A tenant with no apps then gets empty lists, not nulls.
        if (cascadeVO.getFlowAppRegisterDRVOList() == null) {
            cascadeVO.setFlowAppRegisterDRVOList(new ArrayList<>());
        }
        if (cascadeVO.getFlowSceneDRVOList() == null) {
            cascadeVO.setFlowSceneDRVOList(new ArrayList<>());
        }
        try {
            List<FlowAppRegisterEntity> appRegisters = flowAppRegisterMapper.selectList(
                    new QueryWrapper<FlowAppRegisterEntity>().eq("tenant_id", tenantId).eq("del_flag", "0"));

            List<FlowAppInfoVO> appInfoList = appRegisters.stream()
                    .map(FlowAppRegisterConvert.INSTANCE::convertToFlowAppInfoVO)
                    .collect(Collectors.toList());

            // With no registered apps, the scene and relation queries are skipped and the result
            // keeps its two empty lists.
            if (CollectionUtils.isNotEmpty(appInfoList)) {
                Set<String> appIds = appInfoList.stream()
                        .map(FlowAppInfoVO::getAppId)
                        .collect(Collectors.toSet());
                // Scenes are selected by app id and del_flag only, with no tenant condition, so
                // tenant scoping comes from the app ids found above.
                List<FlowSceneEntity> flowSceneEntities = flowSceneMapper.selectList(
                        new QueryWrapper<FlowSceneEntity>().in("app_id", appIds).eq("del_flag", "0"));

                Map<String, List<FlowSceneEntity>> sceneMap = flowSceneEntities.stream()
                        .collect(Collectors.groupingBy(FlowSceneEntity::getAppId));

                // Live relations of these apps in the tenant; soft-deleted ones no longer count as usage.
                List<FlowSceneDefRelEntity> allSceneDefRels = flowSceneDefRelMapper.selectList(
                        new QueryWrapper<FlowSceneDefRelEntity>().in("app_id", appIds).eq("tenant_id", tenantId).eq("del_flag", "0"));

                // appId -> ids of the scenes already referenced by a definition
                Map<String, Set<String>> usedScenesMap = allSceneDefRels.stream()
                        .collect(Collectors.groupingBy(
                                FlowSceneDefRelEntity::getAppId,
                                Collectors.mapping(FlowSceneDefRelEntity::getSceneId, Collectors.toSet())
                        ));


                for (FlowAppInfoVO appInfoVO : appInfoList) {
                    FlowAppRegisterDRVO appRegisterDRVO = new FlowAppRegisterDRVO();
                    // String.valueOf turns a null id into the text "null" rather than failing.
                    appRegisterDRVO.setId(String.valueOf(appInfoVO.getId()));
                    appRegisterDRVO.setAppId(appInfoVO.getAppId());
                    appRegisterDRVO.setAppName(appInfoVO.getSystemName());
                    cascadeVO.getFlowAppRegisterDRVOList().add(appRegisterDRVO);

                    // An app with no live scenes still appears in the app list but adds no scene
                    // entries.
                    List<FlowSceneEntity> flowSceneList = sceneMap.getOrDefault(appInfoVO.getAppId(), Collections.emptyList());

                    for (FlowSceneEntity flowSceneEntity : flowSceneList) {
                        FlowSceneDRVO flowSceneDRVO = new FlowSceneDRVO();
                        flowSceneDRVO.setId(String.valueOf(flowSceneEntity.getId()));
                        flowSceneDRVO.setAppId(appInfoVO.getAppId());
                        flowSceneDRVO.setSceneCode(flowSceneEntity.getSceneCode());
                        flowSceneDRVO.setSceneName(flowSceneEntity.getSceneName());

                        // Relation scene ids are compared with the decimal string of the scene id.
                        // For example, a live relation (appA, "12") marks scene 12 of appA as "1",
                        // and appA's scene 13 gets "0". A scene linked only under a different
                        // appId also counts as unused.
                        boolean isUsed = usedScenesMap
                                .getOrDefault(appInfoVO.getAppId(), Collections.emptySet())
                                .contains(String.valueOf(flowSceneEntity.getId()));

                        flowSceneDRVO.setIsUse(isUsed ? "1" : "0");
                        cascadeVO.getFlowSceneDRVOList().add(flowSceneDRVO);
                    }
                }
            }
        } catch (Exception e) {
            log.error("处理流程应用注册信息时发生异常", e);
            // Unlike the list lookups, this wrapper keeps the original exception as its cause.
            throw new RuntimeException("流程应用注册信息处理失败", e);
        }
        // The result is wrapped as a success even when both lists are empty; failures never reach
        // this line because they are thrown above.
        return Result.success(cascadeVO);
    }
}
