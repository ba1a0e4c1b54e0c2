/*
 * Manages a tenant's application registrations: uniqueness checks on system code and name, AppId
 * and AppSecret generation, paged and single lookups, creation, update and soft deletion through a
 * del_flag column. Most methods resolve the tenant from UserInfoContext on each call and reject or
 * filter by it. Each registration owns a list of application variables linked by appId, not by the
 * registration's primary key. Adding writes the variables in bulk, modifying reconciles them
 * against the stored set by varKey, and deleting is refused while scenes still reference the
 * appId. Methods that write several tables run in one transaction that rolls back on any
 * exception.
 */
package com.drarenor.adi.workflow.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.drarenor.adi.commons.common.UserInfoContext;
import com.drarenor.adi.commons.entity.BaseEntity;
import com.drarenor.adi.commons.entity.TenantEntity;
import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.common.entity.page.PageQuery;
import com.drarenor.adi.workflow.common.utils.AesEncryptUtil;
import com.drarenor.adi.workflow.common.utils.RuleUtils;
import com.drarenor.adi.workflow.common.utils.StringUtils;
import com.drarenor.adi.workflow.converter.FlowAppRegisterConvert;
import com.drarenor.adi.workflow.domain.entity.FlowAppRegisterEntity;
import com.drarenor.adi.workflow.domain.entity.FlowAppVarEntity;
import com.drarenor.adi.workflow.domain.entity.FlowSceneEntity;
import com.drarenor.adi.workflow.domain.vo.FlowAppInfoVO;
import com.drarenor.adi.workflow.domain.vo.FlowAppRegisterUpdateVO;
import com.drarenor.adi.workflow.domain.vo.FlowAppRegisterVO;
import com.drarenor.adi.workflow.domain.vo.FlowAppVarVO;
import com.drarenor.adi.workflow.mapper.FlowAppRegisterMapper;
import com.drarenor.adi.workflow.mapper.FlowAppVarMapper;
import com.drarenor.adi.workflow.service.IFlowAppRegisterService;
import com.drarenor.adi.workflow.service.IFlowAppVarService;
import com.drarenor.adi.workflow.service.IFlowSceneDefRelService;
import com.drarenor.adi.workflow.service.IFlowSceneService;

import io.github.linpeilie.utils.CollectionUtils;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 应用注册信息Service业务层处理
 *
 */
@ConditionalOnEnable
@Service("IFlowAppRegisterService")
@RequiredArgsConstructor
@Slf4j
public class FlowAppRegisterServiceImpl implements IFlowAppRegisterService {

    private static final String FLOW_STATUS_APPROVING = "1";

    /**
     * Every read, count, insert, update and soft delete of registration rows in this class goes
     * through this mapper.
     */
    private final FlowAppRegisterMapper flowAppRegisterMapper;
    /**
     * Used for the bulk variable insert when adding and for loading, updating and inserting
     * variables when modifying; deletion on removal goes through flowAppVarService instead.
     */
    private final FlowAppVarMapper flowAppVarMapper;
    /**
     * Consulted only when deleting, to refuse removal while scenes still use the appId.
     */
    private final IFlowSceneService flowSceneService;
    /**
     * Supplies the variable list for the detail view and removes variables by appId when a
     * registration is deleted.
     */
    private final IFlowAppVarService flowAppVarService;
    /**
     * Only used on delete, and it receives the registration's primary key id rather than its
     * appId.
     */
    private final IFlowSceneDefRelService flowSceneDefRelService;


    /**
     * 校验系统编码是否重复
     * 1.获取当前租户ID，并验证租户ID不为空（为空返回失败）
     * 2.验证系统编码不为空（为空返回失败）
     * 3.构建查询条件，直接使用 selectCount 方法统计满足条件的记录数
     * 4.构造结果返回：如果 count 为 0，返回 true，表示编码唯一，不重复
     */
    @Override
    public Result<Boolean> checkSystemCode(String systemCode) {
        // A missing tenantSid becomes an empty string, so the blank check below turns "no tenant
        // in context" into a failure result; the other methods resolve the tenant the same way.
        String tenantId = UserInfoContext.get().getTenantSid() != null
                ? String.valueOf(UserInfoContext.get().getTenantSid())
                : "";
        if (StringUtils.isBlank(tenantId)) {
            return Result.fail("租户ID不能为空");
        }
        if (StringUtils.isBlank(systemCode)) {
            return Result.fail("系统编码不能为空");
        }
        // Only non-deleted rows of the current tenant are counted, so the same code held by
        // another tenant or by a soft-deleted row does not make it a duplicate.
        long count = flowAppRegisterMapper.selectCount(
                Wrappers.<FlowAppRegisterEntity>lambdaQuery()
                        .eq(FlowAppRegisterEntity::getSystemCode, systemCode)
                        .eq(FlowAppRegisterEntity::getDelFlag, '0')
                        .eq(TenantEntity::getTenantId, tenantId)
        );
        // For example, count 0 gives data true (unique) and count 2 gives false; both are success
        // results, and failure is reserved for a missing tenant or a blank code.
        boolean isUnique = count == 0;
        return Result.success(isUnique);
    }

    /**
     * 根据系统编码获取AppID
     */
    @Override
    public Result<String> getAppId(String systemCode) {
        // No blank or uniqueness check is made here; the value comes entirely from
        // RuleUtils.generateAppId.
        String appId = RuleUtils.generateAppId(systemCode);
        return Result.success(appId);
    }

    /**
     * AppSecret公式：加密（目前AppId作为需要加密的数据）
     */
    @Override
    public Result<String> freshAppSecret(String appId) {
        // The secret is the AES encryption of the appId via AesEncryptUtil; nothing is saved here,
        // and modifyAppReg writes whatever secret its VO carries.
        String encryptStr = AesEncryptUtil.encrypt(appId);
        return Result.success(encryptStr);
    }

    /**
     * 根据租户ID查询已注册的应用列表
     *
     * @param tenantId 租户ID
     * @return FlowAppInfoVO 列表
     */
    @Override
    public List<FlowAppInfoVO> getFlowAppInfoList(String tenantId) {
        // 如果传入的tenantId为空，尝试从UserInfoContext获取
        if (StringUtils.isBlank(tenantId)) {
            // The context fallback applies only when the argument is blank; a non-blank tenantId
            // passed in is used as given.
            tenantId = UserInfoContext.get().getTenantSid() != null
                    ? String.valueOf(UserInfoContext.get().getTenantSid())
                    : "";
        }
        if (StringUtils.isBlank(tenantId)) {
            log.warn("租户ID为空，无法查询注册应用信息");
            // This method returns a bare list rather than a Result, so a missing tenant yields an
            // empty list instead of an error.
            return Collections.emptyList();
        }

        // The filter names the columns "tenant_id" and "del_flag" as strings rather than entity
        // lambdas, so a column rename must be reflected here by hand.
        try {
            // 构建查询条件
            List<FlowAppRegisterEntity> appRegisters = flowAppRegisterMapper.selectList(new QueryWrapper<FlowAppRegisterEntity>()
                    .eq("tenant_id", tenantId)
                    .eq("del_flag", "0")
            );

            // 转换为 VO
            return appRegisters.stream()
                    .map(FlowAppRegisterConvert.INSTANCE::convertToFlowAppInfoVO)
                    .collect(Collectors.toList());

        } catch (Exception e) {
            log.error("查询租户注册应用信息异常，tenantId: {}", tenantId, e);
            // Any exception from the query or the conversion is logged with the tenantId and stack
            // trace, then replaced by a RuntimeException carrying only a generic message and no
            // cause.
            throw new RuntimeException("查询注册应用信息失败");
        }
    }

    /**
     * 根据主键ID查询该应用密钥
     *
     * @param id 主键ID
     * @return 应用密钥，无记录时返回提示信息
     */
    @Override
    public Result<String> queryAppSecret(String id) {
        if (StringUtils.isBlank(id)) {
            return Result.fail("ID 不能为空");
        }
        // Long.parseLong throws NumberFormatException for a non-numeric id; the tenant condition
        // means an id belonging to another tenant finds nothing.
        FlowAppRegisterEntity entity = flowAppRegisterMapper.selectOne(
                Wrappers.<FlowAppRegisterEntity>lambdaQuery()
                        .eq(FlowAppRegisterEntity::getId, Long.parseLong(id))
                        .eq(FlowAppRegisterEntity::getDelFlag, '0')
                        .eq(TenantEntity::getTenantId, UserInfoContext.get().getTenantSid())

        );
        // A missing record still returns a success result whose data is a message text, so the
        // status alone does not distinguish a real secret from the not-found text.
        return Result.success(entity != null ? entity.getAppSecret() : String.format("根据当前ID：%s 查询无应用记录", id));
    }

    /**
     * Looks up the secret by appId; the filter has only the appId and delete flag, with no tenant
     * condition, and a miss returns success with a message text like queryAppSecret.
     */
    @Override
    public Result<String> queryAppSecretByAppId(String appId) {
        if (StringUtils.isBlank(appId)) {
            return Result.fail("应用appId 不能为空");
        }
        FlowAppRegisterEntity entity = flowAppRegisterMapper.selectOne(
                Wrappers.<FlowAppRegisterEntity>lambdaQuery()
                        .eq(FlowAppRegisterEntity::getAppId, appId)
                        .eq(FlowAppRegisterEntity::getDelFlag, '0')
        );
        return Result.success(entity != null ? entity.getAppSecret() : String.format("根据当前应用appId：%s 查询无应用记录", appId));
    }


    /**
     * 注册应用信息
     * 1.先校验应用名称
     * 2.使用 FlowAppRegisterConvert 构建一个 FlowAppRegisterEntity 实例，并将 flowAppRegisterVO 中的字段值复制进去
     * 3.设置实体的创建人为当前认证的用户ID
     * 4.设置租户ID
     * 5.将实体保存到数据库
     * 6.保存注册应用变量
     * 7.构造并返回成功响应
     *
     * @param flowAppRegisterVO 包含应用注册信息的业务对象
     * @return 返回操作结果
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public Result<String> addRegister(FlowAppRegisterVO flowAppRegisterVO) {
        log.info("appRegister:{}", flowAppRegisterVO);

        // 先校验应用名称（checkAppName 在名称唯一时返回 true）
        if (!checkAppName(flowAppRegisterVO.getSystemName())) {
            // The name check runs before anything is written, so a duplicate name within the
            // tenant returns a failure with no rows inserted.
            return Result.fail("应用名称重复");
        }

        // 使用 FlowAppRegisterConvert 构建FlowAppRegisterEntity 实例，并将 flowAppRegisterVO 中的字段值复制进去
        FlowAppRegisterEntity flowAppRegisterEntity = FlowAppRegisterConvert.INSTANCE.voToEntity(flowAppRegisterVO);
        // 设置实体的创建人为当前认证的用户ID
        flowAppRegisterEntity.setCreateBy(UserInfoContext.get().getUserId());
        // The tenant is taken from the context; unlike the query methods there is no blank check,
        // so a missing tenantSid stores an empty string.
        flowAppRegisterEntity.setTenantId(UserInfoContext.get().getTenantSid() != null
                ? String.valueOf(UserInfoContext.get().getTenantSid())
                : "");
        // 保存实体到数据库
        flowAppRegisterMapper.insert(flowAppRegisterEntity);

        // 将注册应用变量同步保存
        if (CollectionUtils.isNotEmpty(flowAppRegisterVO.getFlowAppVarVOList())) {
            // Variables with a blank name or key are dropped silently; each kept one is linked by
            // the VO's appId and inherits the registration entity's tenantId, so both rows carry
            // the same tenant.
            List<FlowAppVarEntity> flowAppVarList = flowAppRegisterVO.getFlowAppVarVOList().stream()
                    .filter(vo -> StringUtils.isNotBlank(vo.getVarName()) && StringUtils.isNotBlank(vo.getVarKey()))
                    .map(vo -> {
                        FlowAppVarEntity entity = new FlowAppVarEntity();
                        entity.setAppId(flowAppRegisterVO.getAppId());
                        entity.setVarName(vo.getVarName());
                        entity.setVarKey(vo.getVarKey());
                        entity.setDataType(vo.getDataType());
                        entity.setViewKey(vo.getViewKey());
                        entity.setIsRequired(vo.getIsRequired());
                        entity.setTenantId(flowAppRegisterEntity.getTenantId());
                        entity.setDelFlag("0");
                        return entity;
                    }).collect(Collectors.toList());

            // If every variable was filtered out the batch call is skipped; non-empty lists go
            // through insertOrUpdate in one call.
            if (!flowAppVarList.isEmpty()) {
                flowAppVarMapper.insertOrUpdate(flowAppVarList);
            }
        }
        // 返回成功结果
        return Result.success("success");
    }


    /**
     * 应用注册分页查询
     * 1.获取租户ID，并验证其存在性，如果租户ID为空则返回错误
     * 2.验证页码和每页大小的有效性，确保它们都大于0，否则返回错误
     * 3.构造查询条件
     * 4.创建分页对象，并执行分页查询，获取原始实体列表
     * 5.将实体列表转换为VO列表，并构造最终的分页结果
     * 6.返回成功响应
     *
     * @param pageQuery 包含分页信息的对象
     * @return 返回分页后的应用注册信息列表
     */
    @Override
    public Result<IPage<FlowAppRegisterVO>> queryAppRegList(PageQuery pageQuery) {
        // 获取租户ID，并验证其存在性
        String tenantId = UserInfoContext.get().getTenantSid() != null
                ? String.valueOf(UserInfoContext.get().getTenantSid())
                : "";
        if (StringUtils.isBlank(tenantId)) {
            return Result.fail("租户ID不能为空");
        }
        // 验证页码和每页大小的有效性
        if (pageQuery.getPageNum() <= 0 || pageQuery.getPageSize() <= 0) {
            // Both values must be at least 1; for example pageNum 0 or pageSize -5 is rejected
            // before any query runs.
            log.error("页码或每页大小必须大于0");
            return Result.fail("页码或每页大小必须大于0");
        }

        // 构造查询条件
        LambdaQueryWrapper<FlowAppRegisterEntity> wrapper = Wrappers.<FlowAppRegisterEntity>lambdaQuery()
                .eq(FlowAppRegisterEntity::getDelFlag, "0") // 删除标记未删除
                .eq(TenantEntity::getTenantId, tenantId)    // 租户隔离，根据当前用户所属租户ID过滤
                .orderByDesc(FlowAppRegisterEntity::getCreateTime);

        // 创建分页对象，并执行分页查询
        Page<FlowAppRegisterEntity> page = new Page<>(pageQuery.getPageNum(), pageQuery.getPageSize());
        // Rows come back newest-created first; resultPage supplies the current page, size and
        // total copied onto the VO page below.
        IPage<FlowAppRegisterEntity> resultPage = flowAppRegisterMapper.selectPage(page, wrapper);

        // 将实体列表转换为VO列表，并构造最终的分页结果
        List<FlowAppRegisterVO> voList = FlowAppRegisterConvert.INSTANCE.entityListToVoList(resultPage.getRecords());
        // The VO page is rebuilt from the entity page's current and size, then given the converted
        // records and the original total, so clients see the same paging metadata.
        IPage<FlowAppRegisterVO> voPage = new Page<>(resultPage.getCurrent(), resultPage.getSize());
        voPage.setRecords(voList);
        voPage.setTotal(resultPage.getTotal());

        // 返回成功的结果
        return Result.success(voPage);

    }


    /**
     * 应用注册详情查询
     * 1.验证传入的 ID 是否为空
     * 2.获取当前租户ID，并验证其存在性，如果租户ID为空则返回错误
     * 3.构建查询条件：根据 ID、未删除标记 和 租户ID 构建 Lambda 查询条件对象 LambdaQueryWrapper<FlowAppRegisterEntity>
     * 4.使用 lambdaQuery() 创建查询条件对象，并设置相应的查询条件
     * 5.执行查询：使用构造好的查询条件对象，调用 flowAppRegisterMapper.selectOne() 方法执行查询操作，获取满足条件的实体对象
     * 6.检查查询结果是否为空：如果查询结果为空，返回失败响应
     * 7.转换实体为视图对象：使用 FlowAppRegisterConvert.INSTANCE.entityToVo() 方法将实体对象转换为视图对象（VO）
     * 8.查询关联的注册变量：调用 flowAppVarService.queryAppVarList() 方法查询与当前应用相关的注册变量，并将其设置到视图对象中
     *
     * @param id 注册应用信息的ID
     * @return 返回查询到的应用注册详情
     */
    @Override
    public Result<FlowAppRegisterVO> queryAppRegDetail(String id) {
        // 验证传入的 ID
        if (StringUtils.isBlank(id)) {
            return Result.fail("ID 不能为空");
        }

        // 获取当前租户ID，并验证其存在性
        String tenantId = UserInfoContext.get().getTenantSid() != null
                ? String.valueOf(UserInfoContext.get().getTenantSid())
                : "";
        if (StringUtils.isBlank(tenantId)) {
            return Result.fail("租户ID不能为空");
        }

        // 构建查询条件
        LambdaQueryWrapper<FlowAppRegisterEntity> wrapper = Wrappers.<FlowAppRegisterEntity>lambdaQuery()
                .eq(FlowAppRegisterEntity::getId, Long.parseLong(id))
                .eq(FlowAppRegisterEntity::getDelFlag, "0")
                .eq(TenantEntity::getTenantId, tenantId); // 租户隔离字段为 TenantEntity 中的 tenantId

        // 执行查询
        FlowAppRegisterEntity entity = flowAppRegisterMapper.selectOne(wrapper);

        // 检查查询结果
        if (entity == null) {
            // A missing id, a row of another tenant and a soft-deleted row all produce this same
            // message.
            return Result.fail("应用注册记录不存在或已被删除");
        }

        // 转换实体为视图对象
        FlowAppRegisterVO vo = FlowAppRegisterConvert.INSTANCE.entityToVo(entity);

        // 查询关联的注册变量，并设置到返回值中
        List<FlowAppVarVO> flowAppVarVOList = flowAppVarService.queryAppVarList(vo.getAppId()).getData();
        // Variables are fetched by the registration's appId through flowAppVarService; only
        // getData() is read and the returned Result's status is not checked.
        vo.setFlowAppVarVOList(flowAppVarVOList);

        // 返回成功结果
        return Result.success(vo);
    }


    /**
     * 修改应用注册信息
     * 1.验证传入对象中的 ID 是否为空。
     * 2.获取当前租户ID，并验证其存在性，如果租户ID为空则返回错误
     * 3.验证系统名称是否重复，如果重复则返回错误
     * 4.根据 ID、未删除标记 和 租户ID 查询现有应用注册记录。
     * 5.检查查询结果是否为空。
     * 6.验证应用ID是否与现有记录一致，如果不一致则返回错误。
     * 7.创建更新后的实体对象，并设置相应的字段
     * 8.执行更新操作
     * 9.获取应用ID，并查询旧的关联变量。
     * 10.将新的变量列表转换为 Map，以便于后续比较。
     * 11.确定哪些旧的变量需要被删除。
     * 12.确定哪些旧的变量需要被更新。
     * 13.确定哪些是新的变量需要被插入。
     * 14.返回成功结果
     *
     * @param flowAppRegisterUpdateVO 包含更新信息的视图对象
     * @return 返回成功结果
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Result<String> modifyAppReg(FlowAppRegisterUpdateVO flowAppRegisterUpdateVO) {
        // 验证传入的 ID
        if (flowAppRegisterUpdateVO.getId() == null) {
            return Result.fail("ID 不能为空");
        }

        // 获取当前租户ID，并验证其存在性TenantId
        String tenantId = UserInfoContext.get().getTenantSid() != null
                ? String.valueOf(UserInfoContext.get().getTenantSid())
                : "";
        if (StringUtils.isBlank(tenantId)) {
            return Result.fail("租户ID不能为空");
        }

        // 验证修改应用的 应用名称是否重复（该应用自己的名称不算重复）
        if (!checkAppName(flowAppRegisterUpdateVO.getSystemName())
                && !flowAppRegisterMapper.exists(Wrappers.<FlowAppRegisterEntity>lambdaQuery()
                        .eq(FlowAppRegisterEntity::getId, flowAppRegisterUpdateVO.getId())
                        .eq(FlowAppRegisterEntity::getSystemName, flowAppRegisterUpdateVO.getSystemName()))) {
            // The name passes if no non-deleted row in the tenant has it, or if the row with this
            // id already has it. Example: record 7 named "A" saved again as "A" counts one match,
            // but the exists check finds id 7 with "A", so it passes; renaming 7 to "B" held by
            // record 9 fails both checks and is rejected.
            return Result.fail("应用名称重复");
        }

        // 构造查询条件获取现有实体
        FlowAppRegisterEntity existing = flowAppRegisterMapper.selectOne(
                Wrappers.<FlowAppRegisterEntity>lambdaQuery()
                        .eq(FlowAppRegisterEntity::getId, flowAppRegisterUpdateVO.getId())
                        .eq(FlowAppRegisterEntity::getDelFlag, "0")
                        .eq(TenantEntity::getTenantId, tenantId)
        );

        // 检查查询结果 是否存在对应的数据
        if (existing == null) {
            return Result.fail("应用注册记录不存在或已被删除");
        }

        // 验证应用ID是否与现有记录一致 查看Id是否为原先数据
        if (!Objects.equals(existing.getAppId(), flowAppRegisterUpdateVO.getAppId())) {
            // Variables are looked up by appId, so the appId must match the stored one;
            // Objects.equals also treats two nulls as equal.
            return Result.fail("应用ID不可修改");
        }

        // 创建更新后的实体对象
        FlowAppRegisterEntity updateEntity = new FlowAppRegisterEntity();
        // A fresh entity is filled from the VO instead of modifying the loaded one; delete flag
        // and creator are not set on it.
        updateEntity.setId(flowAppRegisterUpdateVO.getId());
        updateEntity.setSystemName(flowAppRegisterUpdateVO.getSystemName());
        updateEntity.setSystemCode(flowAppRegisterUpdateVO.getSystemCode());
        updateEntity.setAppId(flowAppRegisterUpdateVO.getAppId());
        updateEntity.setAppSecret(flowAppRegisterUpdateVO.getAppSecret());
        updateEntity.setCallbackUrl(flowAppRegisterUpdateVO.getCallbackUrl());
        updateEntity.setRemark(flowAppRegisterUpdateVO.getRemark());
        updateEntity.setUpdateBy(UserInfoContext.get().getUserId());
        updateEntity.setTenantId(UserInfoContext.get().getTenantSid() != null
                ? String.valueOf(UserInfoContext.get().getTenantSid())
                : "");

        // 直接调用 updateById 更新字段
        int rows = flowAppRegisterMapper.updateById(updateEntity);
        // Zero rows means no row with this id was updated, and the method returns before touching
        // any variables.
        if (rows <= 0) {
            return Result.fail("更新失败，请重试");
        }

        // 未传变量列表时不改动应用变量
        if (flowAppRegisterUpdateVO.getFlowAppVarVOList() == null) {
            // A null list leaves variables untouched, while an empty list is reconciled below and
            // soft-deletes every stored variable because none of their keys appear in the new map.
            return Result.success("应用注册信息修改成功");
        }

        // 获取应用ID
        String appId = existing.getAppId();

        // 查询旧的关联变量
        List<FlowAppVarEntity> oldVars = flowAppVarMapper.selectList(
                Wrappers.<FlowAppVarEntity>lambdaQuery()
                        .eq(FlowAppVarEntity::getAppId, appId)
                        .eq(FlowAppVarEntity::getDelFlag, '0')
        );

        // 将新的变量列表转换为 Map，以便于后续比较
        Map<String, FlowAppVarVO> newVarMap = flowAppRegisterUpdateVO.getFlowAppVarVOList().stream()
                .collect(Collectors.toMap(FlowAppVarVO::getVarKey, Function.identity(), (e1, e2) -> e1));

        // 将旧的变量列表转换为 Map
        Map<String, FlowAppVarEntity> oldVarMap = oldVars.stream()
                .collect(Collectors.toMap(FlowAppVarEntity::getVarKey, Function.identity(), (e1, e2) -> e1));

        // 确定哪些旧的变量需要被删除
        List<FlowAppVarEntity> toDelete = oldVars.stream()
                .filter(oldVar -> !newVarMap.containsKey(oldVar.getVarKey()))
                .peek(oldVar -> oldVar.setDelFlag("1"))
                .collect(Collectors.toList());

        // The diff is by varKey: with stored keys {a, b} and submitted keys {b, c}, a is
        // soft-deleted (delFlag "1" set through peek), b is updated and c is inserted. The delete
        // filter and the update filter are complements, so no stored row is both deleted and
        // updated.
        if (!toDelete.isEmpty()) {
            flowAppVarMapper.updateById(toDelete);
        }

        // 确定哪些旧的变量需要被更新
        List<FlowAppVarEntity> toUpdate = oldVars.stream()
                .filter(oldVar -> newVarMap.containsKey(oldVar.getVarKey()))
                .map(oldVar -> {
                    // When the submitted list repeats a key, the map keeps the first VO; iteration
                    // runs over the stored list, not its map, so every stored row with a matching
                    // key is updated, while varKey and appId stay unchanged.
                    FlowAppVarVO vo = newVarMap.get(oldVar.getVarKey());
                    oldVar.setVarName(vo.getVarName());
                    oldVar.setViewKey(vo.getViewKey());
                    oldVar.setDataType(vo.getDataType());
                    oldVar.setIsRequired(vo.getIsRequired());
                    // The tenant on updated variables is overwritten with the current context's
                    // tenant, empty if none.
                    oldVar.setTenantId(UserInfoContext.get().getTenantSid() != null
                            ? String.valueOf(UserInfoContext.get().getTenantSid())
                            : "");
                    return oldVar;
                }).collect(Collectors.toList());

        if (!toUpdate.isEmpty()) {
            flowAppVarMapper.updateById(toUpdate);
        }

        // 确定哪些是新的变量需要被插入
        List<FlowAppVarEntity> toInsert = newVarMap.values().stream()
                .filter(vo -> !oldVarMap.containsKey(vo.getVarKey()))
                .map(vo -> {
                    FlowAppVarEntity entity = new FlowAppVarEntity();
                    entity.setAppId(appId);
                    entity.setVarKey(vo.getVarKey());
                    entity.setVarName(vo.getVarName());
                    // dataType starts at "0" and is then replaced by the submitted value through
                    // Objects.toString, which returns the default on null; so a null dataType
                    // stores "0" and "2" stores "2".
                    entity.setDataType("0");
                    entity.setViewKey(vo.getViewKey());
                    entity.setDataType(Objects.toString(vo.getDataType(), entity.getDataType()));
                    entity.setIsRequired(vo.getIsRequired());
                    entity.setDelFlag("0");
                    entity.setTenantId(UserInfoContext.get().getTenantSid() != null
                            ? String.valueOf(UserInfoContext.get().getTenantSid())
                            : "");
                    return entity;
                }).collect(Collectors.toList());

        // Only keys absent from the stored map reach this list, so these are brand-new rows for
        // the appId.
        if (!toInsert.isEmpty()) {
            flowAppVarMapper.insertOrUpdate(toInsert);
        }

        return Result.success("应用注册信息修改成功");

    }


    /**
     * 应用注册-删除应用下的变量和删除应用注册信息
     * 1.参数校验与租户验证
     * 2.查询应用注册信息
     * 3.检查是否存在关联场景
     * 4.删除关联的应用变量和场景关联数据
     * 5.逻辑删除应用注册信息
     * 6.返回操作结果
     *
     * @param id 应用注册ID
     * @return 操作结果消息
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public Result<String> delRegAppInfo(String id) {
        // 1.参数校验与租户验证
        if (StringUtils.isBlank(id)) {
            return Result.fail("ID 不能为空");
        }
        String tenantId = UserInfoContext.get().getTenantSid() != null
                ? String.valueOf(UserInfoContext.get().getTenantSid())
                : "";
        if (StringUtils.isBlank(tenantId)) {
            return Result.fail("租户ID不能为空");
        }

        // 2.查询应用注册信息
        FlowAppRegisterEntity existing = flowAppRegisterMapper.selectOne(
                Wrappers.<FlowAppRegisterEntity>lambdaQuery()
                        .eq(FlowAppRegisterEntity::getId, Long.parseLong(id))
                        .eq(FlowAppRegisterEntity::getDelFlag, "0")
                        .eq(TenantEntity::getTenantId, tenantId)
        );
        if (existing == null) {
            return Result.fail("应用注册记录不存在或已被删除");
        }
        // The appId drives the scene check and the variable deletion, while the scene-definition
        // relation deletion below is called with the registration id.
        String appId = existing.getAppId();

        // 3.检查是否存在关联场景
        List<FlowSceneEntity> flowSceneList = flowSceneService.getFlowSceneListByAppId(appId);
        // Any scene still referencing the appId blocks deletion, and this return happens before
        // variables or relations are removed.
        if (CollectionUtils.isNotEmpty(flowSceneList)) {
            return Result.fail("该应用存在关联场景不可删除");
        }

        // 4.删除关联的应用变量和场景关联数据
        // 1) 删除该应用下的变量
        flowAppVarService.deleteByAppId(appId);
        // 2) 删除该应用场景关联数据
        flowSceneDefRelService.deleteByAppId(id);

        // 5.逻辑删除应用注册信息
        int regUpdated = flowAppRegisterMapper.update(
                Wrappers.<FlowAppRegisterEntity>lambdaUpdate()
                        .set(FlowAppRegisterEntity::getDelFlag, '1')
                        .set(BaseEntity::getUpdateTime, LocalDateTime.now())
                        .eq(FlowAppRegisterEntity::getId, Long.parseLong(id))
                        .eq(FlowAppRegisterEntity::getDelFlag, '0')
        );
        // The update matches the id only while the row is still not deleted, so a row already
        // deleted by another call updates zero rows and this failure is returned; the tenant was
        // already verified by the lookup above.
        if (regUpdated <= 0) {
            return Result.fail("应用注册信息删除失败");
        }

        // 6.返回操作结果
        return Result.success("应用注册信息及关联变量已删除");
    }

    /**
     * 校验应用名称是否重复
     * 1.构建查询条件：根据传入的应用名称和当前租户ID构建查询条件。
     * 使用 lambdaQuery 创建查询条件对象。
     * 通过 eq 方法设置应用名称等于传入的 appName。
     * 通过 eq 方法设置删除标记为未删除。
     * 使用 UserInfoContext.get().getTenantSid() 获取当前租户ID，并通过 eq 方法设置租户ID条件。
     * 2.执行查询：调用 flowAppRegisterMapper.selectCount 方法，并传入构建好的查询条件。
     * 此方法会返回与查询条件匹配的记录总数。
     * 3.判断结果：检查返回的计数。
     * 如果计数大于0，说明应用名称已存在，返回 false。
     * 如果计数为0，说明应用名称唯一，返回 true。
     * @param appName 应用名称
     * @return 如果应用名称唯一返回 true，否则返回 false
     */
    private Boolean checkAppName(String appName) {
        // 构建查询条件
        LambdaQueryWrapper<FlowAppRegisterEntity> wrapper = Wrappers.<FlowAppRegisterEntity>lambdaQuery()
                .eq(FlowAppRegisterEntity::getSystemName, appName)
                .eq(FlowAppRegisterEntity::getDelFlag, "0")
                .eq(TenantEntity::getTenantId, UserInfoContext.get().getTenantSid());

        // 执行查询并获取计数
        Long count = flowAppRegisterMapper.selectCount(wrapper);

        // 返回结果：如果计数大于0，表示应用名称已存在，返回 false；否则返回 true
        return count > 0 ? false : true;
    }

}
