/*
 * Declares four assignee lookups that each take the same TaskAssigneeBody query and return a
 * TaskAssigneeDTO. They cover roles, posts, departments and users, one method for each kind.
 */
package com.drarenor.adi.workflow.service;

import com.drarenor.adi.workflow.common.domain.dto.TaskAssigneeDTO;
import com.drarenor.adi.workflow.common.domain.model.TaskAssigneeBody;

/**
 * 功能说明：鼎捷办理人服务
 */
public interface DrareNorTaskAssigneeService {

    TaskAssigneeDTO selectRolesByTaskAssigneeList(TaskAssigneeBody taskQuery);

    TaskAssigneeDTO selectPostsByTaskAssigneeList(TaskAssigneeBody taskQuery);

    TaskAssigneeDTO selectDeptsByTaskAssigneeList(TaskAssigneeBody taskQuery);

    TaskAssigneeDTO selectUsersByTaskAssigneeList(TaskAssigneeBody taskQuery);
}
