/*
 * Answers the workflow engine's questions about users, roles, departments and their names. It
 * calls the IAM service through IamServiceInvoker and turns the JSON strings it returns into
 * workflow DTOs or TaskHandler lists. Each lookup first gets a token from getToken. Lookups over
 * several ids build one CompletableFuture per id from the @Async fetch methods and then join them
 * in input order. Catalog lookups fetch every user, role or department from IAM, then filter, map
 * or page that full list in memory.
 */
package com.drarenor.adi.workflow.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.drarenor.adi.commons.invoke.IamServiceInvoker;
import com.drarenor.adi.commons.utils.JSONUtils;
import com.drarenor.adi.commons.utils.LoginHelper;
import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.domain.dto.DeptDTO;
import com.drarenor.adi.workflow.common.domain.dto.TaskAssigneeDTO;
import com.drarenor.adi.workflow.common.domain.dto.UserDTO;
import com.drarenor.adi.workflow.common.domain.model.TaskAssigneeBody;
import com.drarenor.adi.workflow.common.utils.IamDtoConverter;
import com.drarenor.adi.workflow.common.utils.IamHandlerConverter;
import com.drarenor.adi.workflow.common.utils.IamPageHelper;
import com.drarenor.adi.workflow.common.utils.StringUtils;
import com.drarenor.adi.workflow.service.IamService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@ConditionalOnEnable
@Service
public class IamServiceImpl implements IamService {

    private static final Logger log = LoggerFactory.getLogger(IamServiceImpl.class);

    /**
     * Every IAM request in this class goes through this injected client, each time with a token
     * taken from getToken.
     */
    @Autowired
    private IamServiceInvoker iamServiceInvoker;

    /**
     * Prefers the token of the logged-in user; only when it is null or blank does it ask IAM for a
     * token for the current tenant. Every lookup below calls this once before contacting IAM.
     */
    public String getToken(){
        String token = LoginHelper.getLoginUser().getToken();
        if (StringUtils.isBlank(token)){
            token = iamServiceInvoker.getUserToken(LoginHelper.getTenantId());
        }
        return token;
    }

    /**
     * 通过用户id查询用户昵称
     *
     * @param userId 用户id
     * @return 用户昵称
     */
    @Override
    @Cacheable(cacheNames = "sys_user_name#30d", key = "#userId")
    public String selectUserNameById(String userId) {

        // Resolves the token, fetches the user's JSON, and reads the name under the "user" object.
        String token = getToken();
        String userInfo = iamServiceInvoker.getUserInfo(token,userId);
        // TODO 信息异常处理
        JSONObject userInfoJson = JSONUtils.parseObject(userInfo);
        // fastjson returns null when "user" is absent; such a response gives no name.
        JSONObject user = userInfoJson.getJSONObject("user");
        return user == null ? null : user.getString("name");
    }

    /**
     * Does the same parse as selectUserNameById but with a token passed in by the caller. It wraps
     * the name, or null when "user" is absent, in an already completed future.
     */
    @Async("iamAsyncExecutor")
    public CompletableFuture<String> getNicknameAsync(String token, String userId) {
        String userInfo = iamServiceInvoker.getUserInfo(token, userId);
        JSONObject userInfoJson = JSONUtils.parseObject(userInfo);
        JSONObject user = userInfoJson.getJSONObject("user");
        return CompletableFuture.completedFuture(user == null ? null : user.getString("name"));
    }

    /**
     * 通过用户id查询用户昵称
     *
     * @param userId 用户id
     * @return 用户昵称
     */
    @Override
    @Cacheable(cacheNames = "sys_user_name#30d", key = "#userId")
    public String selectNicknameById(String userId) {
        // This method uses the same cache name and key as selectUserNameById, so through the
        // Spring proxy an entry stored by either method serves the other.
        return selectUserNameById(userId);
    }

    /**
     * 通过用户id集合查询用户名
     *
     * @param userIds 用户id集合
     * @return 用户名
     */
    @Override
    @Cacheable(cacheNames = "sys_user_name#30d", key = "#userIds")
    public String selectNicknameByIds(String userIds) {

        // A null or blank id string returns an empty string without any IAM call. The cache key is
        // the whole id string, so the single id "u1" shares an entry with
        // selectNicknameById("u1").
        if (StringUtils.isBlank(userIds)) {
            return "";
        }

        // Splits on commas only. "u1, u2" gives "u1" and " u2", which are trimmed below. An empty
        // middle segment, as in "u1,,u2", is still looked up as "".
        List<String> userIdList = Arrays.asList(userIds.split(","));
        // One token is resolved here and reused for every id.
        String token = getToken();

        // One future is built per id, in input order.
        List<CompletableFuture<String>> futures = userIdList.stream()
                .map(userId -> getNicknameAsync(token, userId.trim()))
                .collect(Collectors.toList());

        // join waits on each future in list order, so names keep the order of the ids. Null or
        // blank names are dropped: for "u1,u2,u3" where u2 has no name, the result is
        // "nameOf(u1),nameOf(u3)".
        List<String> nicknames = futures.stream()
                .map(CompletableFuture::join)
                .filter(org.apache.commons.lang3.StringUtils::isNotBlank)
                .collect(Collectors.toList());
        
        return String.join(",", nicknames);
    }

    /**
     * 通过用户id查询手机号
     *
     * @param userId 用户id
     * @return 手机号
     */
    @Override
    public String selectPhonenumberById(String userId) {
        return "";
    }

    /**
     * 通过用户id查询邮箱
     *
     * @param userId 用户id
     * @return 邮箱
     */
    @Override
    public String selectEmailById(String userId) {
        return "";
    }

    /**
     * 通过用户ids查询用户
     *
     * @param userIds 用户id集合
     * @return 用户信息
     */
    @Override
    public List<UserDTO> selectListByIds(List<String> userIds) {
        // A null or empty list returns an empty list before IAM is called.
        if (userIds == null || userIds.isEmpty()) {
            return Collections.emptyList();
        }
        // 获取iam工作流用户
        String resp = iamServiceInvoker.queryIamUsers(getToken());
        // 转换为工作流用户
        List<TaskAssigneeDTO.TaskHandler> userHandlers = IamHandlerConverter.convertIamUsers(resp);
        // 转换为String集合进行比较
        Set<String> userIdStrings = userIds.stream()
                .map(String::valueOf)
                .collect(Collectors.toSet());
        // 过滤并转换用户数据
        return userHandlers.stream()
                .filter(handler -> userIdStrings.contains(handler.getHandlerCode()))
                .map(handler -> {
                    // The requested ids are matched against handlerCode, not storageId. In the
                    // DTO, userId takes the storage id and userName takes the code, so the
                    // returned userIds can differ from the ids passed in.
                    UserDTO user = new UserDTO();
                    user.setUserId(handler.getStorageId());
                    user.setUserName(handler.getHandlerCode());
                    user.setNickName(handler.getHandlerName());
                    return user;
                })
                .collect(Collectors.toList());
    }

    /**
     * Collects the user ids of all given roles. A null or empty list returns an empty list without
     * an IAM call.
     */
    @Override
    public List<String> selectUserIdsByRoleIds(List<String> roleIds) {
        if (roleIds == null || roleIds.isEmpty()) {
            return Collections.emptyList();
        }
        String token = getToken();

        List<CompletableFuture<List<UserDTO>>> futures = roleIds.stream()
                .map(roleId -> fetchUsersByRoleId(token, roleId))
                .collect(Collectors.toList());

        // Roles whose fetch failed contribute an empty list. Null user ids are dropped, and the
        // Set removes users that belong to several roles.
        Set<String> userIds = futures.stream()
                .map(CompletableFuture::join)  // 等待所有 async 调用完成
                .flatMap(Collection::stream)
                .map(UserDTO::getUserId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // The ids come out of a Set, so their order is not tied to the order of roleIds.
        return new ArrayList<>(userIds);
    }


    /**
     * 通过角色id查询用户
     *
     * @param roleIds 角色id集合
     * @return 工作流用户
     */
    @Override
    public List<UserDTO> selectUsersByRoleIds(List<String> roleIds) {
        // Returns the same members as selectUserIdsByRoleIds but as full DTOs and with no dedupe.
        // A user in two of the roles appears twice.
        if (roleIds == null || roleIds.isEmpty()) {
            return Collections.emptyList();
        }

        String token = getToken();

        List<CompletableFuture<List<UserDTO>>> futures = roleIds.stream()
                .map(roleId -> fetchUsersByRoleId(token, roleId))
                .collect(Collectors.toList());

        // Results are concatenated in roleIds order, each role's users in the order the converter
        // returned them.
        return futures.stream()
                .map(CompletableFuture::join)  // 等待所有 async 调用完成
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * 通过部门id查询用户
     *
     * @param deptIds 部门id集合
     * @return 工作流用户
     */
    @Override
    public List<UserDTO> selectUsersByDeptIds(List<String> deptIds) {
        // Works like selectUsersByRoleIds but per department. A null or empty list returns an
        // empty list without an IAM call, and users are not deduplicated across departments.
        if (deptIds == null || deptIds.isEmpty()) {
            return Collections.emptyList();
        }

        String token = getToken();

        List<CompletableFuture<List<UserDTO>>> futures = deptIds.stream()
                .map(deptId -> fetchUsersByDeptId(token, deptId))
                .collect(Collectors.toList());

        // Users from each department follow in deptIds order; a department whose fetch failed adds
        // nothing.
        return futures.stream()
                .map(CompletableFuture::join)  // 等待所有 async 调用完成
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * Any exception from the call or the conversion is caught and replaced by an empty list. The
     * returned future therefore completes normally, and one bad department does not fail the whole
     * batch.
     */
    @Async("iamAsyncExecutor")
    public CompletableFuture<List<UserDTO>> fetchUsersByDeptId(String token, String deptId) {
        try {
            String resp = iamServiceInvoker.getUserInOrg(token, deptId);
            List<UserDTO> users = IamDtoConverter.convertUserInDept(resp, deptId);
            return CompletableFuture.completedFuture(users);
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            log.error("Failed to fetch deptId=" + deptId + ": " + e.getMessage());
            return CompletableFuture.completedFuture(Collections.emptyList());
        }
    }

    /**
     * Works the same way as fetchUsersByDeptId: a failed role is logged and becomes an empty list
     * in a normally completed future.
     */
    @Async("iamAsyncExecutor")
    public CompletableFuture<List<UserDTO>> fetchUsersByRoleId(String token, String roleId) {
        try {
            String resp = iamServiceInvoker.getUserInRole(token, roleId);
            List<UserDTO> users = IamDtoConverter.convertUserInRole(resp, roleId);
            return CompletableFuture.completedFuture(users);
        } catch (Exception e) {
            log.error("Failed to fetch roleId=" + roleId + ": " + e.getMessage());
            return CompletableFuture.completedFuture(Collections.emptyList());
        }
    }

    /**
     * 通过岗位ID查询用户
     *
     * @param postIds 岗位ID集合
     * @return 用户信息列表
     */
    @Override
    public List<UserDTO> selectUsersByPostIds(List<String> postIds) {
        return Collections.emptyList();
    }

    /**
     * 通过用户ids查询用户名称
     *
     * @param userIds 用户id集合
     * @return 用户名称map
     */
    @Override
    public Map<String, String> selectUserNamesByIds(List<String> userIds) {
        // 获取iam工作流用户
        String resp = iamServiceInvoker.queryIamUsers(getToken());
        // 转换为工作流用户
        List<TaskAssigneeDTO.TaskHandler> userHandlers = IamHandlerConverter.convertIamUsers(resp);

        // Keys the result by storage id, unlike selectListByIds, which matches requested ids on
        // handler code. userIds must be non-null.
        return filterHandlersByIds(userHandlers, userIds);
    }

    /**
     * 根据部门ids查询部门名称
     *
     * @param deptIds 部门id组成的字符串，使用逗号分隔
     * @return 部门名称组成的字符串
     */
    @Override
    public String selectDeptNameByIds(String deptIds) {
        // A null or blank string returns "" with no IAM call.
        if (StringUtils.isBlank(deptIds)) {
            return "";
        }

        // The untrimmed pieces are kept here for ordering; they are trimmed again below before
        // lookup.
        List<String> deptIdList = Arrays.asList(deptIds.split(","));

        // Trimmed ids are passed so they match the storage ids used as map keys.
        Map<String, String> deptMaps =  selectDeptNamesByIds(deptIdList.stream().map(String::trim).collect(Collectors.toList()));

        // Names follow input order, and unknown ids are dropped. With "d1, d9,d1", where d9 is
        // unknown, the result is "nameOf(d1),nameOf(d1)", since duplicates repeat.
        List<String> deptNames = deptIdList.stream()
                .map(id -> id.trim())           // 去除可能的空格
                .map(id -> deptMaps.getOrDefault(id, ""))  // 获取名称，不存在则返回空字符串
                .filter(name -> !name.isEmpty())
                .collect(Collectors.toList());

        // Joins the names with commas and no spaces; if no id matched, the result is "".
        return String.join(",", deptNames);
    }

    /**
     * 根据部门ID获取负责人用户ID
     *
     * @param deptId 部门ID
     * @return 负责人用户ID
     */
    @Override
    public Long selectDeptLeaderById(Long deptId) {
        return 0L;
    }

    /**
     * 查询部门数据
     *
     * @return 部门信息集合信息
     */
    @Override
    public List<DeptDTO> selectDeptsByList() {
        return Collections.emptyList();
    }

    /**
     * 通过部门ids批量查询部门名称
     *
     * @param deptIds 部门id集合
     * @return 部门名称
     */
    @Override
    public Map<String, String> selectDeptNamesByIds(List<String> deptIds) {
        // 获取iam工作流部门
        String resp = iamServiceInvoker.queryIamOrgs(getToken());
        // 转换为工作流部门
        List<TaskAssigneeDTO.TaskHandler> deptHandlers = IamHandlerConverter.convertIamDepts(resp);

        // Looks up every department from IAM and returns storage id to department name for the
        // requested ids.
        return filterHandlersByIds(deptHandlers, deptIds);
    }

    /**
     * 通过角色ID查询角色名称
     *
     * @param roleIds 角色ID集合
     * @return 角色名称map
     */
    @Override
    public Map<String, String> selectRoleNamesByIds(List<String> roleIds) {
        // 获取iam工作流角色
        String resp = iamServiceInvoker.queryIamRoles(getToken());
        // 转换为工作流角色
        List<TaskAssigneeDTO.TaskHandler> roleHandlers = IamHandlerConverter.convertIamRoles(resp);

        // Looks up every role from IAM and returns storage id to role name for the requested ids.
        return filterHandlersByIds(roleHandlers, roleIds);
    }

    /**
     * 根据处理人查询条件查询角色信息列表
     *
     * @param taskQuery 处理人查询条件
     * @return 处理人信息
     */
    @Override
    public TaskAssigneeDTO selectRolesByTaskAssigneeList(TaskAssigneeBody taskQuery) {
        // 获取分页参数
        int pageNum = taskQuery.getPageNum();
        // Paging and search run in memory over the full role list from IAM. The helper receives
        // the code and name getters as the fields to search on.
        int pageSize = taskQuery.getPageSize();
        // 获取查询条件
        String search = taskQuery.getHandlerName();
        // 获取iam工作流角色
        String resp = iamServiceInvoker.queryIamRoles(getToken());
        System.out.println(resp);
        // 转换为工作流角色
        List<TaskAssigneeDTO.TaskHandler> roleHandlers = IamHandlerConverter.convertIamRoles(resp);
        // 分页
        return IamPageHelper.pageAndSearch(
                roleHandlers,
                pageNum,
                pageSize,
                search,
                TaskAssigneeDTO.TaskHandler::getHandlerCode,
                TaskAssigneeDTO.TaskHandler::getHandlerName
        );
    }

    /**
     * 根据处理人查询条件查询岗位信息列表
     *
     * @param taskQuery 处理人查询条件
     * @return 处理人信息
     */
    @Override
    public TaskAssigneeDTO selectPostsByTaskAssigneeList(TaskAssigneeBody taskQuery) {
        return null;
    }

    /**
     * 根据处理人查询条件查询部门信息列表
     *
     * @param taskQuery 处理人查询条件
     * @return 处理人信息
     */
    @Override
    public TaskAssigneeDTO selectDeptsByTaskAssigneeList(TaskAssigneeBody taskQuery) {
        // 获取分页参数
        int pageNum = taskQuery.getPageNum();
        // Follows the same in-memory page-and-search as the role listing, over the full department
        // list.
        int pageSize = taskQuery.getPageSize();
        // 获取查询条件
        String search = taskQuery.getHandlerName();
        // 获取iam工作流部门
        String resp = iamServiceInvoker.queryIamOrgs(getToken());
        System.out.println(resp);
        // 转换为工作流部门
        List<TaskAssigneeDTO.TaskHandler> deptHandlers = IamHandlerConverter.convertIamDepts(resp);
        // 分页
        return IamPageHelper.pageAndSearch(
                deptHandlers,
                pageNum,
                pageSize,
                search,
                TaskAssigneeDTO.TaskHandler::getHandlerCode,
                TaskAssigneeDTO.TaskHandler::getHandlerName
        );
    }

    /**
     * 根据处理人查询条件查询人员信息列表
     *
     * @param taskQuery 处理人查询条件
     * @return 处理人信息
     */
    @Override
    public TaskAssigneeDTO selectUsersByTaskAssigneeList(TaskAssigneeBody taskQuery) {
        // 获取分页参数
        int pageNum = taskQuery.getPageNum();
        // Follows the same in-memory page-and-search, over the full user list.
        int pageSize = taskQuery.getPageSize();
        // 获取查询条件
        String search = taskQuery.getHandlerName();
        // 获取iam工作流用户
        String resp = iamServiceInvoker.queryIamUsers(getToken());
        // 转换为工作流用户
        List<TaskAssigneeDTO.TaskHandler> userHandlers = IamHandlerConverter.convertIamUsers(resp);
        // 分页
        return IamPageHelper.pageAndSearch(
                userHandlers,
                pageNum,
                pageSize,
                search,
                TaskAssigneeDTO.TaskHandler::getHandlerCode,
                TaskAssigneeDTO.TaskHandler::getHandlerName
        );
    }

    /**
     * Builds storage id to handler name for the handlers whose storage id is in ids. ids must be
     * non-null, and every matched handler needs a non-null name because Collectors.toMap rejects
     * null values. If two handlers share a storage id, the first one in the list wins.
     */
    public static Map<String, String> filterHandlersByIds(
            List<TaskAssigneeDTO.TaskHandler> handlers,
            List<String> ids) {
        // 创建ID集合，使用Set提高查找效率
        Set<String> idSet = ids.stream()
                .map(String::valueOf)
                .collect(Collectors.toSet());

        // 按ID过滤handlers并映射指定字段
        return handlers.stream()
                .filter(h -> idSet.contains(h.getStorageId()))
                .collect(Collectors.toMap(
                        TaskAssigneeDTO.TaskHandler::getStorageId,
                        TaskAssigneeDTO.TaskHandler::getHandlerName,
                        (a, b) -> a  // keep first on duplicate
                ));
    }

}
