/*
 * REST endpoints for application variables, also mapped under the /app prefix and kept apart from
 * the registration controller by distinct paths. Each handler forwards its argument to
 * IFlowAppVarService and returns that Result as is.
 */
package com.drarenor.adi.workflow.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.base.BaseController;
import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.common.entity.page.PageQuery;
import com.drarenor.adi.workflow.domain.vo.FlowAppVarVO;
import com.drarenor.adi.workflow.service.IFlowAppVarService;

import io.swagger.annotations.Api;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 应用变量Controller
 */
@Api(tags = "审批管理-应用变量")
@ConditionalOnEnable
@Validated
@RestController
@RequestMapping("/app")
@AllArgsConstructor
@Slf4j
public class FlowAppVarController extends BaseController {
    /**
     * Not final, yet still injected through the Lombok all-args constructor, which is the only
     * constructor.
     */
    private IFlowAppVarService flowAppVarService;

    /**
     * 新增应用变量
     */
    @PostMapping("/addAppVar")
    public Result<String> addAppVar(@RequestBody @Validated FlowAppVarVO flowAppVarVO) {
        // The body is bean-validated with the default group before it reaches the service.
        return flowAppVarService.addAppVar(flowAppVarVO);
    }

    /**
     * 查询应用变量-分页
     */
    @PostMapping("/queryAppVarPage")
    public Result<IPage<FlowAppVarVO>> queryAppVarPage(@RequestBody PageQuery pageQuery) {
        // Paged variant that takes the paging criteria in a POST body; queryAppVarList below
        // returns every variable for one appId without paging.
        return flowAppVarService.queryAppVarPage(pageQuery);
    }

    /**
     * 查询应用变量-全部
     */
    @GetMapping("/queryAppVarList")
    public Result<List<FlowAppVarVO>> queryAppVarList(String appId) {
        return flowAppVarService.queryAppVarList(appId);
    }

    /**
     * 查询应用变量详情
     */
    @GetMapping("/queryAppVarDetail")
    public Result<FlowAppVarVO> queryAppVarDetail(String varKey) {
        // Detail lookup and deletion are both keyed by varKey rather than by a record id.
        return flowAppVarService.queryAppVarDetail(varKey);
    }

    /**
     * 删除应用变量
     */
    @GetMapping("/delAppVar")
    public Result<String> delAppVar(String varKey) {
        // A GET with a varKey query parameter deletes that variable.
        return flowAppVarService.delAppVar(varKey);
    }


}
