package com.drarenor.adi.workflow.common.trans.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 转换类型注解
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface TranslationType {

    /**
     * 翻译的类型  这个字符串类型在 实现了的类上使用
     *
     * @return type
     */
    String type();
}
