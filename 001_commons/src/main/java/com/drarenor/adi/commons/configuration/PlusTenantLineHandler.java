/*
 * Supplies the MyBatis-Plus tenant line plugin with its condition: the value comes from the login
 * context, and ignoreTable decides per table whether to add it, using the enable switch and
 * exclusion list from TenantProperties.
 */
package com.drarenor.adi.commons.configuration;

import com.baomidou.mybatisplus.extension.plugins.handler.TenantLineHandler;
import com.drarenor.adi.commons.utils.LoginHelper;
import com.drarenor.adi.commons.utils.StringUtils;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.StringValue;

/**
 * 按登录上下文的租户给 SQL 加租户条件；排除的表，以及上下文没有租户时的所有表，不加条件
 */
public class PlusTenantLineHandler implements TenantLineHandler {

    private final TenantProperties tenantProperties;

    public PlusTenantLineHandler(TenantProperties tenantProperties) {
        this.tenantProperties = tenantProperties;
    }

    @Override
    public Expression getTenantId() {
        // Wrapped as a SQL string literal, so the tenant column is compared as quoted text.
        return new StringValue(LoginHelper.getTenantId());
    }

    @Override
    public boolean ignoreTable(String tableName) {
        // A null enable counts as off, the same as false.
        if (!Boolean.TRUE.equals(tenantProperties.getEnable()) || StringUtils.isBlank(LoginHelper.getTenantId())) {
            return true;
        }
        // Table names are matched without regard to case, so an exclusion of sys_user also covers
        // SYS_USER.
        return tenantProperties.getExcludes().stream().anyMatch(table -> table.equalsIgnoreCase(tableName));
    }
}
