/*
 * Role-name lookup: it forwards a list of role ids to IamService and returns that service's
 * id-to-name map unchanged.
 */
package com.drarenor.adi.workflow.service.impl;

import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.service.DrareNorRoleService;
import com.drarenor.adi.workflow.service.IamService;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@ConditionalOnEnable
@Service
@Slf4j
@RequiredArgsConstructor
public class DrareNorRoleServiceImpl implements DrareNorRoleService, Serializable {

    /**
     * Set once through the Lombok-generated constructor, which Spring uses for injection.
     */
    private final IamService iamService;

    @Override
    public Map<String, String> selectRoleNamesByIds(List<String> roleIds) {
        return iamService.selectRoleNamesByIds(roleIds);
    }

}
