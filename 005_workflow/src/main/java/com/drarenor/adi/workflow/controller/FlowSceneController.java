/*
 * REST endpoints under /scence for scene management. Most handlers forward to IFlowSceneService.
 * The application list comes from IFlowAppRegisterService, and the close check queries
 * scene-definition relations through IFlowSceneDefRelService. All three services are supplied
 * through the explicit constructor.
 */
package com.drarenor.adi.workflow.controller;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarenor.adi.workflow.annotation.AutoSetFields;
import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.base.BaseController;
import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.common.entity.page.PageQuery;
import com.drarenor.adi.workflow.domain.vo.FlowAppInfoVO;
import com.drarenor.adi.workflow.domain.vo.FlowSceneDefRelVO;
import com.drarenor.adi.workflow.domain.vo.FlowSceneVO;
import com.drarenor.adi.workflow.service.IFlowAppRegisterService;
import com.drarenor.adi.workflow.service.IFlowSceneDefRelService;
import com.drarenor.adi.workflow.service.IFlowSceneService;

import io.github.linpeilie.utils.CollectionUtils;
import io.swagger.annotations.Api;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 场景Controller
 */
@Api(tags = "审批管理-场景管理")
@ConditionalOnEnable
@Validated
@RestController
@RequestMapping("/scence")
public class FlowSceneController extends BaseController {


    public static final Logger logger = LoggerFactory.getLogger(FlowSceneController.class);

    private final  IFlowSceneService iFlowSceneService;
    private final IFlowAppRegisterService iFlowAppRegisterService;
    private final IFlowSceneDefRelService iFlowSceneDefRelService;

    /**
     * 查询场景应用列表
     */
    @PostMapping("/querySceneAppInfoList")
    public Result<List<FlowAppInfoVO>> getFlowAppInfoList(String tenantId) {
        // tenantId binds from a request or form parameter, not from a JSON body, even though the
        // mapping is POST.
        List<FlowAppInfoVO> flowAppInfoList = iFlowAppRegisterService.getFlowAppInfoList(tenantId);
        // The raw list is wrapped in a success Result here, unlike the other handlers, which
        // return the service's Result directly.
        return Result.success(flowAppInfoList);
    }

    /**
     * 新增场景
     */
    @PostMapping("/addScene")
    @AutoSetFields
    public Result<String> addScene(@RequestBody @Validated FlowSceneVO flowSceneVO) {
        // The body is validated with the default group, and @AutoSetFields is applied before the
        // service call.
        return iFlowSceneService.addScene(flowSceneVO);
    }

    /**
     * 场景列表分页查询
     */
    @PostMapping("/querySceneList")
    public Result<IPage<FlowSceneVO>> querySceneList(@RequestBody PageQuery pageQuery) {
        return iFlowSceneService.querySceneList(pageQuery);
    }

    /**
     * 场景详情
     */
    @GetMapping("/querySceneDetail")
    public Result<FlowSceneVO> querySceneDetail(String id) {
        return iFlowSceneService.querySceneDetail(id);
    }

    /**
     * 查看该场景是否存在审批中的任务
     */
    @GetMapping("/checkSceneIsExistApprovingTasks")
    public Result<Boolean> checkSceneIsExistApprovingTasks(String secneId) {
        // The query parameter is named secneId, so callers must send that exact name.
        logger.info("校验当前场景是否存在审批中任务，场景ID:{}", secneId);
        // 1、从关联表中查询当前场景有无数据，
        List<FlowSceneDefRelVO> flowSceneDefRelList = iFlowSceneDefRelService.getFlowSceneDefRelListBySceneId(secneId);

        // TRUE means no relation rows exist for the scene and closing is allowed; any row at all
        // gives FALSE. For example, one linked definition makes the answer FALSE regardless of
        // task state.
        if (CollectionUtils.isEmpty(flowSceneDefRelList)) {
            // 2、没有数据，直接结束。不存在审批中的任务，允许关闭。
            return Result.success(Boolean.TRUE);
        }
        // 3、存在关联数据，不允许关闭
        return Result.success(Boolean.FALSE);
    }

    /**
     * 修改场景信息
     */
    @PostMapping("/modifySceneInfo")
    public Result<String> modifySceneInfo(@RequestBody FlowSceneVO flowSceneVO) {
        // Modification accepts a FlowSceneVO body without validation annotations, unlike addScene.
        return iFlowSceneService.modifySceneInfo(flowSceneVO);
    }

    /**
     * 删除场景
     */
    @GetMapping("/delScene")
    public Result<String> delScene(String id) {
        return iFlowSceneService.delScene(id);
    }

    /**
     * As the single constructor, this is the one Spring uses to inject all three services.
     */
    public FlowSceneController(final IFlowSceneService iFlowSceneService,
                               final IFlowAppRegisterService iFlowAppRegisterService, final IFlowSceneDefRelService iFlowSceneDefRelService) {
        this.iFlowSceneService = iFlowSceneService;
        this.iFlowAppRegisterService = iFlowAppRegisterService;
        this.iFlowSceneDefRelService = iFlowSceneDefRelService;
    }
}
