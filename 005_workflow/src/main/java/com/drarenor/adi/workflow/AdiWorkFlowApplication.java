package com.drarenor.adi.workflow;

import cn.hutool.core.lang.generator.SnowflakeGenerator;
import cn.hutool.core.util.IdUtil;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * 审批中心启动程序
 *
 */
@EnableSwagger2
@EnableScheduling
@EnableAsync
@EnableDiscoveryClient
@EnableConfigurationProperties
@EnableAspectJAutoProxy
@MapperScan(value = {"${mybatis-plus.mapperPackage}"})
@SpringBootApplication(scanBasePackages = {"com.drarenor.adi.workflow","com.drarenor.adi.commons"})
public class AdiWorkFlowApplication{

    public static void main(String[] args) {
        SpringApplication.run(AdiWorkFlowApplication.class, args);
    }
    // Shared id generator bean. Hutool's SnowflakeGenerator takes a worker id and a data-center id;
    // ids are unique only among generators with distinct pairs, so each running instance derives
    // its pair from this host's MAC address and its process id.
    @Bean
    SnowflakeGenerator snowflakeGenerator() {
        long dataCenterId = IdUtil.getDataCenterId(31L);
        return new SnowflakeGenerator(IdUtil.getWorkerId(dataCenterId, 31L), dataCenterId);
    }
}
