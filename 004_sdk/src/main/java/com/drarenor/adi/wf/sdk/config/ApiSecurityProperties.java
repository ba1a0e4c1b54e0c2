package com.drarenor.adi.wf.sdk.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Sign parameters of the calling system, read from workflow.api.* beside workflow.api.url.
 * Register it with @EnableConfigurationProperties(ApiSecurityProperties.class).
 */
@Data
@ConfigurationProperties(prefix = "workflow.api")
public class ApiSecurityProperties {

    private String systemCode;

    private String sceneCode;

    private String appId;

    private String appSecret;
}
