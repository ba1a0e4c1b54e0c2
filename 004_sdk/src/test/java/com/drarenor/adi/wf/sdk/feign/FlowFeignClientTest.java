/*
 * Boots a minimal Spring context holding only FlowFeignClient and ApiSecurityProperties, points
 * workflow.api.url at an in-process HTTP server, and checks the signature added to outgoing
 * requests. The server records each request's headers and body in static lists and always replies
 * with a ResultBase whose data is true. @AfterEach empties those lists and the per-thread
 * SignContext so no test sees another's state. Each signature is checked with SignUtils.verifySign
 * against the settings secret, which shows that settings take precedence over SignContext, that a
 * request without a body is signed over zero bytes, and that a missing value fails before anything
 * is sent.
 */
package com.drarenor.adi.wf.sdk.feign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarenor.adi.wf.dto.base.ResultBase;
import com.drarenor.adi.wf.dto.flw.FlwSceneDTO;
import com.drarenor.adi.wf.sdk.config.ApiSecurityProperties;
import com.drarenor.adi.wf.sdk.context.SignContext;
import com.drarenor.adi.wf.sdk.interceptor.SignedRequestInterceptor;
import com.drarenor.adi.wf.sdk.utils.SignUtils;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import feign.Request;
import feign.RequestTemplate;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * FlowFeignClient as a calling system wires it, against a local server that records what it gets.
 * The settings hold all sign parameters but the scene code.
 */
@SpringBootTest(classes = FlowFeignClientTest.Wiring.class, webEnvironment = SpringBootTest.WebEnvironment.NONE, properties = {
        "workflow.api.system-code=SYS", "workflow.api.app-id=app-1", "workflow.api.app-secret=settings-secret"})
class FlowFeignClientTest {

    // Auto-configuration with only this Feign client and the sign properties; no web server starts
    // because the environment is NONE.
    @Configuration
    @EnableAutoConfiguration
    @EnableFeignClients(clients = FlowFeignClient.class)
    @EnableConfigurationProperties(ApiSecurityProperties.class)
    static class Wiring {
    }

    // Filled on the server thread and read at index 0 by each test, so they must be cleared after
    // every test.
    private static final List<Headers> HEADERS = new ArrayList<>();
    private static final List<byte[]> BODIES = new ArrayList<>();
    private static final HttpServer SERVER;

    static {
        try {
            // Port 0 takes a free port; its real value is read when the URL property is
            // registered.
            SERVER = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            SERVER.createContext("/", exchange -> {
                HEADERS.add(exchange.getRequestHeaders());
                BODIES.add(exchange.getRequestBody().readAllBytes());
                // A fixed reply that deserializes into ResultBase<Boolean> with data true.
                byte[] reply = "{\"code\":200,\"msg\":\"ok\",\"data\":true}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
            SERVER.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void url(DynamicPropertyRegistry registry) {
        // Only the URL is set dynamically; the other sign settings are fixed in the
        // @SpringBootTest properties.
        registry.add("workflow.api.url", () -> "http://127.0.0.1:" + SERVER.getAddress().getPort());
    }

    @Autowired
    private FlowFeignClient client;

    @Autowired
    private ApiSecurityProperties props;

    @AfterEach
    void clear() {
        // The ThreadLocal would otherwise carry this test's values into the next test run on the
        // same thread.
        SignContext.clear();
        HEADERS.clear();
        BODIES.clear();
    }

    // Request body whose system code and app id match the settings; the scene code QJ100 exists in
    // no setting and is supplied only through SignContext in the first test.
    private static FlwSceneDTO scene() {
        FlwSceneDTO dto = new FlwSceneDTO();
        dto.setToken("token-zhangsan");
        dto.setSystemCode("SYS");
        dto.setSceneCode("QJ100");
        dto.setAppId("app-1");
        return dto;
    }

    @Test
    void requestIsSignedWithSettingsBeforeSignContext() {
        // The context offers a different system code, app id and secret; because the signature
        // verifies with app-1 and settings-secret, the settings values win where both are present.
        SignContext.set("OTHER", "QJ100", "other-app", "context-secret");
        ResultBase<Boolean> reply = client.sceneSwitch(scene());
        assertEquals(Boolean.TRUE, reply.getData());

        Headers headers = HEADERS.get(0);
        // The Authorization value starts with "acs " followed by the app id from the settings.
        assertTrue(headers.getFirst("Authorization").startsWith("acs app-1:"));
        assertTrue(SignUtils.verifySign("POST", headers.getFirst("Content-Type"), BODIES.get(0), "app-1", "settings-secret",
                headers.getFirst("sign-timestamp"), headers.getFirst("sign-nonce"), headers.getFirst("Authorization")));
    }

    @Test
    void requestWithoutBodyIsSignedOverNoBytes() {
        SignContext.set("SYS", "QJ100", "app-1", "context-secret");
        // Applies the interceptor directly to a bare GET template, so nothing goes over the
        // network.
        RequestTemplate template = new RequestTemplate().method(Request.HttpMethod.GET);
        new SignedRequestInterceptor(props).apply(template);
        String[] headers = {"Content-Type", "sign-timestamp", "sign-nonce", "Authorization"};
        String[] values = new String[headers.length];
        for (int i = 0; i < headers.length; i++) {
            // Takes the first value of each header the interceptor set.
            values[i] = template.headers().get(headers[i]).iterator().next();
        }
        // An empty byte array stands for the absent body in the check.
        assertTrue(SignUtils.verifySign("GET", values[0], new byte[0], "app-1", "settings-secret", values[1], values[2], values[3]));
    }

    @Test
    void missingSignParameterThrowsBeforeSending() {
        // No SignContext is set and the settings lack a scene code, so the call throws.
        assertThrows(IllegalStateException.class, () -> client.sceneSwitch(scene()));
        // The server recorded nothing, so the failure happened before any request was sent.
        assertTrue(HEADERS.isEmpty());
    }
}
