/*
 * Starts the gateway as a Spring Boot application registered with service discovery, without
 * datasource auto-configuration, and scans the gateway package plus the shared invoke package so
 * the IAM invoker bean can be injected.
 */
package com.drarenor.adi.gateway;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;

@EnableDiscoveryClient
@SpringBootApplication(exclude = {DataSourceAutoConfiguration.class}, scanBasePackages = {"com.drarenor.adi.gateway", "com.drarenor.adi.commons.invoke"})
public class AdiWfGatewayApplication {

    public static void main(String[] args) {
        SpringApplication.run(AdiWfGatewayApplication.class, args);
    }

}
