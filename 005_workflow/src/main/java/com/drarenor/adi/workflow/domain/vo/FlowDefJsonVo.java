/*
 * Serializable holder for a Warm-Flow definition's JSON form, its FlowDefinition entity, linked
 * scene relations and a remark.
 */
package com.drarenor.adi.workflow.domain.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import org.dromara.warm.flow.core.dto.DefJson;
import org.dromara.warm.flow.orm.entity.FlowDefinition;

@Data
public class FlowDefJsonVo implements Serializable {
    private DefJson defJson;
    private FlowDefinition flowDefinition;
    /**
     * Java serialization of this object succeeds only if the list and its elements are
     * serializable too.
     */
    private List<FlowSceneDefRelVO> flowScenes;
    private String remark;
}
