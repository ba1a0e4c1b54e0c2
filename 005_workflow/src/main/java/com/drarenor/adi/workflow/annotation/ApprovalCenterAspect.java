/*
 * Runs before each method marked with AutoSetFields and fills that method's FlowSceneVO argument.
 * It sets a scene code built from the scene name, the creator id, and the tenant id, all read from
 * the current user context.
 */
package com.drarenor.adi.workflow.annotation;

import com.drarenor.adi.commons.common.UserInfoContext;
import com.drarenor.adi.workflow.common.utils.RuleUtils;
import com.drarenor.adi.workflow.domain.vo.FlowSceneVO;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class ApprovalCenterAspect {
    // 定义切点
    @Before("@annotation(autoSetFields)")
    public void beforeAddScene(JoinPoint joinPoint, AutoSetFields autoSetFields) {
        Object[] args = joinPoint.getArgs();
        for (Object arg : args) {
            // Only the first FlowSceneVO argument is filled. The loop then breaks, so any later
            // ones are left unchanged.
            if (arg instanceof FlowSceneVO) {
                FlowSceneVO flowSceneVO = (FlowSceneVO) arg;
                flowSceneVO.setSceneCode(RuleUtils.generateSceneCode(flowSceneVO.getSceneName()));
                flowSceneVO.setCreateBy(UserInfoContext.get().getUserId());
                // A null tenant sid becomes an empty string instead of the text "null".
                flowSceneVO.setTenantId(UserInfoContext.get().getTenantSid()!=null?String.valueOf(UserInfoContext.get().getTenantSid()):"");
                break;
            }
        }
    }
}
