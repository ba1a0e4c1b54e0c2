/*
 * Workflow engine permission handler that ties task permissions and the handling user to the
 * logged-in user's id. It also turns stored assignee permission strings into user ids. Strings
 * that start with the form assignee code pass through unchanged, and every other string is
 * resolved to users through IFlwTaskAssigneeService.
 */
package com.drarenor.adi.workflow.handler;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;

import com.drarenor.adi.commons.utils.LoginHelper;
import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.domain.dto.UserDTO;
import com.drarenor.adi.workflow.common.enums.TaskAssigneeEnum;
import com.drarenor.adi.workflow.common.utils.StreamUtils;
import com.drarenor.adi.workflow.service.IFlwTaskAssigneeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.dromara.warm.flow.core.handler.PermissionHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@ConditionalOnEnable
@Component
public class WorkflowPermissionHandler implements PermissionHandler {


    private static final Logger log = LoggerFactory.getLogger(WorkflowPermissionHandler.class);
    private final IFlwTaskAssigneeService flwTaskAssigneeService;

    /**
     * The only query permission offered is the current user's id as a string, in a one-element
     * list.
     */
    @Override
    public List<String> permissions() {
        // 返回当前用户的查询权限列表
        return Collections.singletonList(LoginHelper.getUserIdStr());
    }

    @Override
    public String getHandler() {
        // 返回工作流处理人
        return LoginHelper.getUserIdStr();
    }

    /**
     * Null or empty input is returned as given. Example: for [F, B, C] where only F starts with
     * the form code, the result is [F] followed by the ids of the users found for the string
     * "B,C".
     */
    @Override
    public List<String> convertPermissions(List<String> permissions) {
        if (CollUtil.isEmpty(permissions)) {
            return permissions;
        }
        List<String> permIds = new ArrayList<>();
        List<String> formPermissions = permissions.stream()
                .filter(permission -> permission.startsWith(TaskAssigneeEnum.FORM.getCode()))
                .collect(Collectors.toList());
        if (CollUtil.isNotEmpty(formPermissions)) {
            permIds.addAll(formPermissions);
        }

        List<String> noFormPermissions = permissions.stream()
                .filter(permission -> !permission.startsWith(TaskAssigneeEnum.FORM.getCode()))
                .collect(Collectors.toList());
        if (CollUtil.isNotEmpty(noFormPermissions)) {
            // All non-form entries go to the service in one comma-joined call rather than one call
            // per entry.
            String storageIds = CollUtil.join(noFormPermissions, ",");
            List<UserDTO> users = flwTaskAssigneeService.fetchUsersByStorageIds(storageIds);
            permIds.addAll(StreamUtils.toList(users,
                userDTO -> Convert.toStr(userDTO.getUserId())));
        }
        return permIds;
    }

    public WorkflowPermissionHandler(IFlwTaskAssigneeService flwTaskAssigneeService) {
        this.flwTaskAssigneeService = flwTaskAssigneeService;
    }
}
