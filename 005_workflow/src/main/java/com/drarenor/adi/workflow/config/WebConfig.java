/*
 * Registers the log and user interceptors with Spring MVC. The whole configuration applies only
 * when a LogInterceptor bean exists.
 */
package com.drarenor.adi.workflow.config;

import javax.annotation.Resource;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 注册拦截器
 */
@Configuration
@ConditionalOnBean(com.drarenor.adi.workflow.config.LogInterceptor.class)
public class WebConfig implements WebMvcConfigurer {

    @Resource
    private com.drarenor.adi.workflow.config.LogInterceptor logInterceptor;
    @Resource
    private com.drarenor.adi.workflow.config.UserInterceptor userInterceptor;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Registered first, so its preHandle runs before the user interceptor's on every path.
        registry.addInterceptor(logInterceptor).addPathPatterns("/**");
        // Paths under /openapi/ skip user resolution, so no userId or token header is required
        // there.
        registry.addInterceptor(userInterceptor).addPathPatterns("/**").excludePathPatterns("/openapi/**");
    }

}
