/*
 * User lookups for the workflow engine. Every method hands its argument to the IamService method
 * of the same purpose and returns the result unchanged, with no caching and no state beyond the
 * injected service.
 */
package com.drarenor.adi.workflow.service.impl;

import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.domain.dto.UserDTO;
import com.drarenor.adi.workflow.service.DrareNorUserService;
import com.drarenor.adi.workflow.service.IamService;

import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@ConditionalOnEnable
@Service
@Slf4j
@RequiredArgsConstructor
public class DrareNorUserServiceImpl implements DrareNorUserService {

    private final IamService iamService;

    @Override
    public String selectUserNameById(String userId) {
        return iamService.selectUserNameById(userId);
    }

    @Override
    public String selectNickNameById(String userId) {
        // The name casing differs on purpose: this forwards to IamService.selectNicknameById.
        return iamService.selectNicknameById(userId);
    }

    @Override
    public String selectNicknameByIds(String userIds) {
        // Takes a single string of ids and returns a single string, whereas selectUserNamesByIds
        // works with a list and returns a map.
        return iamService.selectNicknameByIds(userIds);
    }

    @Override
    public String selectPhonenumberById(String userId) {
        return iamService.selectPhonenumberById(userId);
    }

    @Override
    public String selectEmailById(String userId) {
        return iamService.selectEmailById(userId);
    }

    @Override
    public List<UserDTO> selectListByIds(List<String> userIds) {
        return iamService.selectListByIds(userIds);
    }

    @Override
    public List<String> selectUserIdsByRoleIds(List<String> roleIds) {
        // Returns only user ids, while selectUsersByRoleIds returns full UserDTOs for the same
        // role ids.
        return iamService.selectUserIdsByRoleIds(roleIds);
    }

    @Override
    public List<UserDTO> selectUsersByRoleIds(List<String> roleIds) {
        return iamService.selectUsersByRoleIds(roleIds);
    }

    @Override
    public List<UserDTO> selectUsersByDeptIds(List<String> deptIds) {
        // The department and post variants mirror the role variant, each returning UserDTOs from
        // IamService for the given id list.
        return iamService.selectUsersByDeptIds(deptIds);
    }

    @Override
    public List<UserDTO> selectUsersByPostIds(List<String> postIds) {
        return iamService.selectUsersByPostIds(postIds);
    }

    @Override
    public Map<String, String> selectUserNamesByIds(List<String> userIds) {
        // The id-to-name map is built entirely by IamService; empty or unknown ids are passed
        // through without any check here.
        return iamService.selectUserNamesByIds(userIds);
    }
}
