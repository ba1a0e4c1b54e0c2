/*
 * Pairs a list of app-register records with a list of scene records in one object.
 */
package com.drarenor.adi.workflow.domain.vo;

import java.util.List;

import lombok.Data;

@Data
public class FlowSceneDefRelCascadeVO {
    private List<FlowAppRegisterDRVO> flowAppRegisterDRVOList;
    private List<FlowSceneDRVO> flowSceneDRVOList;
}
