/*
 * Answers whether a workflow scene is switched on, for callers that sign their requests.
 * switchScene first calls verifySign, which serializes the incoming DTO again with toJsonBytes and
 * reads the signing headers. It looks up the app secret for the DTO's appId and hands everything
 * to SignUtils. Only after the signature passes does it check the user token and look up the
 * scene, mapping the scene's status to a Boolean. UserInfoContext is cleared after the token and
 * lookup steps; testCallBack separately fires the workflow callback handler.
 */
package com.drarenor.adi.workflow.service.impl;

import com.drarenor.adi.commons.common.UserInfoContext;
import com.drarenor.adi.commons.invoke.IamServiceInvoker;
import com.drarenor.adi.wf.dto.base.ResultBase;
import com.drarenor.adi.wf.dto.flw.FlwSceneDTO;
import com.drarenor.adi.wf.dto.flw.StartFlwDTO;
import com.drarenor.adi.workflow.callback.WorkflowCallbackHandler;
import com.drarenor.adi.workflow.common.enums.SceneSwitchEnum;
import com.drarenor.adi.wf.sdk.utils.SignUtils;
import com.drarenor.adi.workflow.domain.vo.FlowSceneVO;
import com.drarenor.adi.workflow.service.ApiCommonService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class ApiCommonServiceImpl implements ApiCommonService
{

    public static final Logger logger = LoggerFactory.getLogger(ApiCommonServiceImpl.class);

    /**
     * Shared, default-configured mapper used by toJsonBytes; its output is the byte sequence that
     * the signature check runs over.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    @Resource
    private FlowSceneServiceImpl flowSceneService;

    @Resource
    private IamServiceInvoker iamServiceInvoker;

    @Resource
    private FlowAppRegisterServiceImpl flowAppRegisterService;

    @Autowired
    private WorkflowCallbackHandler workflowCallbackHandler;

    @Override
    public Boolean testCallBack(){
        // Builds a DTO with only the app id set and fires the "completed" callback. It returns
        // true unless the handler throws.
        StartFlwDTO startFlwDTO = new StartFlwDTO();
        startFlwDTO.setAppId("SYS_abcdef");
        workflowCallbackHandler.handleCallback("completed", startFlwDTO);
        return true;
    }

    /**
     * 验证签名
     */
    private Boolean verifySign(FlwSceneDTO flwScene, HttpServletRequest request, String method)
    {
        //获取请求头中的Content-Type
        String contentType = request.getHeader("Content-Type");

        //获取body的转换Byte
        byte[] bodyBytes = toJsonBytes(flwScene);

        // Headers are read as-is, so a missing one arrives as null and is passed unchanged to
        // SignUtils.verifySign.
        String signTimestamp = request.getHeader("sign-timestamp");
        String signNonce = request.getHeader("sign-nonce");
        String authorization = request.getHeader("Authorization");
        // 打印每个值，方便调试
        System.out.println("Content-Type: " + contentType);
        System.out.println("Content-MD5: " + bodyBytes);
        System.out.println("sign-timestamp: " + signTimestamp);
        System.out.println("sign-nonce: " + signNonce);
        System.out.println("Authorization: " + authorization);
        //获取APPID与APPSecret
        String appSecret = flowAppRegisterService.queryAppSecretByAppId(flwScene.getAppId()).getData();
        // The body bytes are the DTO serialized again, not the raw request stream. The check
        // passes only if that JSON matches, byte for byte, what the sender signed.
        return SignUtils.verifySign(method, contentType, bodyBytes, flwScene.getAppId(), appSecret, signTimestamp, signNonce, authorization);
    }

    /**
     * Runs its steps in order: signature, then user token, then scene lookup. A failure at any
     * step stops the later ones.
     */
    @Override
    public ResultBase<Boolean> switchScene(FlwSceneDTO flwScene, HttpServletRequest request, String method)
    {
        // 验证签名
        Boolean isSignValid = verifySign(flwScene, request, method);
        // A bad signature still comes back as a success-wrapped FALSE, not a fail result, so only
        // the message tells it apart from a closed scene.
        if (!isSignValid)
        {
            return ResultBase.success(Boolean.FALSE, "验签失败");
        }

        // Defaults to active. A found scene with a null status, or any status other than the close
        // code, yields true; only the close code yields false.
        boolean isSceneActive = true;
        try
        {
            String token = flwScene.getToken();
            // If the token check throws, the catch below turns the exception into a fail result
            // and the scene is never queried.
            iamServiceInvoker.checkUserToken(token);
            // 查询场景开关信息
            FlowSceneVO flowSceneVO = flowSceneService.querySceneByConditions(flwScene).getData();
            // 场景信息为空，则默认为关闭
            if (null == flowSceneVO)
            {
                // A missing scene is treated as switched off: it is logged at warn level and
                // returned as FALSE with a message.
                logger.warn("查询场景信息为空，参数：{}, 错误码：SCENE_NOT_FOUND", flwScene);
                return ResultBase.success(Boolean.FALSE, "未查询到场景信息");
            }
            else if (!(flowSceneVO.getStatus() == null) && SceneSwitchEnum.SWITCH_CLOSE.getCode().equals(flowSceneVO.getStatus()))
            {
                // 场景存在且状态为关闭
                isSceneActive = false;
            }
            return ResultBase.success(isSceneActive);
        }
        catch (Exception e)
        {
            // Any exception from the token check or the lookup is logged along with the DTO and
            // reported as a generic fail result; it is never rethrown.
            logger.error("获取场景开发时发生系统异常，参数：{}", flwScene, e);
            return ResultBase.fail("系统异常，请稍后重试");
        }
        finally
        {
            // Runs on every exit from the try, including the not-found return. The
            // signature-failure return happens before the try, so it does not reach this line.
            UserInfoContext.clearContext();
        }
    }

    /**
     * Returns UTF-8 JSON bytes, not a digest. Serialization errors are rethrown as an unchecked
     * exception.
     */
    public static byte[] toJsonBytes(Object obj) {
        // Checked Jackson errors are wrapped in a RuntimeException, so callers such as verifySign
        // need no throws clause.
        try {
            // 将对象序列化为 JSON 字符串
            String jsonStr = objectMapper.writeValueAsString(obj);

            // 将 JSON 字符串转换为 byte 数组
            return jsonStr.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException("Failed to serialize object to JSON", e);
        }
    }
}
