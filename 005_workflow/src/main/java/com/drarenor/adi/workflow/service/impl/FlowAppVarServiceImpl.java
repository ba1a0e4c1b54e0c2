/*
 * Manages application variables stored as rows keyed by app id and var key, where del_flag "0"
 * marks a live row and "1" a soft-deleted one. The add methods validate input, check for live
 * duplicates and then insert. The query methods filter live rows by tenant or app id taken from
 * UserInfoContext and copy entities into VOs. Deletes never remove rows; they flip del_flag and
 * stamp the update time. Methods returning Result catch exceptions and report failure, while
 * deleteByAppId throws on blank input.
 */
package com.drarenor.adi.workflow.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.drarenor.adi.commons.common.UserInfoContext;
import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.common.domain.dto.TaskAssigneeDTO;
import com.drarenor.adi.workflow.common.domain.model.TaskAssigneeBody;
import com.drarenor.adi.workflow.common.entity.page.PageQuery;
import com.drarenor.adi.workflow.common.utils.StringUtils;
import com.drarenor.adi.workflow.domain.entity.FlowAppVarEntity;
import com.drarenor.adi.workflow.domain.vo.FlowAppVarVO;
import com.drarenor.adi.workflow.mapper.FlowAppVarMapper;
import com.drarenor.adi.workflow.service.IFlowAppVarService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.executor.BatchResult;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean named IFlowAppVarService; Lombok generates the constructor that
 * injects the single final mapper field.
 */
@Slf4j
@ConditionalOnEnable
@Service("IFlowAppVarService")
@RequiredArgsConstructor
public class FlowAppVarServiceImpl implements IFlowAppVarService {

  private final FlowAppVarMapper flowAppVarMapper;

  /**
   * Rejects null input or a blank name or app id, copies the VO onto a new entity, and refuses the
   * insert when the app already has a live row with the same key. Success is reported only for a
   * positive insert count; unlike the batch path, no timestamps are set here.
   */
  @Override
  public Result<String> addAppVar(FlowAppVarVO flowAppVarVO) {
    // 参数校验
    if (flowAppVarVO == null) {
      return Result.fail("参数不能为空");
    }
    if (StringUtils.isBlank(flowAppVarVO.getVarName())) {
      return Result.fail("变量名称不能为空");
    }
    if (StringUtils.isBlank(flowAppVarVO.getAppId())) {
      return Result.fail("应用ID不能为空");
    }
    try {
      // 将VO转换为Entity
      FlowAppVarEntity flowAppVar = new FlowAppVarEntity();
      // copyProperties copies properties whose names and types match, so any entity field the VO
      // lacks stays unset.
      BeanUtils.copyProperties(flowAppVarVO, flowAppVar);
      // 检查是否已存在相同变量（同一应用下变量Key不能重复）
      QueryWrapper<FlowAppVarEntity> queryWrapper = new QueryWrapper<>();
      // The duplicate check matches var_key among the app's live rows, so a soft-deleted key can be
      // added again. The batch path matches var_name or var_key.
      queryWrapper.eq("var_key", flowAppVar.getVarKey());
      queryWrapper.eq("app_id", flowAppVar.getAppId());
      queryWrapper.eq("del_flag", "0");
      FlowAppVarEntity existingVar = flowAppVarMapper.selectOne(queryWrapper);
      if (existingVar != null) {
        return Result.fail("该应用下已存在同名变量");
      }
      // 执行插入操作
      int insertResult = flowAppVarMapper.insert(flowAppVar);
      // insert returns the number of affected rows, so 0 means nothing was written.
      if (insertResult > 0) {
        return Result.success("应用变量新增成功");
      } else {
        return Result.fail("应用变量新增失败");
      }
    } catch (Exception e) {
      // Any exception, database errors included, becomes the same generic failure message; the
      // detail goes only to the log.
      log.error("新增应用变量异常：", e);
      return Result.fail("系统异常，请稍后再试");
    }
  }

  /**
   * Validation runs fully before anything is written: the first null item, blank name or app id,
   * in-list duplicate or clash with a live database row returns a failure and nothing is inserted.
   */
  @Override
  public Result<String> addBatchAppVar(List<FlowAppVarVO> flowAppVarVOList) {
    // 参数校验
    if (CollectionUtils.isEmpty(flowAppVarVOList)) {
      return Result.fail("参数不能为空或空列表");
    }
    try {
      List<FlowAppVarEntity> flowAppVarList = new ArrayList<>();
      Set<String> uniqueKeys = new HashSet<>(); // 用于检查重复数据
      // 校验每个对象并转换为实体
      for (FlowAppVarVO vo : flowAppVarVOList) {
        if (vo == null ||
            StringUtils.isBlank(vo.getVarName()) ||
            StringUtils.isBlank(vo.getAppId())) {
          return Result.fail("变量名称或应用ID不能为空");
        }

        // 检查重复数据
        String uniqueKey = vo.getVarName() + "_" + vo.getAppId();
        // Duplicates within the list are judged by name and app id joined with "_". For example,
        // name "amount" with app id "A1" gives "amount_A1", and a second item producing the same
        // string fails the whole batch.
        if (uniqueKeys.contains(uniqueKey)) {
          return Result.fail("列表中存在重复的变量名称和应用ID组合");
        }
        uniqueKeys.add(uniqueKey);

        // 转换为实体
        FlowAppVarEntity entity = new FlowAppVarEntity();
        BeanUtils.copyProperties(vo, entity);
        // Both timestamps are set explicitly on this path from the server clock at conversion
        // time.
        entity.setCreateTime(new Date());
        entity.setUpdateTime(new Date());
        flowAppVarList.add(entity);
      }
      // 检查数据库中是否存在同名或同Key变量
      for (FlowAppVarEntity item : flowAppVarList) {
        // One exists query runs per item, so a list of n items costs n round trips before the
        // insert.
        QueryWrapper<FlowAppVarEntity> checkWrapper = new QueryWrapper<>();
        // The name-or-key test is nested in and(...) so the OR stays in parentheses; without it,
        // app_id and del_flag would bind only to the var_key branch.
        checkWrapper.and(w -> w.eq("var_name", item.getVarName()).or().eq("var_key", item.getVarKey()));
        checkWrapper.eq("app_id", item.getAppId());
        checkWrapper.eq("del_flag", "0");
        if (flowAppVarMapper.exists(checkWrapper)) {
          return Result.fail("该应用下已存在同名变量：" + item.getVarName());
        }
      }
      // 批量插入数据
      List<BatchResult> batchResults = flowAppVarMapper.insert(flowAppVarList);

      // A non-empty batch result list counts as success, and the reported count is the input list
      // size, not a row count confirmed by the database.
      if (CollectionUtils.isNotEmpty(batchResults)) {
        return Result.success("批量新增应用变量成功，共插入 " + flowAppVarList.size() + " 条记录");
      } else {
        return Result.fail("批量新增应用变量失败");
      }
    } catch (Exception e) {
      log.error("批量新增应用变量异常：", e);
      return Result.fail("系统异常，请稍后再试");
    }
  }

  /**
   * Pages the current tenant's live variables across all apps; both page number and page size must
   * be positive.
   */
  @Override
  public Result<IPage<FlowAppVarVO>> queryAppVarPage(PageQuery pageQuery) {
    // 参数校验
    if (pageQuery == null) {
      return Result.fail("分页参数不能为空");
    }
    if (pageQuery.getPageNum() <= 0 || pageQuery.getPageSize() <= 0) {
      return Result.fail("页码或每页大小必须大于0");
    }

    // 从上下文中获取 tenantId
    String tenantId = UserInfoContext.get().getTenantSid() != null ?
                      String.valueOf(UserInfoContext.get().getTenantSid()) : "";
    // When the context has no tenant sid, tenantId falls back to an empty string and is still
    // applied as the filter here, whereas queryAppVarList rejects a blank tenant.
    try {
      QueryWrapper<FlowAppVarEntity> queryWrapper = new QueryWrapper<>();
      queryWrapper.eq("del_flag", "0");
      queryWrapper.eq("tenant_id", tenantId);
      // 构建分页对象，使用传入的页码和页大小
      IPage<FlowAppVarEntity> page = new Page<>(pageQuery.getPageNum(), pageQuery.getPageSize());

      // 执行分页查询
      IPage<FlowAppVarEntity> resultPage = flowAppVarMapper.selectPage(page, queryWrapper);

      // 转换为VO对象
      List<FlowAppVarVO> voList = resultPage.getRecords().stream()
          .map(entity -> {
            FlowAppVarVO vo = new FlowAppVarVO();
            BeanUtils.copyProperties(entity, vo);
            return vo;
          })
          .collect(Collectors.toList());

      // 构建返回的分页结果
      IPage<FlowAppVarVO> voPage = new Page<>(resultPage.getCurrent(), resultPage.getSize(), resultPage.getTotal());
      // The VO page copies current, size and total from the entity page. For example, page 2 of
      // size 10 over 35 matching rows reports current 2, size 10, total 35, with up to 10 records.
      voPage.setRecords(voList);

      return Result.success(voPage);
    } catch (Exception e) {
      log.error("分页查询应用变量异常：", e);
      return Result.fail("系统异常，请稍后再试");
    }
  }

  /**
   * Lists every live variable of one app within the current tenant. A blank app id or a missing
   * tenant fails before any query runs.
   */
  @Override
  public Result<List<FlowAppVarVO>> queryAppVarList(String appId) {
    // 参数校验
    if (StringUtils.isBlank(appId)) {
      return Result.fail("应用ID不能为空");
    }

    // 从上下文中获取 tenantId
    String tenantId = UserInfoContext.get().getTenantSid() != null ?
                      String.valueOf(UserInfoContext.get().getTenantSid()) : "";

    // 检查租户ID是否存在
    if (StringUtils.isBlank(tenantId)) {
      return Result.fail("租户ID不能为空");
    }

    try {
      QueryWrapper<FlowAppVarEntity> queryWrapper = new QueryWrapper<>();
      queryWrapper.eq("app_id", appId);
      queryWrapper.eq("del_flag", "0");
      // 增加租户ID条件
      queryWrapper.eq("tenant_id", tenantId);

      // 查询数据
      List<FlowAppVarEntity> appVarList = flowAppVarMapper.selectList(queryWrapper);

      // 转换为VO对象
      List<FlowAppVarVO> voList = appVarList.stream()
          .map(entity -> {
            FlowAppVarVO vo = new FlowAppVarVO();
            BeanUtils.copyProperties(entity, vo);
            return vo;
          })
          .collect(Collectors.toList());

      return Result.success(voList);
    } catch (Exception e) {
      log.error("查询应用变量异常，应用ID：{}", appId, e);
      return Result.fail("系统异常，请稍后再试");
    }
  }

  /**
   * Finds one live variable by key within the tenant. The app_id condition is added only when the
   * context carries a non-blank app id, so without one the key is matched across all of the
   * tenant's apps.
   */
  @Override
  public Result<FlowAppVarVO> queryAppVarDetail(String varKey) {
    // 参数校验
    if (StringUtils.isBlank(varKey)) {
      return Result.fail("变量Key不能为空");
    }

    // 从上下文中获取 tenantId
    String tenantId = UserInfoContext.get().getTenantSid() != null ?
                      String.valueOf(UserInfoContext.get().getTenantSid()) : "";

    try {
      QueryWrapper<FlowAppVarEntity> queryWrapper = new QueryWrapper<>();
      queryWrapper.eq("var_key", varKey);
      queryWrapper.eq("del_flag", "0");
      // 增加租户ID条件
      queryWrapper.eq("tenant_id", tenantId);
      // 请求头带 appId 时只查该应用的变量
      queryWrapper.eq(StringUtils.isNotBlank(UserInfoContext.get().getAppId()), "app_id", UserInfoContext.get().getAppId());

      // 执行查询
      FlowAppVarEntity appVar = flowAppVarMapper.selectOne(queryWrapper);

      // A missing row gives a failure result rather than an empty success.
      if (appVar == null) {
        return Result.fail("未找到对应的变量信息");
      }

      // 转换为VO对象
      FlowAppVarVO vo = new FlowAppVarVO();
      BeanUtils.copyProperties(appVar, vo);

      return Result.success(vo);
    } catch (Exception e) {
      log.error("查询应用变量详情异常，变量Key：{}", varKey, e);
      return Result.fail("系统异常，请稍后再试");
    }
  }

  /**
   * Soft-deletes one variable located with the same tenant and optional app filters as
   * queryAppVarDetail. The row is loaded first, then del_flag and the update time are changed and
   * written back by primary key.
   */
  @Override
  public Result<String> delAppVar(String varKey) {
    // 参数校验
    if (StringUtils.isBlank(varKey)) {
      return Result.fail("变量Key不能为空");
    }

    // 从上下文中获取 tenantId
    String tenantId = UserInfoContext.get().getTenantSid() != null ?
                      String.valueOf(UserInfoContext.get().getTenantSid()) : "";

    try {
      // 根据varKey和tenantId查询数据库中的数据
      QueryWrapper<FlowAppVarEntity> queryWrapper = new QueryWrapper<>();
      queryWrapper.eq("var_key", varKey);
      queryWrapper.eq("del_flag", "0"); // 只查询未删除的数据
      // 增加租户ID条件
      queryWrapper.eq("tenant_id", tenantId);
      // 请求头带 appId 时只删该应用的变量
      queryWrapper.eq(StringUtils.isNotBlank(UserInfoContext.get().getAppId()), "app_id", UserInfoContext.get().getAppId());

      FlowAppVarEntity appVar = flowAppVarMapper.selectOne(queryWrapper);

      if (appVar == null) {
        return Result.fail("未找到对应的变量信息");
      }

      // 将del_flag设为"1"，实现软删除
      appVar.setDelFlag("1");
      appVar.setUpdateTime(new Date());

      // After this update the row drops out of every query here, since each one requires del_flag
      // "0".
      int rowsAffected = flowAppVarMapper.updateById(appVar);

      if (rowsAffected > 0) {
        return Result.success("变量删除成功");
      } else {
        return Result.fail("变量删除失败");
      }
    } catch (Exception e) {
      log.error("删除应用变量异常，变量Key：{}", varKey, e);
      return Result.fail("系统异常，请稍后再试");
    }
  }

  /**
   * Maps each requested var key to its variable name, drawn from the context app's live rows; keys
   * with no match are simply absent. Collectors.toMap throws IllegalStateException when two rows
   * share a key and NullPointerException when a name is null.
   */
  @Override
  public Map<String, String> selectRemarksBySpels(List<String> ids) {
    String appId = UserInfoContext.get().getAppId();
    List<FlowAppVarEntity> flowAppVars = flowAppVarMapper
        .selectList(new LambdaQueryWrapper<FlowAppVarEntity>()
            .in(FlowAppVarEntity::getVarKey, ids)
            .eq(FlowAppVarEntity::getAppId, appId)
            .eq(FlowAppVarEntity::getDelFlag, "0"));
    return flowAppVars.stream().collect(Collectors.toMap(FlowAppVarEntity::getVarKey,
        FlowAppVarEntity::getVarName));
  }

  /**
   * Pages the context app's live variables into TaskAssigneeDTO handler entries. Null input,
   * non-positive paging values or any exception yield an empty DTO instead of an error, with the
   * reason only logged.
   */
  @Override
  public TaskAssigneeDTO selectByTaskAssigneeList(TaskAssigneeBody taskQuery) {
    // 定义返回对象
    TaskAssigneeDTO taskAssigneeDTO = new TaskAssigneeDTO();
    // 读取上下文中的 appId
    String appId = UserInfoContext.get().getAppId();
    // 参数校验
    if (taskQuery == null) {
      log.error("分页参数不能为空");
      return taskAssigneeDTO;
    }
    if (taskQuery.getPageNum() <= 0 || taskQuery.getPageSize() <= 0) {
      log.error("页码或每页大小必须大于0");
      return taskAssigneeDTO;
    }
    try {
      QueryWrapper<FlowAppVarEntity> queryWrapper = new QueryWrapper<>();
      queryWrapper.eq("del_flag", "0");
      queryWrapper.eq("app_id", appId);
      // 构建分页对象，使用传入的页码和页大小
      IPage<FlowAppVarEntity> page = new Page<>(taskQuery.getPageNum(), taskQuery.getPageSize());
      // 执行分页查询
      IPage<FlowAppVarEntity> resultPage = flowAppVarMapper.selectPage(page, queryWrapper);
      // 转换为VO对象
      List<TaskAssigneeDTO.TaskHandler> voList = resultPage.getRecords().stream()
          .map(entity -> {
            TaskAssigneeDTO.TaskHandler vo = new TaskAssigneeDTO.TaskHandler();
            // 类型转换
            vo.setStorageId(String.valueOf(entity.getId()));
            // Each handler carries the stringified primary key as storage id, the var key as
            // handler code and the var name as handler name.
            vo.setHandlerCode(entity.getVarKey());
            vo.setHandlerName(entity.getVarName());
            return vo;
          })
          .collect(Collectors.toList());
      // The total comes from the paged query, so it counts all matching rows and not just this
      // page.
      taskAssigneeDTO.setTotal(resultPage.getTotal());
      taskAssigneeDTO.setList(voList);
      return taskAssigneeDTO;
    } catch (Exception e) {
      log.error("分页查询应用变量异常：", e);
      return taskAssigneeDTO;
    }
  }

  /**
   * Soft-deletes all live variables of one app in a single update and returns the number of rows
   * changed. Unlike the other methods, it throws on a blank app id and lets database errors
   * propagate.
   */
  @Override
  public int deleteByAppId(String appId) {
    if (StringUtils.isBlank(appId)) {
      throw new IllegalArgumentException("appId 应用主键ID不能为空");
    }
    UpdateWrapper<FlowAppVarEntity> wrapper = new UpdateWrapper<>();
    wrapper.eq("app_id", appId)
        .eq("del_flag", "0");

    // The entity holds only the values to set: update(entity, wrapper) builds the SET clause from
    // the fields set on it, here del_flag and update_time, while the wrapper supplies the WHERE
    // clause.
    FlowAppVarEntity entity = new FlowAppVarEntity();
    entity.setDelFlag("1");
    entity.setUpdateTime(new Date());
    return flowAppVarMapper.update(entity, wrapper);
  }

}
