/*
 * Manages workflow scene records for the current user's tenant, taken from UserInfoContext:
 * create, paged listing, lookup by code or id, update and soft delete. Scene rows go through
 * FlowSceneMapper, and application names are joined in from FlowAppRegisterMapper by app_id.
 * Before an update or a delete, validateNoApprovingTasks follows scene to definition relations
 * (FlowSceneDefRelServiceImpl) to flow instances (FlwInstanceServiceImpl), and it blocks the
 * change while any instance has flow status "1". Deletion only sets del_flag to "1" and refreshes
 * update_time, and delScene also removes the scene's definition relations in the same transaction.
 * Most public methods report problems through Result; the deleteBy and getBy helpers throw
 * IllegalArgumentException on blank input.
 */
package com.drarenor.adi.workflow.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.drarenor.adi.commons.common.UserInfoContext;
import com.drarenor.adi.wf.dto.flw.FlwSceneDTO;
import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.common.entity.page.PageQuery;
import com.drarenor.adi.workflow.common.utils.StringUtils;
import com.drarenor.adi.workflow.domain.entity.FlowAppRegisterEntity;
import com.drarenor.adi.workflow.domain.entity.FlowSceneEntity;
import com.drarenor.adi.workflow.domain.vo.FlowSceneDefRelVO;
import com.drarenor.adi.workflow.domain.vo.FlowSceneVO;
import com.drarenor.adi.workflow.mapper.FlowAppRegisterMapper;
import com.drarenor.adi.workflow.mapper.FlowSceneMapper;
import com.drarenor.adi.workflow.service.IFlowSceneService;

import io.github.linpeilie.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.dromara.warm.flow.orm.entity.FlowInstance;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 工作流场景服务实现类
 * 提供工作流场景的增删改查功能，包括场景管理、租户隔离等
 * 用于管理工作流场景信息，支持场景编码、应用ID等属性管理
 */
@Slf4j
@Service("IFlowSceneService")
@ConditionalOnEnable
@RequiredArgsConstructor
public class FlowSceneServiceImpl implements IFlowSceneService {
    
    /** 流程状态：审批中 */
    private static final String FLOW_STATUS_APPROVING = "1";
    /** 删除标识：已删除 */
    private static final String DELETED_FLAG = "1";
    
    /** 成功响应码 */
    private static final int SUCCESS_CODE = 200;
    
    // ==================== 依赖注入 ====================
    
    /** 应用注册Mapper */
    private final FlowAppRegisterMapper flowAppRegisterMapper;
    
    /** 工作流场景Mapper */
    private final FlowSceneMapper flowSceneMapper;
    
    /** 工作流实例服务 */
    private final FlwInstanceServiceImpl flwInstanceService;
    
    /** 流程场景定义关系服务 */
    private final FlowSceneDefRelServiceImpl flowSceneDefRelService;
    
    /**
     * 新增场景
     * @param flowSceneVO 场景信息
     * @return 新增结果
     */
    @Override
    public Result<String> addScene(FlowSceneVO flowSceneVO) {
        // 参数校验
        if (flowSceneVO == null) {
            // A null payload fails before the user context is read.
            return Result.fail("参数不能为空");
        }
        
        try {
            // When the context has no tenant sid, the tenant id becomes an empty string, which the
            // blank check below rejects.
            String sceneCode = flowSceneVO.getSceneCode();
            // 处理租户ID
            String tenantId = UserInfoContext.get().getTenantSid() != null 
                ? String.valueOf(UserInfoContext.get().getTenantSid()) 
                : "";
            
            // 校验场景编码是否为空
            if (StringUtils.isBlank(sceneCode)) {
                return Result.fail("场景编码不能为空");
            }
            
            // A scene is only created under a concrete tenant, so an empty tenant id ends the
            // request here.
            if (StringUtils.isBlank(tenantId)) {
                return Result.fail("租户ID不能为空");
            }
            
            // 检查当前租户是否已经存在相同的场景编码
            FlowSceneEntity existingScene = flowSceneMapper.selectBySceneCodeAndTenantId(sceneCode, tenantId);
            // Codes are unique per tenant only: the same code under another tenant does not match
            // this lookup and is allowed.
            if (existingScene != null) {
                return Result.fail("场景编码已存在，请使用其他编码");
            }
            
            // 复制属性生成实体
            FlowSceneEntity flowScene = new FlowSceneEntity();
            // Spring copies each property whose name and type match between the VO and the entity;
            // nothing else is filled in here before the insert.
            BeanUtils.copyProperties(flowSceneVO, flowScene);
            // 执行新增
            int result = flowSceneMapper.insert(flowScene);
            // insert returns the affected row count, so 0 is reported as failure and not thrown.
            if (result > 0) {
                return Result.success("场景添加成功");
            } else {
                return Result.fail("场景添加失败");
            }
        } catch (Exception e) {
            // Every exception in this method is logged with its stack and turned into a generic
            // failure, so callers never see it thrown.
            log.error("新增场景异常：", e);
            return Result.fail("系统异常，请稍后再试");
        }
    }
    
    /**
     * 查询场景列表
     * @param pageQuery 分页查询对象
     * @return 场景列表结果
     */
    @Override
    public Result<IPage<FlowSceneVO>> querySceneList(@RequestBody PageQuery pageQuery) {

        // Only rows with del flag 0 for the current tenant are listed, newest first; with no
        // tenant sid the filter becomes tenant_id = "", which matches only rows stored with an
        // empty tenant.
        LambdaQueryWrapper<FlowSceneEntity> wrapper = Wrappers.<FlowSceneEntity>lambdaQuery()
                .eq(FlowSceneEntity::getDelFlag, '0')
                .eq(FlowSceneEntity::getTenantId, UserInfoContext.get().getTenantSid() != null
                        ? String.valueOf(UserInfoContext.get().getTenantSid()) : "")
                .orderByDesc(FlowSceneEntity::getCreateTime);

        // 3. 使用MybatisPlus分页插件进行分页查询
        Page<FlowSceneEntity> page = new Page<>(pageQuery.getPageNum(), pageQuery.getPageSize());
        // selectPage fills both the page's records and its total row count; this method has no try
        // block, so a query error propagates to the caller.
        IPage<FlowSceneEntity> resultPage = flowSceneMapper.selectPage(page, wrapper);

        // 4. 获取查询结果中的flow_scene列表
        List<FlowSceneEntity> flowSceneList = resultPage.getRecords();

        // 5. 批量查询关联的application信息
        Set<String> appIds = flowSceneList.stream()
                .map(FlowSceneEntity::getAppId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // The map stays empty when no scene on the page has an app id, and the lookup below then
        // gives every row an empty app name.
        Map<String, String> appIdToSystemNameMap = new HashMap<>();
        if (!appIds.isEmpty()) {
            QueryWrapper<FlowAppRegisterEntity> queryWrapper = new QueryWrapper<>();
            // One IN query covers every app id on the page, instead of one query per row.
            queryWrapper.in("app_id", appIds);
            List<FlowAppRegisterEntity> appRegisters = flowAppRegisterMapper.selectList(queryWrapper);
            // Collectors.toMap needs each app_id to be unique among the returned registers: a
            // duplicate key throws IllegalStateException, and a null system name throws
            // NullPointerException.
            appIdToSystemNameMap = appRegisters.stream()
                    .collect(Collectors.toMap(
                            FlowAppRegisterEntity::getAppId,
                            FlowAppRegisterEntity::getSystemName
                    ));
        }

        // 6. 转换并返回结果
        List<FlowSceneVO> voList = new ArrayList<>();
        // Each entity becomes a VO in the same order, so the page keeps the create_time ordering.
        for (FlowSceneEntity flowScene : flowSceneList) {
            FlowSceneVO flowSceneVO = new FlowSceneVO();
            BeanUtils.copyProperties(flowScene, flowSceneVO);
            // 设置id为String类型
            flowSceneVO.setId(String.valueOf(flowScene.getId()));
            // 设置app_name
            String appId = flowScene.getAppId();
            // A scene whose app id has no registration, or is null, gets "" and not null as its
            // app name.
            String systemName = appIdToSystemNameMap.getOrDefault(appId, "");
            flowSceneVO.setAppName(systemName);
            voList.add(flowSceneVO);
        }
        // A new page carries over current, size and total, because the record type changes.
        // Example: page 2 of size 10 with 25 rows gives current 2, size 10, total 25 and 5
        // records.
        IPage<FlowSceneVO> voPage = new Page<>(resultPage.getCurrent(), resultPage.getSize());
        voPage.setRecords(voList);
        voPage.setTotal(resultPage.getTotal());
        return Result.success(voPage);
    }
    
    /**
     * 根据条件查询场景
     * @param flwSceneDTO 查询条件
     * @return 场景信息
     */
    @Override
    public Result<FlowSceneVO> querySceneByConditions(FlwSceneDTO flwSceneDTO) {
        // A null condition object fails before any query is built.
        if (null == flwSceneDTO) {
            return Result.fail("查询条件不能为空");
        }
        // Scene code is required; app id is an optional narrowing condition.
        if (StringUtils.isBlank(flwSceneDTO.getSceneCode())) {
            return Result.fail("场景编码不能为空");
        }
        try {

            QueryWrapper<FlowSceneEntity> queryWrapper = new QueryWrapper<>();

            // 根据条件构建查询
            if (StringUtils.isNotBlank(flwSceneDTO.getSceneCode())) {
                queryWrapper.eq("scene_code", flwSceneDTO.getSceneCode());
            }
            if (StringUtils.isNotBlank(flwSceneDTO.getAppId())) {
                queryWrapper.eq("app_id", flwSceneDTO.getAppId());
            }
            // The tenant condition is added only when a tenant sid exists, and it uses the raw sid
            // value; without a sid, rows of any tenant can match.
            if (null != UserInfoContext.get().getTenantSid()) {
                queryWrapper.eq("tenant_id", UserInfoContext.get().getTenantSid());
            }
            queryWrapper.eq("del_flag", "0");
            // If more than one row matches, MyBatis-Plus selectOne throws, and the catch below
            // turns that into the generic failure.
            FlowSceneEntity flowScene = flowSceneMapper.selectOne(queryWrapper);
            if (flowScene == null) {
                return Result.fail("未找到符合条件的场景信息");
            }
            FlowSceneVO resultVO = new FlowSceneVO();
            BeanUtils.copyProperties(flowScene, resultVO);
            // The VO exposes the numeric primary key as a string.
            resultVO.setId(String.valueOf(flowScene.getId()));
            return Result.success(resultVO);
        } catch (Exception e) {
            log.error("根据条件查询场景异常：", e);
            return Result.fail("系统异常，请稍后再试");
        }
    }
    
    /**
     * 查询场景详情
     * @param id 场景ID
     * @return 场景详情
     */
    @Override
    public Result<FlowSceneVO> querySceneDetail(String id) {
        // Blank ids, whitespace included, are rejected before the database is touched.
        if (StringUtils.isBlank(id)) {
            return Result.fail("场景ID不能为空");
        }
        try {

            
            // 根据ID查询场景
            FlowSceneEntity flowScene = flowSceneMapper.selectById(id);
            // A missing row is a normal failure result, not an exception.
            if (flowScene == null) {
                return Result.fail("未找到对应的场景信息");
            }
            
            // 转换为VO对象
            FlowSceneVO flowSceneVO = new FlowSceneVO();
            BeanUtils.copyProperties(flowScene, flowSceneVO);
            // 设置id为String类型
            flowSceneVO.setId(String.valueOf(flowScene.getId()));
            
            // 根据 flow_scene.app_id 去 flow_app_register 表中查询对应的记录
            String appId = flowScene.getAppId();
            // The app name is only looked up for a non-blank app id; otherwise it keeps whatever
            // the property copy left there.
            if (StringUtils.isNotBlank(appId)) {
                // selectOne expects at most one registration per app_id; several matches throw and
                // end in the generic failure.
                FlowAppRegisterEntity appRegister = flowAppRegisterMapper.selectOne(new QueryWrapper<FlowAppRegisterEntity>().eq("app_id", appId));
                if (appRegister != null) {
                    // 在返回结果中添加 application.app_name 字段
                    flowSceneVO.setAppName(appRegister.getSystemName());
                }
            }
            return Result.success(flowSceneVO);
            
        } catch (Exception e) {
            log.error("查询场景详情异常，场景ID：{}", id, e);
            return Result.fail("系统异常，请稍后再试");
        }
    }
    
    /**
     * 修改场景信息
     * @param flowSceneVO 场景修改参数
     * @return 修改结果
     */
    @Override
    public Result<String> modifySceneInfo(FlowSceneVO flowSceneVO) {
        // 参数校验
        if (flowSceneVO == null || Objects.isNull(flowSceneVO.getId())) {
            // The id is the only field checked here; every other field is taken as sent.
            return Result.fail("场景ID不能为空");
        }
        
        try {

            // 检查是否存在正在流程审批中的记录
            // 先根据场景ID查询场景信息
            FlowSceneEntity existingScene = flowSceneMapper.selectById(flowSceneVO.getId());
            // The scene must exist before the approval check runs, so an unknown id fails with a
            // not-found message and not a validation message.
            if (existingScene == null) {
                return Result.fail("未找到对应的场景信息");
            }
            
            // 使用场景ID校验审批任务
            Result<String> checkResult = validateNoApprovingTasks(flowSceneVO.getId());
            // Any code other than 200, including the check's own exception failure, blocks the
            // update and passes the check's message on.
            if (checkResult.getCode() != SUCCESS_CODE) {
                return Result.fail(checkResult.getMsg());
            }
            
            // 准备更新数据
            FlowSceneEntity updatedScene = new FlowSceneEntity();
            // The copy takes every matching property of the VO, so the VO decides which columns
            // the update touches.
            BeanUtils.copyProperties(flowSceneVO, updatedScene);
            // The modifier is the current context user, and the timestamp is set just before the
            // write.
            updatedScene.setUpdateBy(UserInfoContext.get().getUserId());
            updatedScene.setUpdateTime(new Date());
            // The string id is parsed to the entity's Long key; a non-numeric id throws
            // NumberFormatException, and the catch below handles it.
            updatedScene.setId(Long.valueOf(flowSceneVO.getId()));
            
            // 执行更新
            int rowsAffected = flowSceneMapper.updateById(updatedScene);
            // updateById returns 0 when no row has that id, which is reported as failure.
            if (rowsAffected > 0) {
                return Result.success("场景信息修改成功");
            } else {
                return Result.fail("场景信息修改失败");
            }
            
        } catch (Exception e) {
            // The log keeps the scene id, and the caller only gets the generic message.
            log.error("修改场景信息异常，场景ID：{}", flowSceneVO.getId(), e);
            return Result.fail("系统异常，请稍后再试");
        }
    }
    
    /**
     * 删除场景
     * @param id 场景ID
     * @return 删除结果
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result<String> delScene(String id) {
        // Only null is rejected; a blank id goes on to selectById.
        if (null == id) {
            return Result.fail("场景ID不能为空");
        }
        
        try {

            // 根据场景ID查询场景
            FlowSceneEntity flowScene = flowSceneMapper.selectById(id);
            if (flowScene == null) {
                return Result.fail("未找到对应的场景信息");
            }
            
            // 使用场景ID校验审批任务
            Result<String> checkResult = validateNoApprovingTasks(id);
            // While the scene's definitions have instances under approval, nothing is deleted,
            // neither relations nor the scene.
            if (checkResult.getCode() != SUCCESS_CODE) {
                return Result.fail(checkResult.getMsg());
            }
            
            // Relations are removed first; both writes share this method's transaction.
            flowSceneDefRelService.deleteBySceneId(id);

            // 修改del_flag字段为1
            flowScene.setDelFlag(DELETED_FLAG);
            // The row itself is kept: only del_flag and update_time change, and existing fields
            // are written back from the loaded entity.
            flowScene.setUpdateTime(new Date());
            
            // 执行更新
            int rowsAffected = flowSceneMapper.updateById(flowScene);
            // 0 affected rows is returned as a failure result.
            if (rowsAffected > 0) {
                return Result.success("场景删除成功");
            } else {
                return Result.fail("场景删除失败");
            }
            
        } catch (Exception e) {
            log.error("删除场景异常，场景ID：{}", id, e);
            // The exception is caught here, so the transaction proxy would otherwise commit;
            // marking it rollback-only undoes the relation deletion done above.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return Result.fail("系统异常，请稍后再试");
        }
    }
    
    /**
     * 校验是否存在正在流程审批中的记录
     * 根据场景ID查询关联的流程定义，再调用 selectInstListByIdList 校验是否存在正在审批中的记录
     * @param secneId 场景ID
     * @return 不存在正在审批的记录时返回成功结果，否则返回失败结果
     */
    @Override
    public Result<String> validateNoApprovingTasks(String secneId) {

        try {
            //根据场景id找到关联的流程定义id
            List<FlowSceneDefRelVO> flowSceneDefRelList = flowSceneDefRelService.getFlowSceneDefRelListBySceneId(String.valueOf(secneId));
            // A scene with no definition relations can have no running instances, so it passes at
            // once.
            if(CollectionUtils.isEmpty(flowSceneDefRelList)){
                return Result.success(String.format("该应用ID:%s 无流程场景关系，可操作对应场景！",secneId));
            }
            //提取流程定义id
            List<String> definitionIdList = flowSceneDefRelList.stream()
                .map(FlowSceneDefRelVO::getDefinitionId)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
            // Relations whose definition ids are all null are treated the same as no relations.
            if (definitionIdList.isEmpty()) {
                return Result.success(String.format("该应用ID:%s 无流程定义ID，可操作对应场景！",secneId));
            }
            //根据流程id查询流程实例列表
            List<FlowInstance> flowInstanceList = flwInstanceService.selectInstListByIdList(definitionIdList);
            // Only status "1" blocks; instances in any other status, or none at all, let the check
            // succeed.
            if (CollectionUtils.isNotEmpty(flowInstanceList)) {
                boolean hasApprovingTask = flowInstanceList.stream()
                    .anyMatch(flowInstance -> FLOW_STATUS_APPROVING.equals(flowInstance.getFlowStatus()));
                //有审批中任务则返回失败
                if (hasApprovingTask) {
                    return Result.fail(String.format("该应用ID:%s 存在正在流程审批中的记录，请先处理",secneId));
                }
            }
            // The success message is informational; callers only look at the code.
            return Result.success(String.format("该应用ID:%s appId对应场景无审批中任务！",secneId));
        } catch (Exception e) {
            log.error("校验审批任务失败，secneId: {}", secneId, e);
            // A failure during the lookup is reported as a failed check, so modify and delete
            // refuse to go ahead when it cannot be verified.
            return Result.fail("系统异常，请稍后重试");
        }
    }
    
    /**
     * 根据sceneId删除场景
     * @param sceneId 场景ID
     * @return int
     */
    @Override
    public int deleteBySceneId(String sceneId) {
        // A blank id throws rather than returning 0, so callers cannot confuse bad input with
        // "nothing matched".
        if (StringUtils.isBlank(sceneId)) {
            throw new IllegalArgumentException("sceneId 不能为空");
        }

        // With no tenant sid, the condition becomes tenant_id = "", which touches only rows stored
        // with an empty tenant.
        String tenantId = UserInfoContext.get().getTenantSid() != null
                ? String.valueOf(UserInfoContext.get().getTenantSid()): "";

        // 构建更新条件
        UpdateWrapper<FlowSceneEntity> wrapper = new UpdateWrapper<>();
        // Matches on the scene_id column among rows not yet deleted for this tenant, so running it
        // again on already deleted rows returns 0.
        wrapper.eq("scene_id", sceneId)
                .eq("del_flag", "0")
                .eq("tenant_id", tenantId);

        // 构建要更新的实体，将 del_flag 置为已删除并设置 update_time
        FlowSceneEntity entity = new FlowSceneEntity();
        entity.setDelFlag(DELETED_FLAG);
        entity.setUpdateTime(new Date());

        // 执行更新（只会更新设置了值的字段）
        return flowSceneMapper.update(entity, wrapper);
    }
    /**
     * 根据appId删除场景
     * @param appId 应用主键ID
     * @return int
     */
    @Override
    public int deleteByAppId(String appId) {
        // Same contract as deleteBySceneId: blank input throws.
        if (StringUtils.isBlank(appId)) {
            throw new IllegalArgumentException("appId 应用主键ID不能为空");
        }

        // The tenant id is derived as in the other helpers; an empty string limits the update to
        // rows with an empty tenant.
        String tenantId = UserInfoContext.get().getTenantSid() != null
                ? String.valueOf(UserInfoContext.get().getTenantSid()): "";

        // 构造更新条件
        UpdateWrapper<FlowSceneEntity> wrapper = new UpdateWrapper<>();
        // Every undeleted scene of this app within the tenant is soft deleted; the returned count
        // is how many rows changed.
        wrapper.eq("app_id", appId)
                .eq("del_flag", "0")
                .eq("tenant_id", tenantId);

        // 构建要更新的实体，将 del_flag 置为已删除并设置 update_time
        FlowSceneEntity entity = new FlowSceneEntity();
        entity.setDelFlag(DELETED_FLAG);
        entity.setUpdateTime(new Date());

        // 执行更新（只会更新设置了值的字段）
        return flowSceneMapper.update(entity, wrapper);
    }
    /**
     * 根据appId查询场景
     * @param appId 应用主键ID
     * @return 场景信息
     */
    @Override
    public List<FlowSceneEntity> getFlowSceneListByAppId(String appId) {
        // Blank app ids throw instead of returning an empty list.
        if (StringUtils.isBlank(appId)) {
            throw new IllegalArgumentException("appId 应用主键ID不能为空");
        }

        String tenantId = UserInfoContext.get().getTenantSid() != null
                ? String.valueOf(UserInfoContext.get().getTenantSid()): "";

        // 构造查询条件
        QueryWrapper<FlowSceneEntity> wrapper = new QueryWrapper<>();
        wrapper
                .eq("app_id", appId)
                .eq("del_flag", "0")
                .eq("tenant_id", tenantId);

        // Returns only undeleted scenes of this app in the current tenant; no match gives an empty
        // list.
        return flowSceneMapper.selectList(wrapper);

    }
    
    /**
     * 根据应用主键ID集合查询 scene 列表，并按 app_id 分组
     * @param appIds 应用主键ID集合（对应 scene 表的 app_id 字段）
     * @return 以 app_id 为分组键的场景列表
     */
    @Override
    public Map<String, List<FlowSceneEntity>> getFlowSceneListByAppIds(Set<String> appIds) {
        // An empty set returns an immutable empty map without querying, since an IN condition
        // needs at least one value.
        if (CollectionUtils.isEmpty(appIds)) {
            return Collections.emptyMap();
        }

        // 构造查询条件
        List<FlowSceneEntity> flowSceneEntities = flowSceneMapper.selectList(
                new QueryWrapper<FlowSceneEntity>().in("app_id", appIds).eq("del_flag", "0")
        );

        // Grouping keys come from the rows found, so an app id with no undeleted scene is simply
        // absent from the map.
        return flowSceneEntities.stream()
                .collect(Collectors.groupingBy(FlowSceneEntity::getAppId));
    }
}
