/*
 * Generates identifiers for applications and scenes. An app id is the system code followed by 32
 * hex characters of a random UUID. An app secret is 16 SecureRandom bytes written as 32 lowercase
 * hex characters. A scene code is uppercase initials followed by a random three-digit number.
 */
package com.drarenor.adi.workflow.common.utils;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 规则工具类
 */
public final class RuleUtils {
    private static final SecureRandom SECRET_RANDOM = new SecureRandom();
    /**
     * 通过工具类，根据系统编码前缀，生成applicationId
     */
    public static String generateAppId(String systemCode) {
        // The code is used as a plain prefix, so "SYS_" gives "SYS_" plus 32 hex characters.
        return systemCode +  UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 通过工具类，为applicationId生成applicationSecret（32位十六进制随机值）
     *
     * @param appId 应用ID
     * @return 密钥
     */
    public static String getAppSecret(String appId) {
        // Sixteen bytes at two hex digits each give exactly 32 characters. A byte of -1 prints as
        // "ff", because %x formats a Byte as unsigned.
        byte[] bytes = new byte[16];
        SECRET_RANDOM.nextBytes(bytes);
        StringBuilder secret = new StringBuilder(32);
        for (byte b : bytes) {
            secret.append(String.format("%02x", b));
        }
        return secret.toString();
    }

    /**
     * 由场景名称生成场景编码（拼音首字母大写+3位随机数）
     * @param sceneName 场景名称
     * @return 场景编码
     */
    public static String generateSceneCode(String sceneName) {
        if (StringUtils.isEmpty(sceneName)) {
            throw new IllegalArgumentException("sceneName 不能为空");
        }

        // Only pure ASCII letters and digits take the first branch. Mixed input such as "ab中" goes
        // to the pinyin branch, where characters without a Chinese reading yield null and are
        // skipped.
        boolean isEnglishOrAlphanumeric = sceneName.matches("[a-zA-Z0-9]+");
        StringBuilder initials = new StringBuilder();

        try {
            if (isEnglishOrAlphanumeric) {
                // 英文数字直接取前3位
                String prefix = sceneName.substring(0, Math.min(3, sceneName.length()));
                initials.append(prefix.toUpperCase());
            } else {
                // 中文转拼音首字母大写
                for (char ch : sceneName.toCharArray()) {
                    String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(ch);
                    if (pinyinArray != null && pinyinArray.length > 0) {
                        // Takes the first letter of the first listed reading for each character.
                        initials.append(Character.toUpperCase(pinyinArray[0].charAt(0)));
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("拼音转换失败", e);
        }

        Random random = new Random();
        // nextInt(900) gives 0–899, so the suffix is always 100–999 and always three digits.
        int randomNumber = 100 + random.nextInt(900);

        return initials.toString() + randomNumber;
    }
}
