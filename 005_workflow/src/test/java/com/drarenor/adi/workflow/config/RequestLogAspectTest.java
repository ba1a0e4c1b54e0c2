/*
 * Makes one real HTTP call to the app register list and checks that the log written to standard
 * output names the controller class and method that handled it.
 */
package com.drarenor.adi.workflow.config;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarenor.adi.workflow.WorkflowTestSupport;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/** The commons RequestLogAspect, which WorkflowTestSupport turns on with log-aspect.enabled. */
@ExtendWith(OutputCaptureExtension.class)
class RequestLogAspectTest extends WorkflowTestSupport {

    @Test
    void controllerCallsAreLogged(CapturedOutput output) {
        // Asks for a one-row page. Only the log line matters here, not the reply.
        post("/app/queryAppRegList", Map.of("pageNum", 1, "pageSize", 1));
        // The whole captured output is the failure message, so a miss shows what was actually
        // logged.
        assertTrue(output.getOut().contains("FlowAppRegisterController.queryAppRegList"), output.getOut());
    }
}
