/*
 * Resolves candidate task assignees by role, department or user. It passes the TaskAssigneeBody
 * query to IamService and returns the resulting TaskAssigneeDTO as is.
 */
package com.drarenor.adi.workflow.service.impl;

import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.domain.dto.TaskAssigneeDTO;
import com.drarenor.adi.workflow.common.domain.model.TaskAssigneeBody;
import com.drarenor.adi.workflow.service.DrareNorTaskAssigneeService;
import com.drarenor.adi.workflow.service.IamService;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@ConditionalOnEnable
@Service
@Slf4j
@AllArgsConstructor
public class DrareNorTaskAssigneeServiceImpl implements DrareNorTaskAssigneeService {

    private IamService iamService;

    @Override
    public TaskAssigneeDTO selectRolesByTaskAssigneeList(TaskAssigneeBody taskQuery)
    {
        // The query is passed through unmodified, and whatever filtering it carries is applied by
        // IamService, not here.
        return iamService.selectRolesByTaskAssigneeList(taskQuery);
    }

    @Override
    public TaskAssigneeDTO selectPostsByTaskAssigneeList(TaskAssigneeBody taskQuery)
    {
        return null;
    }

    @Override
    public TaskAssigneeDTO selectDeptsByTaskAssigneeList(TaskAssigneeBody taskQuery)
    {
        return iamService.selectDeptsByTaskAssigneeList(taskQuery);
    }

    @Override
    public TaskAssigneeDTO selectUsersByTaskAssigneeList(TaskAssigneeBody taskQuery)
    {
        return iamService.selectUsersByTaskAssigneeList(taskQuery);
    }
}
