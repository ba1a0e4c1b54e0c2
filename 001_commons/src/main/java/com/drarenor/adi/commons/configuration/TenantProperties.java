package com.drarenor.adi.commons.configuration;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 多租户配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "tenant")
public class TenantProperties {

    /**
     * 是否开启租户条件
     */
    private Boolean enable = true;

    /**
     * 不加租户条件的表
     */
    private List<String> excludes = new ArrayList<>();
}
