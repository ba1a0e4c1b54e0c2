/*
 * Builds a per-request user context from HTTP headers and clears it when the request ends.
 * preHandle reads the userName, appId, userId, token, tenantSid and tenantName headers. If userId
 * is present, these header values go straight into UserInfoContext. Without userId, the token is
 * resolved through three IamServiceInvoker calls that supply userId, the user's name and
 * tenantSid. preHandle returns false after writing a JSON error body when there is no token or the
 * IAM lookup throws BusinessException. afterCompletion clears the context that preHandle set.
 */
package com.drarenor.adi.workflow.config;

import com.alibaba.fastjson.JSONObject;
import com.drarenor.adi.commons.common.UserInfoContext;
import com.drarenor.adi.commons.common.UserInfoDto;
import com.drarenor.adi.commons.exception.BusinessException;
import com.drarenor.adi.commons.invoke.IamServiceInvoker;
import com.drarenor.adi.commons.utils.JSONUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.PrintWriter;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 用户拦截器
 */
@Order(11)
@Component
@Data
public class UserInterceptor extends HandlerInterceptorAdapter {

    private static final Logger log = LoggerFactory.getLogger(UserInterceptor.class);

    @Autowired
    private IamServiceInvoker iamServiceInvoker;

    /**
     * 没有对request参数长度进行校验
     *
     * @param request  the current HTTP request
     * @param response the current HTTP response
     * @param handler  the chosen handler to execute, for type and/or instance evaluation
     */
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // 1.获取请求头信息
        String userId, userName = "", appId, token, tenantName = "";
        // Boxed Long so that a missing or non-numeric tenantSid header can be stored as null
        // instead of a default number.
        Long tenantSid;
        // 1.1 获取一般请求头信息
        String encodedUserName = request.getHeader("userName");
        // The userName header arrives URL-encoded, so it is decoded as UTF-8; for example
        // "%E5%BC%A0" becomes one Chinese character. A blank header leaves userName as the empty
        // string.
        if(StringUtils.isNotBlank(encodedUserName)){
            userName = URLDecoder.decode(encodedUserName, StandardCharsets.UTF_8.toString());
        }
        appId = request.getHeader("appId");
        userId = request.getHeader("userId");
        token = request.getHeader("token");
        try {
            // Long.parseLong throws NumberFormatException on a null argument as well as on text
            // such as "abc", so an absent header also ends up as a null tenantSid.
            tenantSid = Long.parseLong(request.getHeader("tenantSid"));
        } catch (NumberFormatException e) {
            tenantSid = null;
        }
        if (request.getHeader("tenantName") != null) {
            // tenantName is sent Base64-encoded and is decoded to UTF-8 text. It is only read from
            // the header, so the token branch below keeps this value rather than taking one from
            // IAM.
            tenantName = new String(Base64.getDecoder().decode(request.getHeader("tenantName")), StandardCharsets.UTF_8);
        }

        // 2.判断是否包含userId字段
        if (Objects.nonNull(userId) && !"".equals(userId)) {
            // 包含，直接路由
            UserInfoContext.setContext(new UserInfoDto(userId, userName, null, token, tenantSid, tenantName, appId));
        } else {
            // 不包含，判断是否包含token字段
            if (StringUtils.isBlank(token)) {
                // token为空，拦截并返回401
                handleUnauthorized(response);
                // Returning false stops Spring from invoking the controller; the caller gets only
                // the JSON body written above.
                return false;
            }
            // token不为空，解析token
            try {
                // 调用iam权限服务解析token
                String iamResult = iamServiceInvoker.iamUserPermissionInfo(token);
                JSONObject iamJson = JSONUtils.parseObject(iamResult);
                // The token is first resolved to a userId, and that userId is needed by the
                // following getUserInfo call, so the three lookups must run in this order.
                userId = iamJson.getJSONObject("query").getString("userId");
                // 获取用户信息
                String userInfo = iamServiceInvoker.getUserInfo(token, userId);
                JSONObject jsonObject = JSONUtils.parseObject(userInfo);
                userName = jsonObject.getJSONObject("user").getString("name");
                // 获取租户信息
                String tenantInfo = iamServiceInvoker.getTenantInfo(token);
                JSONObject tenantJson = JSONUtils.parseObject(tenantInfo);
                // fastjson getLongValue yields 0 rather than null when tenantSid is missing from
                // the IAM reply.
                tenantSid = tenantJson.getLongValue("tenantSid");
                UserInfoContext.setContext(new UserInfoDto(userId, userName, null, token, tenantSid, tenantName, appId));
            } catch (BusinessException e) {
                // 解析失败，拦截并返回错误码和错误信息
                handleException(response, e);
                // Only BusinessException from the IAM calls is turned into a JSON error here; its
                // code and message are copied into the body.
                return false;
            }
        }
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {

    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        // Spring calls afterCompletion only for requests whose preHandle returned true, including
        // when the handler threw, so every context set above is cleared here.
        UserInfoContext.clearContext();
    }

    private void handleUnauthorized(HttpServletResponse response) {
        // 接口无token情况
        ObjectMapper objectMapper = new ObjectMapper();
        response.setContentType("application/json;charset=UTF-8");

        Map<String, Object> error = new HashMap<>();
        // The 401 is carried in the JSON body's code field next to the message and a null data
        // entry.
        error.put("code", 401);
        error.put("message", "权限认证失败。");
        error.put("data", null);

        try (PrintWriter writer = response.getWriter()) {
            writer.write(objectMapper.writeValueAsString(error));
            writer.flush();
        } catch (Exception e) {

        }
    }

    private void handleException(HttpServletResponse response, BusinessException businessException) {
        // 接口token解析失败
        ObjectMapper objectMapper = new ObjectMapper();
        response.setContentType("application/json;charset=UTF-8");

        Map<String, Object> error = new HashMap<>();
        // The error body copies the code and message of the BusinessException instead of the fixed
        // 401 used for a missing token.
        error.put("code", businessException.getCode());
        error.put("message", businessException.getMessage());
        error.put("data", null);

        try (PrintWriter writer = response.getWriter()) {
            writer.write(objectMapper.writeValueAsString(error));
            writer.flush();
        } catch (Exception e) {

        }
    }
}
