package com.drarenor.adi.workflow.service;

import java.util.List;
import java.util.Map;

/**
 * 功能说明：鼎捷角色服务
 */

public interface DrareNorRoleService {

        /**
        * 名称说明：查询角色名称
     */
    Map<String,String> selectRoleNamesByIds(List<String> roleIds);
}
