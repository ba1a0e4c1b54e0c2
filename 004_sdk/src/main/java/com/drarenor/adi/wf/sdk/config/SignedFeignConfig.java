/*
 * Supplies a RequestInterceptor bean built from ApiSecurityProperties, so Feign clients that use
 * this configuration sign every outgoing request.
 */
package com.drarenor.adi.wf.sdk.config;

import com.drarenor.adi.wf.sdk.interceptor.SignedRequestInterceptor;

import feign.RequestInterceptor;

import org.springframework.context.annotation.Bean;

/**
 * Feign-level request signing configuration.
 */
public class SignedFeignConfig {

    @Bean
    public RequestInterceptor signedRequestInterceptor(ApiSecurityProperties props) {
        return new SignedRequestInterceptor(props);
    }
}
