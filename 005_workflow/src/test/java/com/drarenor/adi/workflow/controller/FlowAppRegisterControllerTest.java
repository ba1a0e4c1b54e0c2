/*
 * Exercises the app registration endpoints end to end: checking and registering system codes,
 * listing and reading details, editing names and variables, refusing deletion while a scene
 * exists, and managing single variables by varKey. Each test works in its own tenant, so counts
 * such as one listed app or three paged variables include only rows the test itself created.
 * Assertions cover both the JSON replies and the rows in flow_app_register and flow_app_var.
 */
package com.drarenor.adi.workflow.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarenor.adi.workflow.WorkflowTestSupport;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

class FlowAppRegisterControllerTest extends WorkflowTestSupport {

    /**
     * Fails at once with the full reply if the detail read is not code 200, then returns the data
     * object.
     */
    private JSONObject detail(String id) {
        JSONObject reply = get("/app/queryAppRegDetail?id=" + id);
        assertEquals(200, reply.getIntValue("code"), reply.toJSONString());
        return reply.getJSONObject("data");
    }

    /**
     * Collectors.toMap throws on a repeated varKey, so a detail that lists one key twice fails the
     * test here.
     */
    private static Map<String, String> vars(JSONObject app) {
        return app.getJSONArray("flowAppVarVOList").toJavaList(JSONObject.class).stream()
                .collect(Collectors.toMap(v -> v.getString("varKey"), v -> v.getString("varName")));
    }

    /**
     * The first ten apps of this tenant, enough for tests that register at most two.
     */
    private JSONArray list() {
        return post("/app/queryAppRegList", Map.of("pageNum", 1, "pageSize", 10)).getJSONObject("data").getJSONArray("records");
    }

    @Test
    void requestWithoutUserIdOrTokenGets401() {
        HttpHeaders headers = new HttpHeaders();
        // No headers at all, not even a content type.
        JSONObject reply = exchange(HttpMethod.POST, "/app/queryAppRegList", "{}", headers);
        // The 401 is the code field inside the JSON body.
        assertEquals(401, reply.getIntValue("code"));
        assertEquals("权限认证失败。", reply.getString("message"));
    }

    @Test
    void registeredAppIsListedAndReadWithItsVariablesAndSecret() {
        String code = unique("SYS");
        // true means the code is still free, and it turns false once the app is registered.
        assertTrue(get("/app/checkSystemCode?systemCode=" + code).getBoolean("data"));
        String id = register("请假系统", code);
        assertFalse(get("/app/checkSystemCode?systemCode=" + code).getBoolean("data"));

        JSONArray records = list();
        // Exactly one, because the fresh tenant holds only this app.
        assertEquals(1, records.size());
        assertEquals(code, records.getJSONObject(0).getString("systemCode"));

        JSONObject app = detail(id);
        // Both registered variables come back, including the one sent with only a name and a key.
        assertEquals(Map.of("days", "天数", "reason", "原因"), vars(app));
        // The optional columns are checked in the table itself, as the detail view is only
        // compared by key and name.
        assertEquals(Map.of("data_type", "number", "is_required", "1", "view_key", "days_view"),
                jdbc.queryForMap("select data_type, is_required, view_key from flow_app_var where app_id = ? and var_key = 'days'", app.getString("appId")));
        // The secret endpoint returns the same secret the detail shows.
        assertEquals(app.getString("appSecret"), get("/app/queryAppSecret?id=" + id).getString("data"));
        assertNotNull(app.getString("appSecret"));
    }

    @Test
    void modifyKeepsChangesRemovesAndAddsVariables() {
        String code = unique("SYS");
        String id = register("报销系统", code);
        JSONObject app = detail(id);
        // days is renamed, dept is new and reason is left out of the list.
        JSONObject reply = post("/app/modifyAppReg", Map.of("id", Long.valueOf(id), "systemName", "报销系统", "systemCode", code,
                "appId", app.getString("appId"), "remark", "改过",
                "flowAppVarVOList", List.of(Map.of("varName", "天数（改）", "varKey", "days"), Map.of("varName", "部门", "varKey", "dept"))));
        assertEquals(200, reply.getIntValue("code"), reply.toJSONString());

        JSONObject modified = detail(id);
        assertEquals("改过", modified.getString("remark"));
        // The detail shows the renamed and added variables only.
        assertEquals(Map.of("days", "天数（改）", "dept", "部门"), vars(modified));
        // The dropped variable keeps its row with del_flag 1, which is why queryForObject still
        // finds it.
        assertEquals("1", jdbc.queryForObject("select del_flag from flow_app_var where app_id = ? and var_key = 'reason'",
                String.class, app.getString("appId")));
    }

    @Test
    void modifyTakesAFreeNameButNotAnotherAppsAndKeepsVariablesWithoutAList() {
        String code = unique("SYS");
        String id = register("旧名称", code);
        // A second app in the same tenant whose name the first app will later try to take.
        register("别的系统", unique("SYS"));
        String appId = appIdOf(id);
        // Sends no flowAppVarVOList, which must leave the variables unchanged.
        JSONObject renamed = post("/app/modifyAppReg", Map.of("id", Long.valueOf(id), "systemName", "新名称", "systemCode", code, "appId", appId));
        assertEquals(200, renamed.getIntValue("code"), renamed.toJSONString());
        JSONObject app = detail(id);
        assertEquals("新名称", app.getString("systemName"));
        assertEquals(Map.of("days", "天数", "reason", "原因"), vars(app));

        JSONObject taken = post("/app/modifyAppReg", Map.of("id", Long.valueOf(id), "systemName", "别的系统", "systemCode", code, "appId", appId));
        // Business errors put their text in msg, while IAM errors in UserInterceptorTest use
        // message.
        assertEquals("应用名称重复", taken.getString("msg"));
    }

    @Test
    void deleteIsRefusedWhileTheAppHasAScene() {
        String id = register("采购系统", unique("SYS"));
        String appId = detail(id).getString("appId");
        // A live scene with a null status is enough to block deletion.
        insertScene(appId, "CG100", null, tenant);

        JSONObject refused = get("/app/delRegAppInfo?id=" + id);
        // The refusal comes back as code 500 with its reason.
        assertEquals(500, refused.getIntValue("code"));
        assertEquals("该应用存在关联场景不可删除", refused.getString("msg"));

        // Flagging the scene deleted lifts the block, which shows that flagged scenes are ignored.
        jdbc.update("update flow_scene set del_flag = '1' where app_id = ?", appId);
        assertEquals(200, get("/app/delRegAppInfo?id=" + id).getIntValue("code"));
        // A deleted app no longer appears in the list.
        assertTrue(list().isEmpty());
    }

    @Test
    void appVariablesAreAddedPagedListedReadAndDeleted() {
        String appId = detail(register("合同系统", unique("SYS"))).getString("appId");
        assertEquals(200, post("/app/addAppVar", Map.of("appId", appId, "varName", "金额", "varKey", "amount")).getIntValue("code"));

        // A key that is already used in the same app is refused even under a different name.
        JSONObject duplicate = post("/app/addAppVar", Map.of("appId", appId, "varName", "金额2", "varKey", "amount"));
        assertEquals("该应用下已存在同名变量", duplicate.getString("msg"));
        // A name of only a space counts as empty.
        assertEquals("变量名称不能为空", post("/app/addAppVar", Map.of("appId", appId, "varName", " ", "varKey", "x")).getString("msg"));

        // A page size of 0 is refused before any query runs.
        assertEquals("页码或每页大小必须大于0", post("/app/queryAppVarPage", Map.of("pageNum", 1, "pageSize", 0)).getString("msg"));
        JSONObject page = post("/app/queryAppVarPage", Map.of("pageNum", 1, "pageSize", 2)).getJSONObject("data");
        // Total is 3: days and reason from register plus amount, and a page size of 2 returns two
        // of them.
        assertEquals(3, page.getIntValue("total"));
        assertEquals(2, page.getJSONArray("records").size());

        Set<String> keys = get("/app/queryAppVarList?appId=" + appId).getJSONArray("data").toJavaList(JSONObject.class)
                .stream().map(v -> v.getString("varKey")).collect(Collectors.toSet());
        assertEquals(Set.of("days", "reason", "amount"), keys);
        // varKey alone finds the variable, since amount exists in only one app of this tenant.
        assertEquals("金额", get("/app/queryAppVarDetail?varKey=amount").getJSONObject("data").getString("varName"));

        assertEquals(200, get("/app/delAppVar?varKey=amount").getIntValue("code"));
        // After the delete, only days and reason remain in the list.
        assertEquals(2, get("/app/queryAppVarList?appId=" + appId).getJSONArray("data").size());
        assertEquals("变量Key不能为空", get("/app/delAppVar?varKey=").getString("msg"));
        // Re-adding amount after its delete succeeds, so the duplicate check ignores flagged rows.
        assertEquals(200, post("/app/addAppVar", Map.of("appId", appId, "varName", "金额", "varKey", "amount")).getIntValue("code"));
    }

    /**
     * Both apps get a days variable from register, so varKey alone is ambiguous and the appId
     * header decides which one is meant.
     */
    @Test
    void aKeyOfTwoAppsIsReadAndDeletedForTheAppInTheAppIdHeader() {
        String first = appIdOf(register("甲系统", unique("SYS")));
        String second = appIdOf(register("乙系统", unique("SYS")));
        HttpHeaders headers = gatewayHeaders();
        // Only the first app is named in the header.
        headers.set("appId", first);
        JSONObject detail = exchange(HttpMethod.GET, "/app/queryAppVarDetail?varKey=days", null, headers);
        assertEquals(first, detail.getJSONObject("data").getString("appId"), detail.toJSONString());
        assertEquals(200, exchange(HttpMethod.GET, "/app/delAppVar?varKey=days", null, headers).getIntValue("code"));

        String flags = "select del_flag from flow_app_var where var_key = 'days' and app_id = ?";
        // The first app's days row is flagged deleted while the second app's row stays live.
        assertEquals("1", jdbc.queryForObject(flags, String.class, first));
        assertEquals("0", jdbc.queryForObject(flags, String.class, second));
    }
}
