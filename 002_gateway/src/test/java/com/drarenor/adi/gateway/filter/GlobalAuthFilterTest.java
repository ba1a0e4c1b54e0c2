/*
 * Runs the gateway on a random port and drives it over HTTP, with an IamStubServer answering token
 * lookups and a local backend that echoes the request path and identity headers as JSON.
 * DynamicPropertySource points the gateway's IAM host and workflow route at these two servers, so
 * both must already be listening when the Spring context is built, which the static initializer
 * ensures. The tests check that a known token, in a header or in the query, reaches the backend
 * with the caller's identity, and that a missing or unknown token gets 401 unless the path is
 * whitelisted.
 */
package com.drarenor.adi.gateway.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarenor.adi.stub.iam.IamStubServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The gateway in front of a local backend that echoes the identity headers it receives, with the
 * IAM stand-in answering as IAM.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class GlobalAuthFilterTest {

    private static final HttpServer IAM;
    private static final HttpServer BACKEND;

    static {
        try {
            // Port 0 lets the OS choose a free port; the actual ports are read back through
            // getAddress() when the properties are registered.
            IAM = IamStubServer.start(0);
            BACKEND = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Echoes the path and each identity header; a header the gateway did not forward comes
            // back as null.
            BACKEND.createContext("/", exchange -> {
                JSONObject echo = new JSONObject();
                echo.put("path", exchange.getRequestURI().getPath());
                for (String name : new String[]{"userId", "userName", "tenantSid", "tenantName", "token"}) {
                    echo.put(name, exchange.getRequestHeaders().getFirst(name));
                }
                byte[] body = echo.toJSONString().getBytes(StandardCharsets.UTF_8);
                // The length must be declared before the body is written, and close() ends the
                // exchange so the client receives the full reply.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            BACKEND.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void properties(DynamicPropertyRegistry registry) {
        // Resolved lazily, after the static block has started both servers.
        registry.add("iam.api.host", () -> "http://127.0.0.1:" + IAM.getAddress().getPort());
        registry.add("workflow.url", () -> "http://127.0.0.1:" + BACKEND.getAddress().getPort());
    }

    @LocalServerPort
    private int port;

    /**
     * Sends a GET, adds the token header only when one is given, and parses the body as JSON
     * whatever the status.
     */
    private JSONObject send(String pathAndQuery, String token) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + pathAndQuery));
        if (token != null) {
            request.header("token", token);
        }
        return JSON.parseObject(HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body());
    }

    @Test
    void knownTokenInHeaderOrQueryReachesTheBackendWithTheIdentity() throws Exception {
        JSONObject echo = send("/app/queryAppRegList", "token-zhangsan");
        assertEquals("zhangsan", echo.getString("userId"));
        // The user name arrives URL-encoded, so it is decoded before comparing.
        assertEquals("张三", URLDecoder.decode(echo.getString("userName"), StandardCharsets.UTF_8));
        assertEquals("1001", echo.getString("tenantSid"));
        // The tenant name arrives Base64-encoded over UTF-8 bytes.
        assertEquals("演示租户", new String(Base64.getDecoder().decode(echo.getString("tenantName")), StandardCharsets.UTF_8));
        assertEquals("token-zhangsan", echo.getString("token"));

        // Same check with the token passed as a query parameter instead of a header.
        assertEquals("lisi", send("/scence/querySceneList?token=token-lisi", null).getString("userId"));
    }

    @Test
    void missingOrUnknownTokenGets401AndWhiteListedPathsPass() throws Exception {
        // The refusal is read from the JSON body's code field; the HTTP status itself is not
        // asserted.
        assertEquals(401, send("/app/queryAppRegList", null).getIntValue("code"));
        JSONObject refused = send("/app/queryAppRegList", "no-such-token");
        assertEquals(401, refused.getIntValue("code"));
        assertEquals("权限认证失败。", refused.getString("msg"));

        // The whitelisted path reaches the backend with no token, and no identity header is added.
        JSONObject open = send("/openapi/scene/switch", null);
        assertEquals("/openapi/scene/switch", open.getString("path"));
        assertEquals(null, open.getString("userId"));
    }
}
