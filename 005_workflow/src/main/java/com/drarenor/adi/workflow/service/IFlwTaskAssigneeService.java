/*
 * Declares assignee helpers: resolving UserDTOs from one assignee string, and an existence check
 * returning a Result-wrapped Boolean.
 */
package com.drarenor.adi.workflow.service;

import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.common.domain.dto.UserDTO;

import java.util.List;

public interface IFlwTaskAssigneeService {

    List<UserDTO> fetchUsersByStorageIds(String assigneeString);

    Result<Boolean> checkAssigneeIsExist(String assignee);

}
