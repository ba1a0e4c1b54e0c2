/*
 * Serializable holder pairing a flow definition's JSON form with its FlowDefinition entity, its
 * bound scene list and a remark; @Data supplies the remaining accessors, equals, hashCode and
 * toString.
 */
package com.drarenor.adi.workflow.domain.bo;

import com.drarenor.adi.workflow.domain.vo.FlowSceneDefRelVO;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import org.dromara.warm.flow.core.dto.DefJson;
import org.dromara.warm.flow.orm.entity.FlowDefinition;

/**
 * 流程定义参数表
 */
@Data
public class FlowDefJsonBo implements Serializable {

    /**
     * 流程定义Json数据
     */
    private DefJson defJson;

    /**
     * 流程定义
     */
    private FlowDefinition flowDefinition;

    public List<FlowSceneDefRelVO> getFlowScenes() {
        return flowScenes;
    }

    public void setFlowScenes(List<FlowSceneDefRelVO> flowScenes) {
        this.flowScenes = flowScenes;
    }

    /**
     * 流程定义绑定的业务场景
     */
    private List<FlowSceneDefRelVO> flowScenes;


    /**
     * 备注
     */
    private String remark;
}
