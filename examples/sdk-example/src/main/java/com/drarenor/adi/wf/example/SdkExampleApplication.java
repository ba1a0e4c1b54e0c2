/*
 * Runs a Spring Boot application whose startup runner makes two calls through the Feign client. It
 * asks sceneSwitch whether the configured scene is on, then calls startFlw for the same app,
 * system and scene, printing each reply. App id, system code and scene code come from
 * ApiSecurityProperties and the token from example.token, so both calls carry the same values.
 */
package com.drarenor.adi.wf.example;

import com.drarenor.adi.wf.dto.flw.FlwBizDTO;
import com.drarenor.adi.wf.dto.flw.FlwSceneDTO;
import com.drarenor.adi.wf.dto.flw.StartFlwDTO;
import com.drarenor.adi.wf.sdk.config.ApiSecurityProperties;
import com.drarenor.adi.wf.sdk.feign.FlowFeignClient;

import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;

/**
 * A calling system: asks whether its scene is on, starts a flow in it, and prints both replies.
 */
@SpringBootApplication
@EnableFeignClients(clients = FlowFeignClient.class)
@EnableConfigurationProperties(ApiSecurityProperties.class)
public class SdkExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(SdkExampleApplication.class, args);
    }

    @Bean
    CommandLineRunner callWorkflow(FlowFeignClient client, ApiSecurityProperties props, @Value("${example.token}") String token) {
        // Runs once after the context has started, and an exception from either call ends startup
        // with an error. A missing example.token property stops the context before this point.
        return args -> {
            FlwSceneDTO scene = new FlwSceneDTO();
            scene.setToken(token);
            scene.setSystemCode(props.getSystemCode());
            scene.setSceneCode(props.getSceneCode());
            scene.setAppId(props.getAppId());
            // The switch answer is only printed; startFlw is called whether or not the scene is
            // on.
            System.out.println("sceneSwitch: " + client.sceneSwitch(scene));

            FlwBizDTO biz = new FlwBizDTO();
            // The business id comes from the clock in milliseconds, so two runs in the same
            // millisecond would send the same id.
            biz.setBusinessId("BIZ-" + System.currentTimeMillis());
            biz.setBusinessCode("LEAVE-1");
            biz.setBusinessTitle("请假申请");
            biz.setBusinessReason("年假三天");
            StartFlwDTO start = new StartFlwDTO();
            start.setToken(token);
            start.setSystemCode(props.getSystemCode());
            start.setSceneCode(props.getSceneCode());
            start.setAppId(props.getAppId());
            start.setVariables(Map.of("days", 3));
            start.setBiz(biz);
            System.out.println("startFlw: " + client.startFlw(start));
        };
    }
}
