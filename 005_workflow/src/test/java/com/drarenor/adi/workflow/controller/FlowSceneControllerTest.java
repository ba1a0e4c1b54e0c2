/*
 * Checks the scene endpoints under /scence end to end. Each test registers an app, then drives the
 * add, list, detail, modify, delete, approving-check and cascade calls through the HTTP helpers of
 * WorkflowTestSupport. It reads the code, msg and data of each JSON reply. States these tests do
 * not create through the API are written straight into the tables with jdbc under the test tenant:
 * a scene bound to a definition, a running flow instance and a deleted binding. The lifecycle test
 * moves a flow instance from status '1' to '2' to show which edits are refused while a flow is in
 * approval.
 */
package com.drarenor.adi.workflow.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.drarenor.adi.workflow.WorkflowTestSupport;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class FlowSceneControllerTest extends WorkflowTestSupport {

    /**
     * Always sends status "0". The whole reply comes back so callers can read both code and msg.
     */
    private JSONObject addScene(String appId, String sceneName) {
        return post("/scence/addScene", Map.of("appId", appId, "sceneName", sceneName, "status", "0"));
    }

    /**
     * Only the first page of ten is read, so the size checks below hold only while the listing
     * returns at most ten scenes.
     */
    private List<JSONObject> scenes() {
        return post("/scence/querySceneList", Map.of("pageNum", 1, "pageSize", 10)).getJSONObject("data")
                .getJSONArray("records").toJavaList(JSONObject.class);
    }

    /**
     * Writes the scene-to-definition link row by hand with del_flag '0' and the definition id as a
     * string. No flow_definition row is created for it.
     */
    private void bindDefinition(String appId, String sceneId, long definitionId) {
        jdbc.update("insert into flow_scene_def_rel (id, app_id, scene_id, definition_id, del_flag, tenant_id) values (?, ?, ?, ?, '0', ?)",
                newId(), appId, sceneId, String.valueOf(definitionId), tenant);
    }

    @Test
    void scenesAreAddedReadModifiedAndDeletedUnlessAFlowIsApproving() {
        String appId = appIdOf(register("请假系统", unique("SYS")));
        // The app picker must offer exactly the app registered above, so any other app visible to
        // this tenant fails the test.
        List<String> choices = post("/scence/querySceneAppInfoList", null).getJSONArray("data").toJavaList(JSONObject.class)
                .stream().map(app -> app.getString("appId")).collect(Collectors.toList());
        assertEquals(List.of(appId), choices);

        assertEquals(200, addScene(appId, "请假审批").getIntValue("code"));
        assertEquals(200, addScene(appId, "leave").getIntValue("code"));
        List<JSONObject> scenes = scenes();
        assertEquals(2, scenes.size());
        JSONObject leave = scenes.stream().filter(s -> "leave".equals(s.getString("sceneName"))).findFirst().orElseThrow();
        // Codes are expected as a prefix taken from the name plus three digits. "leave" must give
        // LEA and three digits, and the Chinese name must give QJSP and three digits.
        assertTrue(leave.getString("sceneCode").matches("LEA\\d{3}"));
        assertTrue(scenes.stream().anyMatch(s -> s.getString("sceneCode").matches("QJSP\\d{3}")));
        // The body carried no creator, tenant or app name, so the listing must fill these in
        // itself.
        assertEquals("zhangsan", leave.getString("createBy"));
        assertEquals(tenant, leave.getString("tenantId"));
        assertEquals("请假系统", leave.getString("appName"));

        String sceneId = leave.getString("id");
        JSONObject detail = get("/scence/querySceneDetail?id=" + sceneId).getJSONObject("data");
        assertEquals("请假系统", detail.getString("appName"));

        // With no definition bound the check answers true, and after the binding below it answers
        // false. The cascade test relies on the same meaning.
        assertTrue(get("/scence/checkSceneIsExistApprovingTasks?secneId=" + sceneId).getBoolean("data"));
        long definitionId = newId();
        bindDefinition(appId, sceneId, definitionId);
        assertFalse(get("/scence/checkSceneIsExistApprovingTasks?secneId=" + sceneId).getBoolean("data"));

        // Modifying succeeds while the bound definition has no flow instance.
        JSONObject modified = post("/scence/modifySceneInfo", Map.of("id", sceneId, "sceneName", "leave2", "status", "1"));
        assertEquals(200, modified.getIntValue("code"), modified.toJSONString());
        assertEquals("leave2", get("/scence/querySceneDetail?id=" + sceneId).getJSONObject("data").getString("sceneName"));

        // A flow_instance of the bound definition with flow_status '1' counts as in approval.
        // Modify is refused with the 500 message checked below, and delete is refused too.
        long instanceId = newId();
        jdbc.update("insert into flow_instance (id, definition_id, flow_status, del_flag, tenant_id) values (?, ?, '1', '0', ?)",
                instanceId, definitionId, tenant);
        JSONObject refusedModify = post("/scence/modifySceneInfo", Map.of("id", sceneId, "sceneName", "leave3"));
        assertEquals(500, refusedModify.getIntValue("code"));
        assertTrue(refusedModify.getString("msg").contains("存在正在流程审批中的记录"), refusedModify.toJSONString());
        assertEquals(500, get("/scence/delScene?id=" + sceneId).getIntValue("code"));

        // Moving the instance to status '2' lifts the block, so the delete passes and the listing
        // drops from two scenes to one.
        jdbc.update("update flow_instance set flow_status = '2' where id = ?", instanceId);
        assertEquals(200, get("/scence/delScene?id=" + sceneId).getIntValue("code"));
        assertEquals(1, scenes().size());
    }

    @Test
    void aSceneCodeTakenInTheTenantIsRefused() {
        String appId = appIdOf(register("编码系统", unique("SYS")));
        // Fills BM100 through BM999, which are all 900 three-digit codes of that prefix. A new
        // scene named 编码, whose code must start with BM, then has no free code left and is
        // refused.
        for (int number = 100; number < 1000; number++) {
            insertScene(appId, "BM" + number, null, tenant);
        }
        assertEquals("场景编码已存在，请使用其他编码", addScene(appId, "编码").getString("msg"));
    }

    @Test
    void cascadeFlagsExactlyTheScenesADefinitionUses() {
        String appId = appIdOf(register("差旅系统", unique("SYS")));
        addScene(appId, "出差");
        addScene(appId, "报销");
        List<JSONObject> scenes = scenes();
        // Which scene comes first depends on the list order; the test only needs one id of each.
        String usedId = scenes.get(0).getString("id");
        bindDefinition(appId, usedId, newId());
        String unboundId = scenes.get(1).getString("id");
        bindDefinition(appId, unboundId, newId());
        // Soft-deleting the second link makes that scene count as unbound again. The approving
        // check then answers true, and the cascade must mark the scene "0".
        jdbc.update("update flow_scene_def_rel set del_flag = '1' where scene_id = ?", unboundId);
        assertTrue(get("/scence/checkSceneIsExistApprovingTasks?secneId=" + unboundId).getBoolean("data"));

        JSONObject cascade = get("/scence/def/rel/cascade").getJSONObject("data");
        assertEquals(appId, cascade.getJSONArray("flowAppRegisterDRVOList").getJSONObject(0).getString("appId"));
        // toMap throws on a repeated id. Comparing with a two-entry map also checks that no other
        // scene is listed.
        Map<String, String> isUseById = cascade.getJSONArray("flowSceneDRVOList").toJavaList(JSONObject.class).stream()
                .collect(Collectors.toMap(s -> s.getString("id"), s -> s.getString("isUse")));
        assertEquals(Map.of(usedId, "1", unboundId, "0"), isUseById);
    }
}
