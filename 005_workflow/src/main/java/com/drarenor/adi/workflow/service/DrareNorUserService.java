/*
 * Declares user lookups by one ID, by a list of IDs, or by role, department and post IDs.
 * FlwTaskAssigneeServiceImpl resolves its assignee entries through the four list methods, and each
 * single-ID method returns one attribute as a string.
 */
package com.drarenor.adi.workflow.service;

import com.drarenor.adi.workflow.common.domain.dto.UserDTO;

import java.util.List;
import java.util.Map;

/**
 * 功能说明：鼎捷用户服务
 */
public interface DrareNorUserService {

    String selectUserNameById(String userId);

    String selectNickNameById(String userId);

    String selectNicknameByIds(String userIds);

    String selectPhonenumberById(String userId);

    String selectEmailById(String userId);

    List<UserDTO> selectListByIds(List<String> userIds);

    List<String> selectUserIdsByRoleIds(List<String> roleIds);

    List<UserDTO> selectUsersByRoleIds(List<String> roleIds);

    List<UserDTO> selectUsersByDeptIds(List<String> deptIds);

    List<UserDTO> selectUsersByPostIds(List<String> postIds);

    Map<String, String> selectUserNamesByIds(List<String> userIds);
}
