/*
 * Spring configuration that scans mappers under com.drarenor.adi.commons and provides three
 * MyBatis-Plus beans: the interceptor chain, the auto-fill handler and the id generator. The
 * tenant interceptor is added before pagination, so the tenant condition is applied to the SQL
 * before the paging rewrite and count query.
 */
package com.drarenor.adi.commons.configuration;

import cn.hutool.core.net.NetUtil;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.baomidou.mybatisplus.core.incrementer.DefaultIdentifierGenerator;
import com.baomidou.mybatisplus.core.incrementer.IdentifierGenerator;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.TenantLineInnerInterceptor;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@MapperScan("com.drarenor.adi.commons")
public class MybatisPlusConfig {

	/**
	 * 分页插件和租户插件
	 */
	@Bean
	public MybatisPlusInterceptor mybatisPlusInterceptor(TenantProperties tenantProperties) {
		MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();

		// 租户插件
		interceptor.addInnerInterceptor(new TenantLineInnerInterceptor(new PlusTenantLineHandler(tenantProperties)));

		// 分页插件
		PaginationInnerInterceptor paginationInnerInterceptor = new PaginationInnerInterceptor();
		// 设置请求的页面大于最大页后操作， true调回到首页，false 继续请求  默认false
		paginationInnerInterceptor.setOverflow(true);
		interceptor.addInnerInterceptor(paginationInnerInterceptor);
		return interceptor;
	}

	/**
	 * 自动填充功能
	 */
	@Bean
	public MetaObjectHandler metaObjectHandler() {
		return new InjectionMetaObjectHandler();
	}

	/**
	 * id 生成策略
	 */
	@Bean
	public IdentifierGenerator idGenerator() {
		// The generator derives its worker and datacenter ids from the local host's address, which
		// NetUtil resolves once, when the bean is created.
		return new DefaultIdentifierGenerator(NetUtil.getLocalhost());
	}

}
