/*
 * Declares two sendMessage overloads, one keyed by task id and template code, one by task code and
 * user DTOs, plus applyNodeCode per task id.
 */
package com.drarenor.adi.workflow.service;

import com.drarenor.adi.workflow.common.domain.dto.UserDTO;

import java.util.List;

public interface IFlwCommonService {

    void sendMessage(String appId, Long taskId, List<String> userCodes, String templateCode);

    void sendMessage(List<String> assignees, String appId, String taskCode, List<UserDTO> userInfos);

    String applyNodeCode(Long taskId);
}
