/*
 * REST endpoints under /app for registered applications: system-code uniqueness checks, appId
 * lookup, reading and refreshing appSecret, and paged create, read, update and delete of
 * registrations. Every handler passes its input straight to FlowAppRegisterServiceImpl and returns
 * that service's Result unchanged, so all rules and error handling live in the service.
 */
package com.drarenor.adi.workflow.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.base.BaseController;
import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.common.entity.page.PageQuery;
import com.drarenor.adi.workflow.domain.vo.FlowAppRegisterUpdateVO;
import com.drarenor.adi.workflow.domain.vo.FlowAppRegisterVO;
import com.drarenor.adi.workflow.service.impl.FlowAppRegisterServiceImpl;

import io.swagger.annotations.Api;

import lombok.AllArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 应用注册Controller
 */
@Api(tags = "审批管理-应用注册")
@ConditionalOnEnable
@Validated
@RestController
@RequestMapping("/app")
@AllArgsConstructor
public class FlowAppRegisterController extends BaseController {

    public static final Logger logger = LoggerFactory.getLogger(FlowAppRegisterController.class);


    /**
     * Typed as the concrete implementation rather than an interface; Lombok's all-args constructor
     * makes this final field Spring's constructor-injection point.
     */
    private final FlowAppRegisterServiceImpl iFlowAppRegisterService;

    /**
     * 校验系统code是否唯一
     */
    @GetMapping("/checkSystemCode")
    public Result<Boolean> checkSystemCode(String systemCode) {
        // systemCode binds from the query parameter of the same name and is null when that
        // parameter is absent.
        return iFlowAppRegisterService.checkSystemCode(systemCode);
    }


    /**
     * 获取appId
     */
    @GetMapping("/getAppId")
    public Result<String> getAppId(String systemCode) {
        return iFlowAppRegisterService.getAppId(systemCode);
    }

    /**
     * 刷新appSecret
     */
    @GetMapping("/freshAppSecret")
    public Result<String> freshAppSecret(String appId) {
        // Keyed by appId, while queryAppSecret below is keyed by the registration id.
        return iFlowAppRegisterService.freshAppSecret(appId);
    }

    /**
     * 查看appSecret
     */
    @GetMapping("/queryAppSecret")
    public Result<String> queryAppSecret(String id) {
        return iFlowAppRegisterService.queryAppSecret(id);
    }

    /**
     * 保存应用注册
     */
    @PostMapping("/register")
    public Result<String> addRegister(@RequestBody @Validated FlowAppRegisterVO flowAppRegisterVO) {
        // @Validated runs bean validation on the body with the default group before the service is
        // called; a failing body never reaches addRegister.
        return iFlowAppRegisterService.addRegister(flowAppRegisterVO);
    }

    /**
     * 应用注册查询
     */
    @PostMapping("/queryAppRegList")
    public Result<IPage<FlowAppRegisterVO>> queryAppRegList(@RequestBody PageQuery pageQuery) {
        // Paging criteria come from the JSON body of a POST rather than from query parameters.
        return iFlowAppRegisterService.queryAppRegList(pageQuery);
    }

    /**
     * 注册信息详情
     */
    @GetMapping("/queryAppRegDetail")
    public Result<FlowAppRegisterVO> queryAppRegDetail(String id) {
        return iFlowAppRegisterService.queryAppRegDetail(id);
    }

    /**
     * 注册信息修改
     */
    @PostMapping("/modifyAppReg")
    public Result<String> modifyAppReg(@RequestBody FlowAppRegisterUpdateVO flowAppRegisterUpdateVO) {
        // The update body uses its own VO type, FlowAppRegisterUpdateVO, and is not annotated for
        // validation at this layer.
        return iFlowAppRegisterService.modifyAppReg(flowAppRegisterUpdateVO);
    }

    /**
     * 删除注册信息
     */
    @GetMapping("/delRegAppInfo")
    public Result<String> delRegAppInfo(String id) {
        // A GET deletes the registration identified by the id query parameter.
        return iFlowAppRegisterService.delRegAppInfo(id);
    }


}
