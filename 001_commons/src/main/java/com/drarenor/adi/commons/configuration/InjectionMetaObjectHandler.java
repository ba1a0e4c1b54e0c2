/*
 * Fills audit columns through MyBatis-Plus: an insert sets both timestamps, and both user columns
 * when someone is logged in, while an update sets only the update time and user.
 */
package com.drarenor.adi.commons.configuration;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;
import com.drarenor.adi.commons.utils.LoginHelper;

import java.util.Date;

import org.apache.ibatis.reflection.MetaObject;

/**
 * 自动填充创建、更新的时间和用户
 */
public class InjectionMetaObjectHandler implements MetaObjectHandler {

    @Override
    public void insertFill(MetaObject metaObject) {
        // One Date instance for both columns, so a new row's createTime and updateTime are exactly
        // equal.
        Date now = new Date();
        strictInsertFill(metaObject, "createTime", Date.class, now);
        strictInsertFill(metaObject, "updateTime", Date.class, now);
        // With no login, the user columns keep whatever the entity already held.
        if (LoginHelper.isLogin()) {
            strictInsertFill(metaObject, "createBy", String.class, LoginHelper.getUserIdStr());
            strictInsertFill(metaObject, "updateBy", String.class, LoginHelper.getUserIdStr());
        }
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        strictUpdateFill(metaObject, "updateTime", Date.class, new Date());
        if (LoginHelper.isLogin()) {
            strictUpdateFill(metaObject, "updateBy", String.class, LoginHelper.getUserIdStr());
        }
    }
}
