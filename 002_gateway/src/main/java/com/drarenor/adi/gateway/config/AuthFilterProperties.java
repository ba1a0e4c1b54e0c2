/*
 * Binds auth.filter.white-list from configuration and checks a request path against each Ant-style
 * pattern in it.
 */
package com.drarenor.adi.gateway.config;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;
import org.springframework.util.AntPathMatcher;

/**
 * 网关鉴权白名单：匹配这些路径模式的请求不做 token 认证
 */
@Data
@Component
@ConfigurationProperties(prefix = "auth.filter")
public class AuthFilterProperties {

    private static final AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    private List<String> whiteList = new ArrayList<>();

    public boolean checkIfUrlInvolved(String path) {
        return whiteList.stream().anyMatch(pattern -> PATH_MATCHER.match(pattern, path));
    }
}
