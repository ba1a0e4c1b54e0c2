/*
 * Tests the open API routes the SDK calls, sending bodies and headers as the SDK does and checking
 * both the reply and the rows left in the database. Apps, scenes, definitions, nodes, skips and
 * scene links are written directly with jdbc under tenant 1001. A JDK HttpServer on a free
 * loopback port is started in the static block and records each request to /flow/callback in a
 * queue. Its address reaches the application as workflow.callback.url before the context starts,
 * so the callback test can read what the service posted.
 */
package com.drarenor.adi.workflow.controller.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarenor.adi.wf.dto.flw.FlwBizDTO;
import com.drarenor.adi.wf.dto.flw.FlwSceneDTO;
import com.drarenor.adi.wf.dto.flw.StartFlwDTO;
import com.drarenor.adi.wf.sdk.utils.SignUtils;
import com.drarenor.adi.workflow.WorkflowTestSupport;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The open API as the SDK calls it: JSON body with the token inside, signing headers, no identity
 * headers. The token is the stand-in's token-zhangsan of tenant 1001.
 */
class OpenApiControllerTest extends WorkflowTestSupport {

    /**
     * Every row these tests seed is written under this tenant, so requests made with the fixed
     * token can see it.
     */
    private static final String TENANT = "1001";
    /**
     * Holds at most four unread callbacks. add throws IllegalStateException when the queue is
     * full, so a fifth callback that was never polled makes the handler fail.
     */
    private static final BlockingQueue<Map<String, Object>> CALLBACKS = new ArrayBlockingQueue<>(4);
    private static final HttpServer RECEIVER;

    static {
        try {
            // Port 0 lets the OS pick any free port; the real port is read back through
            // getAddress().
            RECEIVER = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            RECEIVER.createContext("/flow/callback", exchange -> {
                // The body is read completely before replying, and the raw bytes are kept so the
                // signature can be checked over exactly what arrived.
                CALLBACKS.add(Map.of("headers", exchange.getRequestHeaders(), "body", exchange.getRequestBody().readAllBytes()));
                // A length of -1 answers 200 with no response body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            // This runs during class initialisation, before Spring calls callbackUrl, so the port
            // is already bound when the property is read.
            RECEIVER.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void callbackUrl(DynamicPropertyRegistry registry) {
        // The URL is supplied lazily and built from the receiver's actual port when the property
        // is resolved.
        registry.add("workflow.callback.url", () -> "http://127.0.0.1:" + RECEIVER.getAddress().getPort() + "/flow/callback");
    }

    /**
     * Jackson produces the body bytes that are both signed and sent, so the two cannot differ.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    /** An app of tenant 1001 with the given secret and a scene of it with that status; returns the scene id. */
    private long appWithScene(String appId, String secret, String sceneCode, String status) {
        // The secret stored on the app is the one a request must be signed with; the wrong-secret
        // case below fails against it.
        jdbc.update("insert into flow_app_register (id, system_name, system_code, app_id, app_secret, del_flag, tenant_id) values (?, ?, ?, ?, ?, '0', ?)",
                newId(), unique("系统"), unique("SYS"), appId, secret, TENANT);
        return insertScene(appId, sceneCode, status, TENANT);
    }

    private JSONObject switchScene(FlwSceneDTO dto, String secret) throws Exception {
        // The body is serialised once. Signing uses these bytes, and the text sent is rebuilt from
        // the same bytes as UTF-8, so it holds the characters that were signed.
        byte[] body = objectMapper.writeValueAsBytes(dto);
        SignUtils.SignedHeaders signed = SignUtils.sign("POST", "application/json", body, dto.getAppId(), secret);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("sign-timestamp", signed.getTimestamp());
        headers.set("sign-nonce", signed.getNonce());
        headers.set("Authorization", signed.getAuthorization());
        return exchange(HttpMethod.POST, "/openapi/scene/switch", new String(body, "UTF-8"), headers);
    }

    private static FlwSceneDTO scene(String appId, String sceneCode) {
        FlwSceneDTO dto = new FlwSceneDTO();
        dto.setToken("token-zhangsan");
        dto.setSystemCode("SYS");
        dto.setAppId(appId);
        dto.setSceneCode(sceneCode);
        return dto;
    }

    @Test
    void sceneSwitchAnswersWhetherTheSceneIsOnForASignedRequest() throws Exception {
        String appId = unique("APP");
        String open = unique("OPEN");
        String closed = unique("SHUT");
        // Three scenes share one app. OPEN has status "0", and a second OPEN row with status "1"
        // is soft-deleted at once. SHUT has status "1". The switch must ignore the deleted row,
        // answering true for OPEN and false for SHUT.
        appWithScene(appId, "secret-1", open, "0");
        jdbc.update("update flow_scene set del_flag = '1' where id = ?", insertScene(appId, open, "1", TENANT));
        insertScene(appId, closed, "1", TENANT);

        JSONObject on = switchScene(scene(appId, open), "secret-1");
        assertEquals(200, on.getIntValue("code"), on.toJSONString());
        assertTrue(on.getBoolean("data"));
        // Comparing with Boolean.FALSE makes a missing data field fail instead of passing as
        // false.
        assertEquals(Boolean.FALSE, switchScene(scene(appId, closed), "secret-1").getBoolean("data"));

        // A bad signature still gets a readable reply, with data false and the message checked
        // below; its code is not asserted.
        JSONObject badSign = switchScene(scene(appId, open), "wrong-secret");
        assertEquals(Boolean.FALSE, badSign.getBoolean("data"));
        assertEquals("验签失败", badSign.getString("msg"));
        JSONObject unknown = switchScene(scene(appId, "NOPE"), "secret-1");
        assertEquals(Boolean.FALSE, unknown.getBoolean("data"));
        assertEquals("未查询到场景信息", unknown.getString("msg"));
    }

    private StartFlwDTO start(String appId, String sceneCode, String businessTitle) {
        FlwBizDTO biz = new FlwBizDTO();
        biz.setBusinessId(unique("B"));
        biz.setBusinessCode("R-1");
        biz.setBusinessTitle(businessTitle);
        biz.setBusinessReason("年假");
        StartFlwDTO dto = new StartFlwDTO();
        dto.setToken("token-zhangsan");
        dto.setSystemCode("SYS");
        dto.setAppId(appId);
        dto.setSceneCode(sceneCode);
        dto.setVariables(Map.of("days", 3));
        dto.setBiz(biz);
        return dto;
    }

    /** A published definition start → approve (role 3001 and user wangwu) → end, bound to the scene. */
    private void bindPublishedDefinition(String appId, long sceneId) {
        // The definition is written as published (is_publish 1, activity_status 1), with node
        // types 0, 1 and 2 for start, approve and end.
        long definitionId = newId();
        String flowCode = unique("leave");
        jdbc.update("insert into flow_definition (id, flow_code, flow_name, version, is_publish, activity_status, del_flag, tenant_id) values (?, ?, '请假', '1', 1, 1, '0', ?)",
                definitionId, flowCode, TENANT);
        String node = "insert into flow_node (id, node_type, definition_id, node_code, node_name, permission_flag, del_flag, tenant_id) values (?, ?, ?, ?, ?, ?, '0', ?)";
        jdbc.update(node, newId(), 0, definitionId, "start", "开始", null, TENANT);
        // The approver permission joins a role and a user with "@@". The start test expects
        // handler rows for zhangsan, lisi and wangwu under this definition.
        jdbc.update(node, newId(), 1, definitionId, "approve", "审批", "role:3001@@user:wangwu", TENANT);
        jdbc.update(node, newId(), 2, definitionId, "end", "结束", null, TENANT);
        // Two PASS skips link start to approve and approve to end. Each one names the node type as
        // well as the code at both ends.
        String skip = "insert into flow_skip (id, definition_id, now_node_code, now_node_type, next_node_code, next_node_type, skip_type, del_flag, tenant_id) values (?, ?, ?, ?, ?, ?, 'PASS', '0', ?)";
        jdbc.update(skip, newId(), definitionId, "start", 0, "approve", 1, TENANT);
        jdbc.update(skip, newId(), definitionId, "approve", 1, "end", 2, TENANT);
        jdbc.update("insert into flow_scene_def_rel (id, app_id, scene_id, definition_id, del_flag, tenant_id) values (?, ?, ?, ?, '0', ?)",
                newId(), appId, String.valueOf(sceneId), String.valueOf(definitionId), TENANT);
    }

    @Test
    void startFlowStartsTheBoundDefinitionAndSavesTheBusinessData() {
        String appId = unique("APP");
        String sceneCode = unique("QJ");
        bindPublishedDefinition(appId, appWithScene(appId, "secret-2", sceneCode, "0"));

        // Only a JSON content type is sent here, with no signing headers as the scene switch has.
        // The start is still expected to succeed.
        HttpHeaders json = new HttpHeaders();
        json.setContentType(MediaType.APPLICATION_JSON);
        JSONObject reply = exchange(HttpMethod.POST, "/openapi/flow/start", start(appId, sceneCode, "张三的请假"), json);
        assertEquals(200, reply.getIntValue("code"), reply.toJSONString());
        long instanceId = reply.getLongValue("data");

        // Status "1" is the value the scene tests treat as a flow in approval.
        assertEquals("1", jdbc.queryForObject("select flow_status from flow_instance where id = ?", String.class, instanceId));
        // queryForMap throws unless exactly one flow_biz row exists for the instance.
        Map<String, Object> biz = jdbc.queryForMap("select business_title, business_reason, scene_code, system_code from flow_biz where instance_id = ?", instanceId);
        assertEquals(Map.of("business_title", "张三的请假", "business_reason", "年假", "scene_code", sceneCode, "system_code", "SYS"), biz);
        List<String> handlers = jdbc.queryForList("select u.processed_by from flow_user u join flow_task t on u.associated = t.id where t.instance_id = ?",
                String.class, instanceId);
        // Set.copyOf drops order and repeats, so this checks which names handle the task but not
        // how many rows each has.
        assertEquals(Set.of("zhangsan", "lisi", "wangwu"), Set.copyOf(handlers));
        // union all keeps every row. One instance, one task and three flow_user rows give the five
        // TENANT entries asserted below, so this also pins one task with three handlers.
        List<String> tenants = jdbc.queryForList("select tenant_id from flow_instance where id = ? union all select tenant_id from flow_task where instance_id = ?"
                + " union all select u.tenant_id from flow_user u join flow_task t on u.associated = t.id where t.instance_id = ?",
                String.class, instanceId, instanceId, instanceId);
        assertEquals(List.of(TENANT, TENANT, TENANT, TENANT, TENANT), tenants);
    }

    @Test
    void startFlowRefusesASceneWithoutDefinitionAndABlankTitle() {
        String appId = unique("APP");
        String sceneCode = unique("QJ");
        appWithScene(appId, "secret-3", sceneCode, "0");
        HttpHeaders json = new HttpHeaders();
        json.setContentType(MediaType.APPLICATION_JSON);

        // The scene exists and is on but has no link row, so the start is refused with code 500
        // and a message naming the scene code.
        JSONObject unbound = exchange(HttpMethod.POST, "/openapi/flow/start", start(appId, sceneCode, "标题"), json);
        assertEquals(500, unbound.getIntValue("code"));
        assertEquals("场景【" + sceneCode + "】未绑定已发布的流程定义", unbound.getString("msg"));

        // The single-space title is sent through rest directly so the HTTP status itself can be
        // read; a blank title must be rejected with 400.
        String blank = JSON.toJSONString(start(appId, sceneCode, " "));
        assertEquals(400, rest.exchange("/openapi/flow/start", HttpMethod.POST, new HttpEntity<>(blank, json), String.class).getStatusCodeValue());
    }

    @Test
    void callbackPostsASignedCompletedStartDtoToTheConfiguredUrl() throws Exception {
        // Removes any earlier app with this id, so the row seeded next, with its known secret, is
        // the only one.
        jdbc.update("delete from flow_app_register where app_id = 'SYS_abcdef'");
        appWithScene("SYS_abcdef", "callback-secret", unique("CB"), "0");

        get("/openapi/flow/callback");
        // poll waits up to ten seconds and returns null if nothing arrived. The next line then
        // throws and the test fails.
        Map<String, Object> received = CALLBACKS.poll(10, TimeUnit.SECONDS);
        com.sun.net.httpserver.Headers headers = (com.sun.net.httpserver.Headers) received.get("headers");
        byte[] body = (byte[]) received.get("body");
        assertEquals("1", objectMapper.readTree(body).get("approvalStatus").asText());
        // The callback must verify for app SYS_abcdef with the secret seeded above, using the
        // headers the service sent.
        assertTrue(SignUtils.verifySign("post", "application/json", body, "SYS_abcdef", "callback-secret",
                headers.getFirst("sign-timestamp"), headers.getFirst("sign-nonce"), headers.getFirst("Authorization")));
        // Only the Content-MD5 of this sign call is used, with placeholder app id and secret. The
        // header must equal the digest SignUtils computes for the same method, type and body.
        assertEquals(headers.getFirst("Content-MD5"), SignUtils.sign("post", "application/json", body, "x", "y").getContentMd5());
    }
}
