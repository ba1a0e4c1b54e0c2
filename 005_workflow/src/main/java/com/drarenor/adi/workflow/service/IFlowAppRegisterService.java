package com.drarenor.adi.workflow.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.common.entity.page.PageQuery;
import com.drarenor.adi.workflow.domain.vo.FlowAppInfoVO;
import com.drarenor.adi.workflow.domain.vo.FlowAppRegisterUpdateVO;
import com.drarenor.adi.workflow.domain.vo.FlowAppRegisterVO;

import java.util.List;

/**
 * 流程应用表Service接口
 */
public interface IFlowAppRegisterService {
    /**
     * 接口说明：验证系统编号是否已存在
     */
    Result<Boolean> checkSystemCode(String systemCode);

    /**
     * 接口说明：根据SystemCode查询AppId
     */
    Result<String> getAppId(String systemCode);

    /**
     * 接口说明：根据appId刷新AppSecret
     */
    Result<String> freshAppSecret(String appId);

    /**
     * 接口说明：根据appId查询FlwAppInfo
     */
    List<FlowAppInfoVO> getFlowAppInfoList(String appId);

    /**
     * 接口说明：根据appId查询AppSecret
     */
    Result<String> queryAppSecret(String appId);

    /**
     * 接口说明：根据appId获取AppSecret
     */
    Result<String> queryAppSecretByAppId(String appId);

    /**
     * 接口说明：添加流程应用
     */
    Result<String> addRegister(FlowAppRegisterVO flowAppRegisterVO);

    /**
     * 接口说明：查询流程应用列表
     */
    Result<IPage<FlowAppRegisterVO>> queryAppRegList(PageQuery pageQuery);

    /**
     * 接口说明：根据AppId查询流程应用详情
     */
    Result<FlowAppRegisterVO> queryAppRegDetail(String appId);

    /**
     * 接口说明：修改流程应用信息
     */
    Result<String> modifyAppReg(FlowAppRegisterUpdateVO flowAppRegisterUpdateVO);

    /**
     * 接口说明：删除流程应用信息
     */
    Result<String> delRegAppInfo(String appId);
}
