/*
 * Gives every integration test one running application to call over HTTP and one database to
 * inspect. All request helpers go through exchange, which sends JSON with gateway identity headers
 * and parses the reply with fastjson, while register and insertScene create the rows the tests
 * assert on. The IAM server starts in a static block when the class loads, so its port already
 * exists when Spring asks properties for it.
 */
package com.drarenor.adi.workflow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarenor.adi.stub.iam.IamStubServer;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Starts the workflow service on a random port against the test database, with the IAM stand-in
 * answering as IAM and request logging on. Each test works in a tenant of its own, so tests need
 * no clean-up.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "log-aspect.enabled=true")
public abstract class WorkflowTestSupport {

    /**
     * Shared by all subclasses in the JVM and never stopped here.
     */
    protected static final HttpServer IAM;

    static {
        try {
            // Port 0 lets the operating system pick a free port. A start failure becomes an
            // IllegalStateException, which fails class initialisation, so no test in the class
            // runs.
            IAM = IamStubServer.start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Spring evaluates these suppliers while building the context, after the static block has
     * bound IAM, so getPort returns the real port.
     */
    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) {
        // createDatabaseIfNotExist asks the driver to create the test schema when it is absent.
        registry.add("spring.datasource.url", () -> "jdbc:mariadb://127.0.0.1:3306/adi_workflow_test?createDatabaseIfNotExist=true");
        // Points the application's IAM client at whatever port IAM actually bound.
        registry.add("iam.api.host", () -> "http://127.0.0.1:" + IAM.getAddress().getPort());
    }

    /**
     * TestRestTemplate resolves the relative paths used below against the random server port. It
     * does not throw on 4xx or 5xx replies.
     */
    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;

    /** The tenant of this test: gateway-style identity headers with a tenant no other test uses. */
    protected final String tenant = String.valueOf(ThreadLocalRandom.current().nextLong(100_000, Long.MAX_VALUE));

    /** A random row id, for test data written straight into the tables. */
    protected static long newId() {
        // The range starts at 1, so the ID is never zero or negative. Collisions with existing
        // rows are not checked.
        return ThreadLocalRandom.current().nextLong(1, Long.MAX_VALUE);
    }

    /**
     * Builds a name that differs on each call, as used for system codes and names.
     */
    protected static String unique(String prefix) {
        // Keeps the first 10 hex digits of a random UUID after dropping its dashes, so
        // unique("SYS") gives "SYS" followed by 10 hex characters, 13 characters in all.
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /**
     * Built fresh on each call, so a test can change its copy, for example by adding an appId
     * header, without affecting other requests.
     */
    protected HttpHeaders gatewayHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("userId", "zhangsan");
        // The user name is percent-encoded and the tenant name below is Base64 of UTF-8 bytes, so
        // non-ASCII names travel as plain header values.
        headers.set("userName", "%E5%BC%A0%E4%B8%89");
        // This per-test tenant is what keeps list sizes and page totals limited to the current
        // test's own rows.
        headers.set("tenantSid", tenant);
        headers.set("tenantName", Base64.getEncoder().encodeToString("测试租户".getBytes(StandardCharsets.UTF_8)));
        return headers;
    }

    /** Registers an app with two variables and its refreshed secret; returns the row id. */
    protected String register(String systemName, String systemCode) {
        // The generated app ID is expected to begin with the system code, as the assertion below
        // checks.
        String appId = get("/app/getAppId?systemCode=" + systemCode).getString("data");
        assertTrue(appId.startsWith(systemCode));
        // A freshly issued secret for that app ID is sent with the registration.
        String secret = get("/app/freshAppSecret?appId=" + appId).getString("data");
        // Sends two variables, one with every column filled and one with only a name and a key, so
        // tests can check both full and minimal rows.
        JSONObject reply = post("/app/register", Map.of("systemName", systemName, "systemCode", systemCode,
                "appId", appId, "appSecret", secret, "callbackUrl", "http://127.0.0.1:9/cb",
                "flowAppVarVOList", List.of(Map.of("varName", "天数", "varKey", "days", "dataType", "number", "isRequired", "1", "viewKey", "days_view"), Map.of("varName", "原因", "varKey", "reason"))));
        // The whole reply is the failure message, so a rejected registration shows its error text.
        assertEquals(200, reply.getIntValue("code"), reply.toJSONString());
        // The row id is read from the database by the unique app ID and returned as a string,
        // because the reply is not relied on for it.
        return jdbc.queryForObject("select id from flow_app_register where app_id = ?", String.class, appId);
    }

    /** A live scene row of the app in the given tenant; returns its id. */
    protected long insertScene(String appId, String sceneCode, String status, String tenantId) {
        // Inserts with del_flag 0, so the scene counts as live. status may be null, as the
        // controller test passes.
        long id = newId();
        jdbc.update("insert into flow_scene (id, app_id, scene_code, scene_name, status, del_flag, tenant_id) values (?, ?, ?, '场景', ?, '0', ?)",
                id, appId, sceneCode, status, tenantId);
        return id;
    }

    /**
     * Reads the app ID of a register row straight from the table.
     */
    protected String appIdOf(String id) {
        return jdbc.queryForObject("select app_id from flow_app_register where id = ?", String.class, id);
    }

    protected JSONObject get(String path) {
        return exchange(HttpMethod.GET, path, null, gatewayHeaders());
    }

    protected JSONObject post(String path, Object body) {
        return exchange(HttpMethod.POST, path, body, gatewayHeaders());
    }

    /**
     * Takes explicit headers, so tests can send none, a token only, or extra headers.
     */
    protected JSONObject exchange(HttpMethod method, String path, Object body, HttpHeaders headers) {
        // A null body sends no body, a String is sent unchanged so tests can post raw JSON such as
        // "{}", and anything else is serialised with fastjson.
        String json = body == null ? null : body instanceof String ? (String) body : JSON.toJSONString(body);
        String reply = rest.exchange(path, method, new HttpEntity<>(json, headers), String.class).getBody();
        // The HTTP status is not checked here. Tests assert on the code field inside the JSON
        // instead, for example 401 when identity headers are missing.
        return JSON.parseObject(reply);
    }
}
