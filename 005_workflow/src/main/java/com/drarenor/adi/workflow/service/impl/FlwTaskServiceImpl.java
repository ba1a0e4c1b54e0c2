/*
 * Starts a workflow instance for a calling system's scene. It sets up the login user from the
 * request token, finds the flow code bound to the scene, starts the instance through warm-flow's
 * InsService with that user as handler and an approving status, and then stores the business
 * record under the new instance ID. It all runs in one transaction that rolls back on any
 * exception, and the login context is cleared on every exit.
 */
package com.drarenor.adi.workflow.service.impl;

import com.drarenor.adi.commons.common.UserInfoContext;
import com.drarenor.adi.commons.exception.ServiceException;
import com.drarenor.adi.commons.invoke.IamServiceInvoker;
import com.drarenor.adi.commons.utils.LoginHelper;
import com.drarenor.adi.wf.dto.flw.StartFlwDTO;
import com.drarenor.adi.workflow.annotation.ConditionalOnEnable;
import com.drarenor.adi.workflow.common.domain.dto.StartProcessReturnDTO;
import com.drarenor.adi.workflow.common.utils.StringUtils;
import com.drarenor.adi.workflow.domain.FlowBiz;
import com.drarenor.adi.workflow.domain.bo.StartProcessBo;
import com.drarenor.adi.workflow.mapper.FlwBizMapper;
import com.drarenor.adi.workflow.service.IFlwTaskService;

import lombok.RequiredArgsConstructor;
import org.dromara.warm.flow.core.dto.FlowParams;
import org.dromara.warm.flow.core.entity.Instance;
import org.dromara.warm.flow.core.service.InsService;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 流程任务 服务层实现
 */
@ConditionalOnEnable
@Service
@RequiredArgsConstructor
public class FlwTaskServiceImpl implements IFlwTaskService {

    /** 流程状态：审批中 */
    private static final String FLOW_STATUS_APPROVING = "1";

    /**
     * Used only for the token check that opens startFlw.
     */
    private final IamServiceInvoker iamServiceInvoker;
    /**
     * Gives the scene's flow code and stores the FlowBiz row.
     */
    private final FlwBizMapper flwBizMapper;
    private final InsService insService;

    /**
     * 以请求体中的 token 设置登录上下文，启动场景绑定的已发布流程，保存业务数据，返回流程实例ID
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public StartProcessReturnDTO startFlw(StartFlwDTO startFlw) {
        // The finally block clears UserInfoContext whether the start returns or throws, so the
        // login user set below does not stay behind after this call.
        try {
            // Runs first, so the login user is in place when LoginHelper.getUserIdStr reads it as
            // the handler a few lines down.
            iamServiceInvoker.checkUserToken(startFlw.getToken());
            String flowCode = flwBizMapper.queryFlowCode(startFlw.getSceneCode());
            // A scene with no bound flow code, null or blank, stops here with a ServiceException
            // naming the scene, before anything is started or written.
            if (StringUtils.isBlank(flowCode)) {
                throw new ServiceException("场景【{}】未绑定已发布的流程定义", startFlw.getSceneCode());
            }
            StartProcessBo bo = new StartProcessBo();
            // The business ID from the request's biz part becomes the business key passed to
            // insService.start.
            bo.setBusinessId(startFlw.getBiz().getBusinessId());
            bo.setFlowCode(flowCode);
            bo.setHandler(LoginHelper.getUserIdStr());
            bo.setVariables(startFlw.getVariables());
            FlowBiz flowBiz = bo.getBizExt();
            // Copies the biz properties whose names match into the FlowBiz. The two setters that
            // follow then overwrite systemCode and sceneCode with the top-level request values, so
            // those win over any same-named biz values.
            BeanUtils.copyProperties(startFlw.getBiz(), flowBiz);
            flowBiz.setSystemCode(startFlw.getSystemCode());
            flowBiz.setSceneCode(startFlw.getSceneCode());

            // The status is fixed at FLOW_STATUS_APPROVING, so every instance started here begins
            // in the approving state.
            FlowParams flowParams = FlowParams.build()
                    .flowCode(bo.getFlowCode())
                    .handler(bo.getHandler())
                    .variable(bo.getVariables())
                    .flowStatus(FLOW_STATUS_APPROVING);
            Instance instance = insService.start(bo.getBusinessId(), flowParams);

            // The instance ID exists only after start returns, which is why the business row is
            // written after the start and not before. A failure while saving rolls back this
            // method's transaction.
            flowBiz.setInstanceId(instance.getId());
            flwBizMapper.saveOrUpdateByInstanceId(flowBiz);

            // Only the new instance ID is returned to the caller.
            StartProcessReturnDTO returnDTO = new StartProcessReturnDTO();
            returnDTO.setProcessInstanceId(instance.getId());
            return returnDTO;
        } finally {
            UserInfoContext.clearContext();
        }
    }
}
