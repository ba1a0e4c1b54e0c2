/*
 * Department lookups for the workflow engine. Name and list queries pass their arguments straight
 * to IamService and return its result unchanged. The class holds only the injected IamService.
 */
package com.drarenor.adi.workflow.service.impl;

import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.domain.dto.DeptDTO;
import com.drarenor.adi.workflow.service.DrareNorDeptService;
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
public class DrareNorDeptServiceImpl implements DrareNorDeptService {

    private final IamService iamService;

    /**
     * deptIds is one string handed over unparsed, and the name string comes back exactly as
     * IamService builds it.
     */
    @Override
    public String selectDeptNameByIds(String deptIds) {
        return iamService.selectDeptNameByIds(deptIds);
    }

    @Override
    public Long selectDeptLeaderById(Long deptId) {
        return 0L;
    }

    @Override
    public List<DeptDTO> selectDeptsByList() {
        return iamService.selectDeptsByList();
    }

    /**
     * The id-to-name map is built by IamService; this method adds no handling of its own for
     * unknown or duplicate ids.
     */
    @Override
    public Map<String, String> selectDeptNamesByIds(List<String> deptIds) {
        return iamService.selectDeptNamesByIds(deptIds);
    }
}
