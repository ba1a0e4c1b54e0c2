package com.drarenor.adi.workflow.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarenor.adi.wf.dto.flw.FlwSceneDTO;
import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.common.entity.page.PageQuery;
import com.drarenor.adi.workflow.domain.entity.FlowSceneEntity;
import com.drarenor.adi.workflow.domain.vo.FlowSceneVO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 流程场景表Service接口
 */
public interface IFlowSceneService {

    /**
     * 接口说明：添加流程场景
     */
    Result<String> addScene(FlowSceneVO flowSceneVO);

    /**
     * 接口说明：分页查询流程场景
     */
    Result<IPage<FlowSceneVO>> querySceneList(PageQuery pageQuery);

    /**
     * 接口说明：根据条件查询流程场景
     */
    Result<FlowSceneVO> querySceneByConditions(FlwSceneDTO flwSceneDTO);

    /**
     * 接口说明：根据场景ID查询流程场景详情
     */
    Result<FlowSceneVO> querySceneDetail(String sceneId);

    /**
     * 接口说明：修改流程场景
     */
    Result<String> modifySceneInfo(FlowSceneVO flowSceneVO);

    /**
     * 接口说明：删除流程场景
     */
    Result<String> delScene(String sceneId);

    /**
     * 接口说明：验证场景下是否有审批中的任务
     */
    Result<String> validateNoApprovingTasks(String sceneId);

    /**
     * 接口说明：根据场景ID删除流程场景
     */
    int deleteBySceneId(String sceneId);

    /**
     * 接口说明：根据应用ID，删除对应所有待删除场景
     */
    int deleteByAppId(String appId);

    /**
     * 接口说明：根据appId获取场景列表
     */
    List<FlowSceneEntity> getFlowSceneListByAppId(String appId);

    /**
     * 接口说明：批量查询场景列表
     */
    Map<String, List<FlowSceneEntity>> getFlowSceneListByAppIds(Set<String> appIds);
}
