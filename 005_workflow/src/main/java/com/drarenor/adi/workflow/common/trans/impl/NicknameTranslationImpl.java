/*
 * Spring component registered under the user-id-to-nickname translation type; it turns a user id
 * key into nickname text through the user service.
 */
package com.drarenor.adi.workflow.common.trans.impl;

import static com.drarenor.adi.workflow.common.trans.TransConstant.USER_ID_TO_NICKNAME;

import com.drarenor.adi.workflow.common.trans.TranslationInterface;
import com.drarenor.adi.workflow.common.trans.anno.TranslationType;
import com.drarenor.adi.workflow.service.DrareNorUserService;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * 字典翻译：userId->nickname
 */
@RequiredArgsConstructor
@TranslationType(type = USER_ID_TO_NICKNAME)
@Component
public class NicknameTranslationImpl implements TranslationInterface<String> {

    private final DrareNorUserService userService;

    @Override
    public String translation(Object key, String other) {
        // A Long is turned into its decimal text so both branches use the same lookup, and a
        // String is passed through unchanged.
        if (key instanceof Long id) {
            return userService.selectNicknameByIds(String.valueOf(id));
        } else if (key instanceof String ids) {
            return userService.selectNicknameByIds(ids);
        }
        // Any other key type, including null or Integer, yields null without a lookup.
        return null;
    }
}
