/*
 * Declares identity lookups: single-user fields by user id, user lists by user, role, department
 * or post ids, id-to-name maps, and department and role queries. It also has four
 * TaskAssigneeBody-to-TaskAssigneeDTO selectors, one each for roles, posts, departments and users.
 */
package com.drarenor.adi.workflow.service;

import com.drarenor.adi.workflow.common.domain.dto.DeptDTO;
import com.drarenor.adi.workflow.common.domain.dto.TaskAssigneeDTO;
import com.drarenor.adi.workflow.common.domain.dto.UserDTO;
import com.drarenor.adi.workflow.common.domain.model.TaskAssigneeBody;

import java.util.List;
import java.util.Map;

/**
 * 功能说明：使用鼎捷权限调用接口的方法
 */
public interface IamService {
    /**
     * 名称说明：查询用户名称
     */
    String selectUserNameById(String userId);

    String selectNicknameById(String userId);

    /**
     * Takes the user ids as one String, like selectDeptNameByIds, and returns a single String.
     */
    String selectNicknameByIds(String userIds);

    String selectPhonenumberById(String userId);

    String selectEmailById(String userId);

    List<UserDTO> selectListByIds(List<String> userIds);

    /**
     * Returns only user id strings, while selectUsersByRoleIds takes the same input and returns
     * full UserDTOs.
     */
    List<String> selectUserIdsByRoleIds(List<String> roleIds);

    List<UserDTO> selectUsersByRoleIds(List<String> roleIds);

    List<UserDTO> selectUsersByDeptIds(List<String> deptIds);

    List<UserDTO> selectUsersByPostIds(List<String> postIds);

    public Map<String,String> selectUserNamesByIds(List<String> userIds);

    /**
     * These dept and role methods share their signatures with DrareNorDeptService and
     * DrareNorRoleService, so change them together.
     */
    public String selectDeptNameByIds(String deptIds);

    public Long selectDeptLeaderById(Long deptId);

    public List<DeptDTO> selectDeptsByList();

    public Map<String,String> selectDeptNamesByIds(List<String> deptIds);

    public Map<String,String> selectRoleNamesByIds(List<String> roleIds);

    /**
     * Same input and output types as IFlowAppVarService.selectByTaskAssigneeList.
     */
    TaskAssigneeDTO selectRolesByTaskAssigneeList(TaskAssigneeBody taskAssignee);

    TaskAssigneeDTO selectPostsByTaskAssigneeList(TaskAssigneeBody taskAssignee);

    TaskAssigneeDTO selectDeptsByTaskAssigneeList(TaskAssigneeBody taskAssignee);

    TaskAssigneeDTO selectUsersByTaskAssigneeList(TaskAssigneeBody taskAssignee);
}
