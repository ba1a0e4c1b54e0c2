package com.drarenor.adi.wf.sdk.feign;

import com.drarenor.adi.wf.dto.base.ResultBase;
import com.drarenor.adi.wf.dto.flw.FlwSceneDTO;
import com.drarenor.adi.wf.dto.flw.StartFlwDTO;
import com.drarenor.adi.wf.sdk.config.SignedFeignConfig;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Feign client for workflow API calls with request signing.
 * All requests will automatically include signature headers.
 */
@FeignClient(
    name = "adi-workflow",
    url = "${workflow.api.url:}",
    configuration = SignedFeignConfig.class
)
public interface FlowFeignClient {

    /**
     * Send scene switch notification to the workflow service.
     */
    @PostMapping("/openapi/scene/switch")
    ResultBase<Boolean> sceneSwitch(@RequestBody FlwSceneDTO sceneDTO);

    /**
     * Start workflow instance via the workflow API.
     */
    @PostMapping("/openapi/flow/start")
    ResultBase<Long> startFlw(@RequestBody StartFlwDTO startDTO);
}
