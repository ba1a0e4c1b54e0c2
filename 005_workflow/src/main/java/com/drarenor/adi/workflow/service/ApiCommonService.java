/*
 * Declares two checks: a parameterless callback test, and a scene switch taking the scene DTO,
 * servlet request and method string.
 */
package com.drarenor.adi.workflow.service;

import com.drarenor.adi.wf.dto.base.ResultBase;
import com.drarenor.adi.wf.dto.flw.FlwSceneDTO;

import javax.servlet.http.HttpServletRequest;

/**
 * 功能说明：RestAPI检查层
 */
public interface ApiCommonService {
    Boolean testCallBack();

    ResultBase<Boolean> switchScene(FlwSceneDTO flwSceneDTO,HttpServletRequest request,String method);

}
