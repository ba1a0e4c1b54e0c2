/*
 * Declares access to scene-definition relation records: listing by appId or sceneId, deleting by
 * either key with an int result, and a cascade view wrapped in Result.
 */
package com.drarenor.adi.workflow.service;

import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.domain.vo.FlowSceneDefRelCascadeVO;
import com.drarenor.adi.workflow.domain.vo.FlowSceneDefRelVO;

import java.util.List;

/**
 * 流程模板换绑关联表Service接口
 */
public interface IFlowSceneDefRelService {

    /**
     * Both list queries return VOs directly, without a Result wrapper.
     */
    List<FlowSceneDefRelVO> getFlowSceneDefRelListByAppId(String appId);

    List<FlowSceneDefRelVO> getFlowSceneDefRelListBySceneId(String sceneId);

    int deleteBySceneId(String sceneId);

    /**
     * 接口说明：根据应用ID，删除对应的所有关联记录
     */
    int deleteByAppId(String appId);

    /**
     * 接口说明：查询级联数据集合
     */
    Result<FlowSceneDefRelCascadeVO> getFlowSceneDefRelCascade();
}
