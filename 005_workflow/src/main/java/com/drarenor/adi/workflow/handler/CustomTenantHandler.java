/*
 * Supplies the workflow engine with a tenant id. Each call reads the logged-in user's tenant id
 * from LoginHelper.
 */
package com.drarenor.adi.workflow.handler;

import com.drarenor.adi.commons.utils.LoginHelper;

import org.dromara.warm.flow.core.handler.TenantHandler;
import org.springframework.stereotype.Component;

/**
 * SaaS多租户处理实现
 *
 */
@Component
public class CustomTenantHandler implements TenantHandler {

    @Override
    public String getTenantId() {
        return LoginHelper.getTenantId();
    }
}
