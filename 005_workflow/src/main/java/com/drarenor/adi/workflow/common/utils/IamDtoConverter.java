/*
 * Parses IAM JSON arrays of user objects into UserDTO lists. Both public methods parse the same
 * way and send each element through convert2User, so role members and department members get
 * identical field mapping. Any parse or mapping failure is rethrown as a RuntimeException.
 */
package com.drarenor.adi.workflow.common.utils;

import com.drarenor.adi.workflow.common.domain.dto.UserDTO;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 将IAM返回的用户JSON数组转换为List<UserDTO>的工具类
 */
public class IamDtoConverter {
    /**
     * Shared by both parse methods; each call reuses the same default mapper.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * 将IAM角色下用户 JSON数组字符串 转换为List<User>
     *
     * @param jsonArrayStr IAM返回的JSON数组字符串
     * @param id           id（未使用）
     * @return 转换后的User对象列表
     */
    public static List<UserDTO> convertUserInRole(String jsonArrayStr, String id) {
        try {
            // Reads the text as a list of JSON nodes. Text that is not a JSON array fails and is
            // wrapped below. "[]" yields an empty list.
            List<JsonNode> nodes = objectMapper.readValue(
                    jsonArrayStr,
                    new TypeReference<>() {
                    }
            );
            return nodes.stream()
                    .map(node -> convert2User(node))
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new RuntimeException("JSON conversion error", e);
        }
    }

    /**
     * Convert JSON node to User DTO
     *
     * @param node JSON node representing a user
     * @return User DTO with conversion rules applied
     */
    private static UserDTO convert2User(JsonNode node) {
        UserDTO user = new UserDTO();
        // The IAM id fills both userId and userName.
        user.setUserId(node.path("id").asText());
        user.setUserName(node.path("id").asText());
        // path never returns null, so a missing field becomes an empty string rather than
        // throwing.
        user.setEmail(node.path("email").asText());
        user.setNickName(node.path("name").asText());
        user.setPhonenumber(node.path("telephone").asText());
        // A missing activated field counts as active. The status is "0" when active and "1"
        // otherwise, so activated:false gives "1".
        boolean activated = node.path("activated").asBoolean(true);
        user.setStatus(activated ? "0" : "1");
        return user;
    }


    /**
     * 将 dept JSON数组字符串 转换为 List<User>
     *
     * @param jsonArrayStr JSON数组字符串
     * @param id           id（未使用）
     * @return 转换后的User对象列表
     */
    public static List<UserDTO> convertUserInDept(String jsonArrayStr, String id) {
        try {
            // Same parsing as convertUserInRole: non-array text fails, and an empty array gives an
            // empty list.
            List<JsonNode> nodes = objectMapper.readValue(
                    jsonArrayStr,
                    new TypeReference<>() {
                    }
            );
            return nodes.stream()
                    .map(node -> convert2User(node))
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new RuntimeException("JSON conversion error", e);
        }
    }
}
