/*
 * Declares one method that builds a NodeExtVo from a node id and a parameter map.
 */
package com.drarenor.adi.workflow.service;

import com.drarenor.adi.workflow.domain.vo.NodeExtVo;

import java.util.Map;

public interface IFlwNodeExtService {
    NodeExtVo parseNodeExt(String nodeId, Map<String, Object> paramsMap);
}
