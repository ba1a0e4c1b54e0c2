/*
 * Authenticates every gateway request whose path is not whitelisted. It reads a token from the
 * "token" header, or failing that the "token" query parameter, and has the IAM service resolve it
 * into identity JSON. It then forwards a mutated request carrying userId, token, tenantSid,
 * tenantName and userName headers. A missing token, an IAM BusinessException or an encoding
 * failure ends instead in errorResponse, which writes a JSON failure body.
 */
package com.drarenor.adi.gateway.filter;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSONObject;
import com.drarenor.adi.commons.exception.BusinessException;
import com.drarenor.adi.commons.invoke.IamServiceInvoker;
import com.drarenor.adi.commons.utils.JSONUtils;
import com.drarenor.adi.gateway.config.AuthFilterProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.gateway.filter.GatewayFilterChain;
import org.springframework.cloud.gateway.filter.GlobalFilter;
import org.springframework.core.Ordered;
import org.springframework.core.io.buffer.DataBuffer;
import org.springframework.http.MediaType;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * <pre>
 *      GlobalAuthFilter ,网关层的权限验证过滤器
 * </pre>
 */
@Component
public class GlobalAuthFilter implements GlobalFilter, Ordered {

    private static final Logger log = LoggerFactory.getLogger(GlobalAuthFilter.class);

    /**
     * Whitelist source; its check decides which paths skip token authentication entirely.
     */
    private final AuthFilterProperties authFilterProperties;

    /**
     * Remote client that turns a token into the caller's identity as a JSON string.
     */
    private final IamServiceInvoker iamServiceInvoker;

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, GatewayFilterChain chain) {
        // 读取请求路径
        String path = exchange.getRequest().getURI().getPath();
        // 判断请求路径是否包括在配置的白名单中
        if (authFilterProperties.checkIfUrlInvolved(path)) {
            // 在白名单中，放行
            return chain.filter(exchange);
        }
        // 不在白名单中，进行token认证，获取请求头和请求参数
        ServerHttpRequest request = exchange.getRequest();
        // The header wins: the query parameter is only consulted when the header is absent or
        // empty.
        String token = request.getHeaders().getFirst("token");
        // 如果请求头中没有token，进入请求参数check token
        if (StringUtils.isEmpty(token)) {
            MultiValueMap<String, String> queryParams = request.getQueryParams();
            token = queryParams.getFirst("token");
        }
        // An empty token skips this block and falls through to the failure response at the end.
        if (!StringUtils.isEmpty(token)) {
            String iamResult = null;
            String userName = null;
            // 调用iam服务进行token认证
            try {
                // Only BusinessException is treated as rejection below; any other runtime
                // exception from the call is not caught here and propagates out of the filter.
                iamResult = iamServiceInvoker.iamTokenAnalyze(token);
                log.info("globalAuthFilter_iamResult:{}", iamResult);
            } catch (BusinessException e) {
                log.error("invoke iam error!e:{}", e);
                // 认证失败，返回错误信息
                return errorResponse(exchange);
            }
            // 认证成功，解析json结果，获取userId
            JSONObject iamJson = JSONUtils.parseObject(iamResult);
            // Missing keys in the IAM JSON give null here, since fastjson getString returns null
            // for absent fields.
            String userId = iamJson.getString("id");
            userName = iamJson.getString("name");
            String encodedUserName = null;
            // 中文乱码处理
            try {
                // URL-encoding keeps a non-ASCII name intact in a header, so downstream services
                // must URL-decode it; for example "a b" becomes "a+b".
                encodedUserName = URLEncoder.encode(userName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                log.error("unsupported encoding exception!e:{}", e);
                // 编码失败，返回错误信息
                return errorResponse(exchange);
            }
            Map<String, String> identityHeaders = new HashMap<>();
            identityHeaders.put("userId", userId);
            identityHeaders.put("token", token);
            identityHeaders.put("tenantSid", iamJson.getString("tenantSid"));
            if (iamJson.getString("tenantName") != null) {
                // tenantName is Base64 over its UTF-8 bytes rather than URL-encoded, so consumers
                // decode it differently from userName; for example "ab" becomes "YWI=".
                identityHeaders.put("tenantName", Base64.getEncoder().encodeToString(iamJson.getString("tenantName").getBytes(StandardCharsets.UTF_8)));
            } else {
                identityHeaders.put("tenantName", iamJson.getString("tenantName"));
            }
            if (CollectionUtil.isNotEmpty(identityHeaders)) {
                // 封装结果为请求头，并放入后续请求流中
                ServerHttpRequest.Builder requestBuilder = request.mutate();
                // Headers go onto a mutated copy, because the incoming request is not changed in
                // place and the chain must receive the new exchange.
                identityHeaders.entrySet().forEach(header -> requestBuilder.header(header.getKey(), header.getValue()));
                // userName is added separately from the map, using the encoded value computed
                // above.
                ServerHttpRequest mutatedRequest = requestBuilder.header("userName", encodedUserName).build();
                ServerWebExchange mutatedExchange = exchange.mutate().request(mutatedRequest).build();
                // 认证结束，进行后续操作
                return chain.filter(mutatedExchange);
            }
        }
        // Reached when neither the header nor the query parameter supplied a token.
        log.error("auth failed , token : {} ", token);
        return errorResponse(exchange);
    }

    @Override
    public int getOrder() {
        // Spring orders filters by this value, with lower numbers taking precedence.
        return 0;
    }

    /**
     * <pre>
     *      返回错误信息
     * </pre>
     *
     * @param exchange exchange
     * @return 写出401错误信息的响应
     **/
    public static Mono<Void> errorResponse(ServerWebExchange exchange) {
        // Deferring builds the body only on subscription, and an exception thrown inside the
        // supplier reaches the caller as an error signal in the returned Mono.
        return Mono.defer(() -> {
            byte[] bytes;
            try {
                Map<String, Object> authFailMap = new HashMap<>();
                authFailMap.put("code", 401);
                authFailMap.put("msg", "权限认证失败。");
                ObjectMapper objectMapper = new ObjectMapper();
                // 序列化
                bytes = objectMapper.writeValueAsBytes(authFailMap);
            } catch (JsonProcessingException e) {
                log.error("gateway response error :{} ：", e);
                throw new BusinessException("serialize error");
            } catch (Exception e) {
                log.error("gateway response error :{} ：：", e);
                throw new BusinessException("gateway catch error !");
            }
            ServerHttpResponse response = exchange.getResponse();
            // The body {"code":401,"msg":...} is written as one buffer, and completing that write
            // completes the response.
            response.getHeaders().add("Content-Type", MediaType.APPLICATION_JSON_UTF8.toString());
            DataBuffer buffer = response.bufferFactory().wrap(bytes);
            return response.writeWith(Flux.just(buffer));
        });
    }

    /**
     * Both collaborators are injected once and kept in final fields shared by all concurrent
     * requests.
     */
    @Autowired
    public GlobalAuthFilter(final AuthFilterProperties authFilterProperties, final IamServiceInvoker iamServiceInvoker) {
        this.authFilterProperties = authFilterProperties;
        this.iamServiceInvoker = iamServiceInvoker;
    }
}
