/*
 * Department lookups: a name from one id string, a leader id per department id, the full
 * department list, and an id-to-name map.
 */
package com.drarenor.adi.workflow.service;

import com.drarenor.adi.workflow.common.domain.dto.DeptDTO;

import java.util.List;
import java.util.Map;

/**
 * 功能说明：鼎捷部门服务
 */

public interface DrareNorDeptService {

    /**
     * 名称说明：查询部门名称
     */
    String selectDeptNameByIds(String deptIds);

    Long selectDeptLeaderById(Long deptId);

    List<DeptDTO> selectDeptsByList();

    Map<String,String> selectDeptNamesByIds(List<String> deptIds);
}
