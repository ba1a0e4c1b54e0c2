/*
 * Turns a comma-separated assignee string into the users it names. Each entry is sorted by its
 * type prefix and the prefix is stripped, then each type's IDs go to the matching
 * DrareNorUserService list method in one call, and the results are joined. checkAssigneeIsExist
 * reuses this to test whether an assignee string resolves to any user.
 */
package com.drarenor.adi.workflow.service.impl;

import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.common.domain.dto.UserDTO;
import com.drarenor.adi.workflow.common.enums.TaskAssigneeEnum;
import com.drarenor.adi.workflow.common.utils.StringUtils;
import com.drarenor.adi.workflow.service.DrareNorUserService;
import com.drarenor.adi.workflow.service.IFlwTaskAssigneeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * 流程办理人 服务层实现：把 "role:R1,user:U2,dept:D3,post:P4" 这样的入库主键解析为用户
 */
@ConditionalOnEnable
@Service
@RequiredArgsConstructor
public class FlwTaskAssigneeServiceImpl implements IFlwTaskAssigneeService {

    private final DrareNorUserService userService;

    /**
     * 按前缀分组后向用户服务查询用户；没有前缀的按用户ID处理
     */
    @Override
    public List<UserDTO> fetchUsersByStorageIds(String storageIds) {
        // EnumMap iterates in enum declaration order, so the user-service calls, and the order of
        // the returned users, follow the enum rather than the input.
        Map<TaskAssigneeEnum, List<String>> idsByType = new EnumMap<>(TaskAssigneeEnum.class);
        for (String storageId : StringUtils.split(StringUtils.defaultString(storageIds), ",")) {
            // Trimming lets entries written with spaces after commas still match a prefix.
            String id = storageId.trim();
            // The first constant whose code begins the entry wins, so constant order matters if
            // one code is a prefix of another. An entry that matches no code is treated as a user
            // ID. With codes as in the class comment, "role:R1, U9" files R1 under ROLE and U9
            // under USER.
            TaskAssigneeEnum type = Arrays.stream(TaskAssigneeEnum.values())
                    .filter(candidate -> id.startsWith(candidate.getCode()))
                    .findFirst().orElse(TaskAssigneeEnum.USER);
            // removeStart changes only an entry that begins with the code, so an unprefixed user
            // ID such as U9 is stored as it is. Duplicate IDs are not merged here.
            idsByType.computeIfAbsent(type, key -> new ArrayList<>()).add(StringUtils.removeStart(id, type.getCode()));
        }
        List<UserDTO> users = new ArrayList<>();
        // The user service is called once for each type present in the input, and types with no
        // entries cause no call. A user reached through two entries, such as a role and a direct
        // ID, is appended twice.
        idsByType.forEach((type, ids) -> {
            switch (type) {
                case ROLE -> users.addAll(userService.selectUsersByRoleIds(ids));
                case DEPT -> users.addAll(userService.selectUsersByDeptIds(ids));
                case POST -> users.addAll(userService.selectUsersByPostIds(ids));
                case USER -> users.addAll(userService.selectListByIds(ids));
                // Any TaskAssigneeEnum constant other than these four adds no users.
                default -> {
                }
            }
        });
        return users;
    }

    /**
     * 办理人是否对应到用户
     */
    @Override
    public Result<Boolean> checkAssigneeIsExist(String assignee) {
        // Returns true as soon as any entry resolves to at least one user, so a string with one
        // valid entry among unknown ones still passes.
        return Result.success(!fetchUsersByStorageIds(assignee).isEmpty());
    }
}
