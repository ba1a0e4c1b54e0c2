/*
 * Carries an app registration edit. The controller tests show that omitting flowAppVarVOList keeps
 * the current variables, while sending a list updates, adds and removes variables to match it.
 */
package com.drarenor.adi.workflow.domain.vo;

import java.util.List;

import lombok.Data;

/**
 * 应用注册修改对象
 */
@Data
public class FlowAppRegisterUpdateVO {

    private Long id;

    private String systemName;

    private String systemCode;

    private String appId;

    private String appSecret;

    private String callbackUrl;

    private String remark;

    private List<FlowAppVarVO> flowAppVarVOList;
}
