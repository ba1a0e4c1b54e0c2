/*
 * Declares the service for flow application variables: single and batch adds, paged and per-appId
 * listing, and detail and delete by id, each wrapped in Result. The remark lookup, the assignee
 * lookup and deleteByAppId return bare values instead, the last one a plain int. The assignee
 * lookup takes the same TaskAssigneeBody and returns the same TaskAssigneeDTO as the
 * select*ByTaskAssigneeList methods of IamService.
 */
package com.drarenor.adi.workflow.service;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.drarenor.adi.workflow.common.domain.Result;
import com.drarenor.adi.workflow.common.domain.dto.TaskAssigneeDTO;
import com.drarenor.adi.workflow.common.domain.model.TaskAssigneeBody;
import com.drarenor.adi.workflow.common.entity.page.PageQuery;
import com.drarenor.adi.workflow.domain.vo.FlowAppVarVO;

import java.util.List;
import java.util.Map;

/**
 * 流程应用变量表service接口
 */
public interface IFlowAppVarService {

    /**
     * 接口说明：添加流程应用变量
     */
    Result<String> addAppVar(FlowAppVarVO flowAppVarVO);

    /**
     * 接口说明：批量添加流程应用变量
     */
    Result<String> addBatchAppVar(List<FlowAppVarVO> flowAppVarList);

    /**
     * 接口说明：分页查询流程应用变量列表
     */
    Result<IPage<FlowAppVarVO>> queryAppVarPage(PageQuery pageQuery);

    /**
     * 接口说明：根据appId查询流程应用变量列表
     */
    Result<List<FlowAppVarVO>> queryAppVarList(String appId);

    /**
     * 接口说明：根据id查询流程应用变量详情
     */
    Result<FlowAppVarVO> queryAppVarDetail(String id);

    /**
     * 接口说明：删除流程应用变量
     */
    Result<String> delAppVar(String id);


    /**
     * Takes a list of spels and returns a String-to-String map, not wrapped in Result.
     */
    Map<String,String> selectRemarksBySpels(List<String> spels);
    /**
     * 接口说明：查询用户
     */
    TaskAssigneeDTO selectByTaskAssigneeList(TaskAssigneeBody taskAssignee);

    /**
     * 接口说明：根据应用ID，删除对应的所有流程应用变量
     */
    int deleteByAppId(String appId);
}
