package com.drarenor.adi.workflow.common.trans;

/**
 * 翻译接口
 *
 * @param <T> 翻译类型
 */
public interface TranslationInterface<T> {

    /**
     * 翻译
     *
     * @param key   要翻译的key
     * @param other 字段
     * @return 翻译后的值
     */
    T translation(Object key, String other);

}
