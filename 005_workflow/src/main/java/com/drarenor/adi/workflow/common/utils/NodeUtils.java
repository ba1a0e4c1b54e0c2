/*
 * Validates a flow definition before use. It requires exactly one start and one end node and
 * builds a directed graph from PASS skips only. A breadth-first walk from the start then finds
 * each reachable approval (between) node's shortest hop count. At least one reachable approval
 * node must exist. Approval nodes at the smallest depth need no handler, while every deeper one
 * needs a non-blank permissionFlag, or a ServiceException lists them. Approval nodes that cannot
 * be reached via PASS skips never get a depth, so they are not checked.
 */
package com.drarenor.adi.workflow.common.utils;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.drarenor.adi.commons.exception.ServiceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.stream.Collectors;

import org.dromara.warm.flow.core.dto.DefJson;
import org.dromara.warm.flow.core.dto.NodeJson;
import org.dromara.warm.flow.core.dto.SkipJson;
import org.dromara.warm.flow.core.enums.NodeType;
import org.dromara.warm.flow.core.enums.SkipType;

/**
 * 节点工具类
 */
public class NodeUtils {
    /**
     * 校验节点权限，非深度最小审批节点，需要配置权限，否则报错
     *
     * @param defJson 流程定义JSON
     */
    public static void validateNodePermission(DefJson defJson) {

        List<NodeJson> nodeList = defJson.getNodeList();
        // A null or empty list fails at once. Duplicate node codes make the map built next throw
        // IllegalStateException.
        if (CollectionUtil.isEmpty(nodeList)) {
            throw new IllegalArgumentException("节点列表不能为空");
        }

        // 创建节点码到节点的映射
        Map<String, NodeJson> nodeMap = nodeList.stream()
                .collect(Collectors.toMap(NodeJson::getNodeCode, n -> n));

        // 校验开始与结束节点
        List<NodeJson> startNodes = nodeList.stream()
                .filter(n -> NodeType.isStart(n.getNodeType()))
                .collect(Collectors.toList());
        if (startNodes.size() != 1) {
            throw new IllegalArgumentException("必须有且仅有一个开始节点");
        }

        List<NodeJson> endNodes = nodeList.stream()
                .filter(n -> NodeType.isEnd(n.getNodeType()))
                .collect(Collectors.toList());
        if (endNodes.size() != 1) {
            throw new IllegalArgumentException("必须有且仅有一个结束节点");
        }

        String startCode = startNodes.get(0).getNodeCode();

        // 构建图（只考虑 skipType=PASS 的边）
        Map<String, List<String>> graph = new HashMap<>();
        // Every node gets an empty edge list first, so the graph.get call below never returns null
        // for a source node.
        for (NodeJson node : nodeList) {
            graph.put(node.getNodeCode(), new ArrayList<>());
        }

        for (NodeJson node : nodeList) {
            if (CollectionUtil.isNotEmpty(node.getSkipList())) {
                for (SkipJson skip : node.getSkipList()) {
                    // Only PASS skips form edges, so other skip types do not change depths.
                    if (SkipType.isPass(skip.getSkipType())) {
                        graph.get(node.getNodeCode()).add(skip.getNextNodeCode());
                    }
                }
            }
        }

        // BFS 计算每个审批节点的最小深度
        Map<String, Integer> approvalDepth = new HashMap<>();
        Queue<String> queue = new LinkedList<>();
        Map<String, Integer> depth = new HashMap<>();

        queue.offer(startCode);
        depth.put(startCode, 0);

        // Breadth-first order means the first time a node is reached is its shortest distance from
        // the start. Nodes already in depth are not queued again, so cycles terminate.
        while (!queue.isEmpty()) {
            String current = queue.poll();
            int currentDepth = depth.get(current);

            for (String nextCode : graph.getOrDefault(current, Collections.emptyList())) {
                NodeJson nextNode = nodeMap.get(nextCode);
                // Skips that point to a code absent from the node list are ignored.
                if (nextNode == null) {
                    continue;
                }

                if (!depth.containsKey(nextCode)) {
                    depth.put(nextCode, currentDepth + 1);
                    queue.offer(nextCode);
                }

                // 审批节点的深度 = 前一个节点深度 + 1
                if (NodeType.isBetween(nextNode.getNodeType())) {
                    // merge with min keeps the smallest depth. For start→A→B plus start→B, B first
                    // gets 1, and the later offer of 2 via A is discarded.
                    approvalDepth.merge(nextCode, currentDepth + 1, Math::min);
                }
            }
        }

        // 校验审批节点存在性与最小深度节点权限
        if (approvalDepth.isEmpty()) {
            // Also thrown when approval nodes exist but none is reachable from the start via PASS
            // skips.
            throw new IllegalArgumentException("至少有一个审批节点");
        }

        // For start→A→B with a parallel start→C, A and C have depth 1 and are exempt, while B at
        // depth 2 needs a permission flag.
        int minDepth = Collections.min(approvalDepth.values()); // 最小深度值

        List<String> unassignedNodeNames = new ArrayList<>();
        // 遍历所有审批节点，深度最小的节点（起始审批节点），无需配置权限
        // 深度非最小的节点（后续审批节点），若无权限则报错
        for (Map.Entry<String, Integer> entry : approvalDepth.entrySet()) {
            String nodeCode = entry.getKey();
            int depthVal = entry.getValue();
            NodeJson node = nodeMap.get(nodeCode);
            String permissionFlag = node.getPermissionFlag();
            // All approval nodes that tie at the minimum depth are exempt, not just one.
            if (depthVal == minDepth || (permissionFlag != null && !permissionFlag.trim().isEmpty())) {
                continue;
            }
            unassignedNodeNames.add(node.getNodeName());
        }
        if (CollUtil.isNotEmpty(unassignedNodeNames)) {
            // Names are collected in HashMap iteration order, so their order in the message is not
            // fixed.
            throw new ServiceException("节点【{}】未配置办理人!", StringUtils.joinComma(unassignedNodeNames));
        }

    }

}
