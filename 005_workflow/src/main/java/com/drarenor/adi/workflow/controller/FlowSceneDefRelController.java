/*
 * Exposes one GET endpoint that returns the scene-to-process-definition hierarchy as a
 * FlowSceneDefRelCascadeVO. It delegates to FlowSceneDefRelServiceImpl, injected through the
 * constructor.
 */
package com.drarenor.adi.workflow.controller;

import com.drarenor.adi.workflow.common.base.BaseController;
import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.domain.vo.FlowSceneDefRelCascadeVO;
import com.drarenor.adi.workflow.service.impl.FlowSceneDefRelServiceImpl;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 场景流程定义关系Controller
 */
@Api(tags = "审批管理-流程配置-场景关系")
@RestController
@RequestMapping("/scence/def/rel")
public class FlowSceneDefRelController extends BaseController {

    public static final Logger logger = LoggerFactory.getLogger(FlowSceneDefRelController.class);

    /**
     * The concrete service implementation rather than the IFlowSceneDefRelService interface that
     * FlowSceneController uses.
     */
    private final FlowSceneDefRelServiceImpl flowSceneDefRelService;

    /**
     * 查询场景-流程定义层级关系
     */
    @GetMapping("/cascade")
    public Result<FlowSceneDefRelCascadeVO> querySceneDefRelCascade() {
        // Takes no parameters, so the cascade is built entirely by the service from whatever scope
        // it applies.
        return flowSceneDefRelService.getFlowSceneDefRelCascade();
    }

    public FlowSceneDefRelController(final FlowSceneDefRelServiceImpl flowSceneDefRelService) {
        this.flowSceneDefRelService = flowSceneDefRelService;
    }
}
