/*
 * Converts IAM JSON into TaskAssigneeDTO.TaskHandler lists from three sources: users, roles and an
 * organization tree. Users and roles arrive as flat arrays, and each element maps to one handler
 * with an empty group name. Disabled users are dropped on the way. The organization JSON is an
 * object whose defaultOrgAspect array holds nested nodes, which are flattened depth-first into one
 * list. Parse failures in any method are rethrown as RuntimeException.
 */
package com.drarenor.adi.workflow.common.utils;

import com.drarenor.adi.workflow.common.domain.dto.TaskAssigneeDTO;
import com.drarenor.adi.workflow.common.domain.dto.TaskAssigneeDTO.TaskHandler;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 将IAM用户返回JSON数组转换为List<TaskHandler>的工具类
 * <p>
 * 示例输入JSON：
 * [{
 * "id": "183715579",
 * "sid": "03fd8cde-2b8a-f739-3b1f-77d5e34d78cb",
 * "name": "示例用户",
 * "description": "",
 * "friendlyName": "",
 * "activated": true,
 * "disabled": false,
 * "passType": "PASSWORD",
 * "lastLoginTime": 1757988616142,
 * "source": "IAM",
 * "expireDate": 4070937600000,
 * ...
 * }]
 * <p>
 * 转换后TaskHandler结构：
 * {
 * "storageId": "183715579",                            // id -> storageId
 * "groupName": "",                                      // 默认值
 * "handlerCode": "183715579",                          // id -> handlerCode
 * "handlerName": "示例用户"                             // name -> handlerName
 * }
 */
public class IamHandlerConverter {
    /**
     * Shared by all three conversion methods.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * 将IAM用户JSON字符串转换为TaskHandler列表
     *
     * @param jsonArrayStr IAM返回的JSON数组字符串
     * @return TaskHandler列表
     */
    public static List<TaskAssigneeDTO.TaskHandler> convertIamUsers(String jsonArrayStr) {
        try {
            List<JsonNode> nodes = objectMapper.readValue(jsonArrayStr, new TypeReference<>() {
            });

            // Only users with disabled explicitly true are removed; a missing disabled field
            // defaults to false. For [{"id":"1","disabled":true},{"id":"2"}] only the handler for
            // id 2 remains. The activated field is not consulted here.
            return nodes.stream()
                    .filter(node -> !node.path("disabled").asBoolean(false)) // 过滤掉disabled为true的用户
                    .map(IamHandlerConverter::convertUserHandler)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new RuntimeException("JSON conversion error", e);
        }
    }

    private static TaskAssigneeDTO.TaskHandler convertUserHandler(JsonNode node) {
        TaskAssigneeDTO.TaskHandler handler = new TaskAssigneeDTO.TaskHandler();
        // The user id serves as both storage id and handler code. A missing id or name becomes an
        // empty string.
        handler.setStorageId(node.path("id").asText(""));
        handler.setHandlerCode(node.path("id").asText(""));
        handler.setHandlerName(node.path("name").asText(""));
        // Set to an empty string, so callers never see a null group name for users.
        handler.setGroupName(""); // 默认值
        return handler;
    }

    //角色
    public static List<TaskAssigneeDTO.TaskHandler> convertIamRoles(String jsonArrayStr) {
        try {
            // Unlike users, roles are not filtered; every array element becomes a handler.
            List<JsonNode> nodes = objectMapper.readValue(jsonArrayStr, new TypeReference<>() {
            });
            return nodes.stream()
                    .map(IamHandlerConverter::convertRoleHandler)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new RuntimeException("JSON conversion error", e);
        }
    }

    private static TaskAssigneeDTO.TaskHandler convertRoleHandler(JsonNode node) {
        TaskAssigneeDTO.TaskHandler handler = new TaskAssigneeDTO.TaskHandler();
        // For roles the storage id comes from sid, while the handler code still comes from id.
        handler.setStorageId(node.path("sid").asText()); //角色返回ID非sid
        handler.setHandlerCode(node.path("id").asText(""));
        handler.setHandlerName(node.path("name").asText(""));
        handler.setGroupName(""); // 默认值
        return handler;
    }

    //组织
    public static List<TaskHandler> convertIamDepts(String json) {
        try {
            // A root without a defaultOrgAspect array, such as a bare "[]", returns an empty list
            // rather than failing.
            JsonNode root = objectMapper.readTree(json);
            JsonNode defaultOrgAspect = root.get("defaultOrgAspect");

            if (defaultOrgAspect == null || !defaultOrgAspect.isArray()) {
                return Collections.emptyList();
            }

            List<TaskHandler> result = new ArrayList<>();
            // Each top-level node is flattened into the same result list, keeping the input order.
            for (JsonNode node : defaultOrgAspect) {
                flattenOrgNode(node, result);
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException("Failed to parse organization JSON", e);
        }
    }

    /**
     * 递归打平：若存在 children，提取子节点为独立对象，父节点保留且 children 置 null
     */
    private static void flattenOrgNode(JsonNode node, List<TaskHandler> collector) {
        // Null and JSON null children are skipped without adding an entry.
        if (node == null || node.isNull()) return;

        // Unlike the user and role mappings, missing key, id or title fields stay Java null here
        // instead of empty strings.
        String key = node.has("key") ? node.get("key").asText() : null;
        String id = node.has("id") ? node.get("id").asText() : null;
        String title = node.has("title") ? node.get("title").asText() : null;

        // 当前节点对象（不含 children）
        TaskHandler dept = new TaskHandler(key, id, title, "", null);
        // The parent is added before its children, so the list is in pre-order: root A with
        // children B and C, where B has child D, gives A, B, D, C.
        collector.add(dept);

        // 递归处理 children
        JsonNode children = node.get("children");
        // A missing or non-array children field makes the node a leaf. Recursion depth equals the
        // tree depth.
        if (children != null && children.isArray()) {
            for (JsonNode child : children) {
                flattenOrgNode(child, collector);
            }
        }
    }
}
