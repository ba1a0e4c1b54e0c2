package com.drarenor.adi.workflow.common.utils;

/**
 * 服务类通过给你传进来的 雪花ID  使用该工具类自动生成对应的短码
 * 此方法具有可逆性 不重复性
 */
public class ShortCodeGenerator {

    // 由 0-9, a-z, A-Z 组成的62个字符
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    // 进制基数
    private static final int BASE = CHARS.length();

    /**
     * @param id 传入的雪花 ID 或者任何 long 类型的 id
     * @return 编码后的短 ID
     */
    public static String encode(long id) {
        if (id == 0) {
            return String.valueOf(CHARS.charAt(0));
        }
        StringBuilder sb = new StringBuilder();
        while (id > 0) {
            sb.append(CHARS.charAt((int) (id % BASE)));
            id /= BASE;
        }
        return sb.reverse().toString();
    }

    /**
     * @param code 编码后的短 ID
     * @return 解码后的原始 ID
     */
    public static long decode(String code) {
        long id = 0;
        for (int i = 0; i < code.length(); i++) {
            id = id * BASE + CHARS.indexOf(code.charAt(i));
        }
        return id;
    }
}
