/*
 * Exposes HTTP endpoints under /openapi for outside callers: switching a scene, starting a flow
 * and triggering a callback. Each handler hands its work to one of two injected services and
 * returns a ResultBase. The flow-start handler turns service failures into a failed result rather
 * than letting them escape.
 */
package com.drarenor.adi.workflow.controller.api;

import cn.hutool.core.convert.Convert;

import com.drarenor.adi.commons.exception.ServiceException;
import com.drarenor.adi.wf.dto.base.ResultBase;
import com.drarenor.adi.wf.dto.flw.FlwSceneDTO;
import com.drarenor.adi.wf.dto.flw.StartFlwDTO;
import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.common.domain.dto.StartProcessReturnDTO;
import com.drarenor.adi.workflow.service.ApiCommonService;
import com.drarenor.adi.workflow.service.IFlwTaskService;

import io.swagger.annotations.Api;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 外部服务接口
 */
@Api(tags = "外部服务接口——指标中心")
@RestController
@RequestMapping("/openapi")
@AllArgsConstructor
public class OpenApiController {
    public static final Logger logger = LoggerFactory.getLogger(OpenApiController.class);

    /**
     * Both services come in through the Lombok-generated constructor, so Spring injects them once
     * and they are never reassigned.
     */
    private final ApiCommonService apiCommonService;
    private final IFlwTaskService flwTaskService;

    /**
     * 切换场景
     *
     * @param flwScene        输入参数对象
     * @param servletRequest  HTTP请求
     */
    @PostMapping("/scene/switch")
    public ResultBase<Boolean> switchScene(@RequestBody FlwSceneDTO flwScene, HttpServletRequest servletRequest) {
        // The method is passed as the string "POST" together with the raw request, so the service
        // gets the request context along with the payload.
        return apiCommonService.switchScene(flwScene, servletRequest, HttpMethod.POST.toString());
    }

    /**
     * 开始流程
     *
     */
    @PostMapping("/flow/start")
    public ResultBase<Void> startFlw(@Valid @RequestBody StartFlwDTO startFlw) {
        Result<Long> result;
        try {
            //返回参数取流程实例ID
            StartProcessReturnDTO returnDTO = flwTaskService.startFlw(startFlw);
            // Only the process instance ID is kept from the service's return object; its other
            // fields are dropped.
            Long instanceId = returnDTO.getProcessInstanceId();
            result = Result.ok(instanceId);
        } catch (ServiceException e) {
            // Only ServiceException becomes a failed result carrying its message; any other
            // exception leaves the method and goes to Spring's handling.
            logger.error(e.getMessage(), e);
            result = Result.fail(e.getMessage());
        }
        // Hutool's Convert builds a ResultBase from the Result, so the success and failure
        // branches share one return path.
        return Convert.convert(ResultBase.class, result);
    }

    /**
     * 接口回调接口
     *
     * @return 固定返回null
     */
    @GetMapping("/flow/callback")
    public ResultBase<Void> testCallBack() {
        // The handler returns null whenever this call completes.
        apiCommonService.testCallBack();
        return null;
    }
}
