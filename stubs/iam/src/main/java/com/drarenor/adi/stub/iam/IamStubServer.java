// Stand-in for the IAM sign-in (identity) service, for local running and testing only.
// It answers only the endpoints the project's IamServiceInvoker calls, and every answer is
// looked up from the data file iam-data.json (on the classpath) for what was asked.
package com.drarenor.adi.stub.iam;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

public class IamStubServer {

    private static final String PREFIX = "/api/iam/v2";
    private static final String USER_HEADER = "digi-middleware-auth-user";

    /** An HTTP error reply: status code plus IAM errorCode / errorMessage body. */
    static final class IamError extends RuntimeException {
        final int status;
        final String code;

        IamError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    interface Route {
        Object handle(JSONObject body, JSONObject token) throws Exception;
    }

    private final JSONObject data;
    private final KeyPair serverKeys;
    /** token string -> {token, userId, tenantSid, tenantName}, in insertion order. */
    private final Map<String, JSONObject> tokens = Collections.synchronizedMap(new LinkedHashMap<>());
    /** clientEncryptPublicKey string -> AES key handed out for it. */
    private final Map<String, String> aesKeys = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> needsToken = new HashMap<>();

    IamStubServer(JSONObject data) throws Exception {
        this.data = data;
        this.serverKeys = IamCrypto.newRsaKeyPair();
        list("tokens").forEach(t -> tokens.put(t.getString("token"), t));
        route("POST", "/identity/token/analyze", true, this::analyzeToken);
        route("POST", "/permission/user/all", true, this::userPermissions);
        route("POST", "/query/user", true, this::queryUser);
        route("GET", "/user/simple", true, (b, t) -> publicUsers(list("users")));
        route("POST", "/association/userinrole", true, this::usersInRole);
        route("POST", "/org/userinorg", true, this::usersInOrg);
        route("GET", "/role/simple", true, (b, t) -> simpleRoles());
        route("GET", "/org/cascade", true, (b, t) -> obj("defaultOrgAspect", orgTree(list("orgs"))));
        route("GET", "/identity/publickey", false, (b, t) -> obj("publicKey", IamCrypto.toBase64(serverKeys.getPublic())));
        route("POST", "/identity/aeskey", false, this::aesKey);
        route("POST", "/identity/login", false, this::login);
    }

    public static HttpServer start(int port) throws Exception {
        JSONObject data;
        try (InputStream in = IamStubServer.class.getResourceAsStream("/iam-data.json")) {
            if (in == null) {
                throw new IllegalStateException("iam-data.json not found on the classpath");
            }
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        }
        IamStubServer stub = new IamStubServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::serve);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("iam.port", "8099"));
        HttpServer server = start(port);
        System.out.println("IAM stub listening on http://127.0.0.1:" + server.getAddress().getPort() + PREFIX);
    }

    private void route(String method, String path, boolean tokenRequired, Route route) {
        routes.put(method + " " + PREFIX + path, route);
        needsToken.put(method + " " + PREFIX + path, tokenRequired);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        int status = 200;
        Object reply;
        try {
            Route route = routes.get(key);
            if (route == null) {
                throw new IamError(404, "404", "接口不存在: " + key);
            }
            JSONObject token = needsToken.get(key) ? requireToken(exchange.getRequestHeaders().getFirst(USER_HEADER)) : null;
            reply = route.handle(readBody(exchange), token);
        } catch (IamError e) {
            status = e.status;
            reply = obj("errorCode", e.code, "errorMessage", e.getMessage());
        } catch (Exception e) {
            status = 500;
            reply = obj("errorCode", "500", "errorMessage", "stub error: " + e);
        }
        byte[] bytes = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println("[iam-stub] " + key + " -> " + status);
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JSONObject();
        }
        try {
            JSONObject body = JSON.parseObject(text);
            return body == null ? new JSONObject() : body;
        } catch (RuntimeException e) {
            throw new IamError(400, "400", "请求体不是合法的 JSON 对象");
        }
    }

    private JSONObject requireToken(String token) {
        JSONObject found = token == null ? null : tokens.get(token.trim());
        if (found == null) {
            throw new IamError(401, "21001", "用户令牌无效或已过期");
        }
        return found;
    }

    // ---------------------------------------------------------------- endpoints

    private Object analyzeToken(JSONObject body, JSONObject token) {
        JSONObject user = findBy(list("users"), "id", token.getString("userId"));
        return obj("id", token.getString("userId"), "sid", user == null ? null : user.get("sid"),
                "name", user == null ? null : user.get("name"),
                "tenantSid", token.get("tenantSid"), "tenantName", token.get("tenantName"));
    }

    private Object userPermissions(JSONObject body, JSONObject token) {
        String userId = body.getString("userId");
        if (userId == null || userId.isBlank()) {
            userId = token.getString("userId");
        }
        JSONArray roles = new JSONArray();
        for (JSONObject role : list("roles")) {
            if (role.getJSONArray("members").contains(userId)) {
                roles.add(obj("sid", role.get("sid"), "id", role.get("id"), "name", role.get("name"),
                        "tenantSid", token.get("tenantSid")));
            }
        }
        return obj("query", obj("userId", userId, "tenantSid", token.get("tenantSid")), "result", obj("roles", roles));
    }

    private Object queryUser(JSONObject body, JSONObject token) {
        JSONObject user = findBy(list("users"), "id", body.getString("userId"));
        if (user == null) {
            throw new IamError(404, "20004", "用户不存在");
        }
        return obj("user", publicUser(user));
    }

    private Object usersInRole(JSONObject body, JSONObject token) {
        String roleId = body.getString("roleId");
        JSONObject role = findBy(list("roles"), "sid", roleId);
        role = role != null ? role : findBy(list("roles"), "id", roleId);
        return role == null ? new JSONArray() : members(role.getJSONArray("members"));
    }

    private Object usersInOrg(JSONObject body, JSONObject token) {
        JSONObject org = findOrg(list("orgs"), body.getString("orgSid"));
        return org == null ? new JSONArray() : members(org.getJSONArray("members"));
    }

    private Object aesKey(JSONObject body, JSONObject token) {
        String encrypted = body.getString("clientEncryptPublicKey");
        if (encrypted == null || encrypted.isBlank()) {
            throw new IamError(400, "400", "缺少 clientEncryptPublicKey");
        }
        try {
            byte[] plain = IamCrypto.rsa(Cipher.DECRYPT_MODE, serverKeys.getPrivate(), Base64.getDecoder().decode(encrypted));
            String clientPublicKey = new String(plain, StandardCharsets.UTF_8);
            String aesKey = IamCrypto.randomAlnum(16);
            byte[] sealed = IamCrypto.rsa(Cipher.ENCRYPT_MODE, IamCrypto.publicKeyFromBase64(clientPublicKey),
                    aesKey.getBytes(StandardCharsets.UTF_8));
            aesKeys.put(encrypted, aesKey);
            return obj("encryptAesKey", Base64.getEncoder().encodeToString(sealed));
        } catch (Exception e) {
            throw new IamError(400, "400", "clientEncryptPublicKey 无法解密");
        }
    }

    private Object login(JSONObject body, JSONObject ignored) {
        String aesKey = body.getString("clientEncryptPublicKey") == null ? null : aesKeys.get(body.getString("clientEncryptPublicKey"));
        if (aesKey == null) {
            throw new IamError(401, "21001", "用户令牌无效或已过期");
        }
        IamError badLogin = new IamError(401, "21002", "账号或密码错误，请重新输入");
        String password;
        try {
            String iv = "token".equals(body.getString("identityType")) ? data.getString("aesIv") : null;
            password = IamCrypto.aesDecrypt(String.valueOf(body.getString("passwordHash")), aesKey, iv);
        } catch (Exception e) {
            throw badLogin;
        }
        JSONObject user = findBy(list("users"), "id", body.getString("userId"));
        if (user == null || user.getBooleanValue("disabled") || !password.equals(user.getString("password"))) {
            throw badLogin;
        }
        JSONObject tenant = findBy(list("tenants"), "tenantSid", body.getString("tenantId"));
        if (tenant == null) {
            JSONObject first = firstTokenOf(user.getString("id"));
            tenant = first != null ? findBy(list("tenants"), "tenantSid", first.getString("tenantSid")) : null;
        }
        if (tenant == null) {
            tenant = list("tenants").get(0);
        }
        String newToken = "token-" + UUID.randomUUID();
        tokens.put(newToken, obj("token", newToken, "userId", user.getString("id"),
                "tenantSid", tenant.get("tenantSid"), "tenantName", tenant.get("tenantName")));
        return obj("token", newToken, "userId", user.getString("id"), "tenantSid", tenant.get("tenantSid"));
    }

    // ---------------------------------------------------------------- data look-ups

    private List<JSONObject> list(String name) {
        return objects(data.getJSONArray(name));
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> result = new ArrayList<>();
        if (array != null) {
            array.forEach(o -> result.add((JSONObject) o));
        }
        return result;
    }

    /** First object whose field, compared as a string, equals value. */
    private static JSONObject findBy(List<JSONObject> items, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JSONObject item : items) {
            if (value.equals(item.getString(field))) {
                return item;
            }
        }
        return null;
    }

    private JSONObject firstTokenOf(String userId) {
        synchronized (tokens) {
            return findBy(new ArrayList<>(tokens.values()), "userId", userId);
        }
    }

    private static JSONObject findOrg(List<JSONObject> nodes, String keyOrId) {
        if (keyOrId == null) {
            return null;
        }
        for (JSONObject node : nodes) {
            if (keyOrId.equals(node.getString("key")) || keyOrId.equals(node.getString("id"))) {
                return node;
            }
            JSONObject hit = findOrg(objects(node.getJSONArray("children")), keyOrId);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    private static JSONArray orgTree(List<JSONObject> nodes) {
        JSONArray result = new JSONArray();
        for (JSONObject node : nodes) {
            result.add(obj("key", node.get("key"), "id", node.get("id"), "title", node.get("title"),
                    "children", orgTree(objects(node.getJSONArray("children")))));
        }
        return result;
    }

    private JSONArray members(JSONArray userIds) {
        List<JSONObject> users = list("users");
        users.removeIf(u -> userIds == null || !userIds.contains(u.getString("id")));
        return publicUsers(users);
    }

    private static JSONArray publicUsers(List<JSONObject> users) {
        JSONArray result = new JSONArray();
        users.forEach(u -> result.add(publicUser(u)));
        return result;
    }

    private static JSONObject publicUser(JSONObject u) {
        return obj("id", u.get("id"), "sid", u.get("sid"), "name", u.get("name"), "email", u.get("email"),
                "telephone", u.get("telephone"), "activated", u.get("activated"), "disabled", u.get("disabled"));
    }

    private JSONArray simpleRoles() {
        JSONArray result = new JSONArray();
        list("roles").forEach(r -> result.add(obj("sid", r.get("sid"), "id", r.get("id"), "name", r.get("name"))));
        return result;
    }

    /** Ordered JSON object from alternating key / value arguments. */
    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }
}
