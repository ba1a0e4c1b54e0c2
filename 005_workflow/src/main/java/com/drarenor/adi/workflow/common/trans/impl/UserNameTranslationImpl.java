/*
 * Spring component registered under the user-id-to-name translation type; it resolves a user id
 * key to a user name through the user service.
 */
package com.drarenor.adi.workflow.common.trans.impl;

import static com.drarenor.adi.workflow.common.trans.TransConstant.USER_ID_TO_NAME;

import cn.hutool.core.convert.Convert;

import com.drarenor.adi.workflow.common.trans.TranslationInterface;
import com.drarenor.adi.workflow.common.trans.anno.TranslationType;
import com.drarenor.adi.workflow.service.DrareNorUserService;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * 用户id转名字
 *
 */
@RequiredArgsConstructor
@TranslationType(type = USER_ID_TO_NAME)
@Component
public class UserNameTranslationImpl implements TranslationInterface<String> {

    private final DrareNorUserService userService;

    @Override
    public String translation(Object key, String other) {
        // Hutool's Convert.toStr turns any key type, such as Long, Integer or String, into text
        // before the lookup.
        return userService.selectUserNameById(Convert.toStr(key));
    }
}
