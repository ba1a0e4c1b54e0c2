/*
 * Covers requests that carry only a token header and no gateway identity headers. A token
 * IamStubServer knows makes the stored row take its user and tenant from IAM, and an unknown token
 * gets IAM's own error code and message in the reply.
 */
package com.drarenor.adi.workflow.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.drarenor.adi.workflow.WorkflowTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

class UserInterceptorTest extends WorkflowTestSupport {

    /**
     * Sets no userId or tenantSid header, so any identity on the request can only come from
     * resolving the token.
     */
    private static HttpHeaders tokenOnly(String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("token", token);
        return headers;
    }

    @Test
    void tokenAloneGivesTheUserAndTenantFromIam() {
        String code = unique("TOK");
        // Sends no secret and no variables, and the registration still succeeds.
        JSONObject reply = exchange(HttpMethod.POST, "/app/register",
                Map.of("systemName", unique("名称"), "systemCode", code, "appId", code + "app"), tokenOnly("token-lisi"));
        assertEquals(200, reply.getIntValue("code"), reply.toJSONString());

        // create_by and tenant_id are read from the row because they show the identity the request
        // ran under. The expected values are those IamStubServer returns for this token.
        Map<String, Object> row = jdbc.queryForMap("select create_by, tenant_id from flow_app_register where system_code = ?", code);
        assertEquals("lisi", row.get("create_by"));
        assertEquals("1001", row.get("tenant_id"));
    }

    @Test
    void unknownTokenAnswersWithIamCodeAndMessage() {
        JSONObject reply = exchange(HttpMethod.POST, "/app/queryAppRegList", "{}", tokenOnly("no-such-token"));
        // IAM's error code is passed through as the reply's code field instead of 401.
        assertEquals(21001, reply.getIntValue("code"));
        assertEquals("用户令牌无效或已过期", reply.getString("message"));
    }
}
