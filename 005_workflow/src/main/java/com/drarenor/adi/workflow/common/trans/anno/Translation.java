package com.drarenor.adi.workflow.common.trans.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通用翻译注解
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface Translation {

    /**
     * 类型 (需和TranslationType注解的type一致)
     */
    String type();

    /**
     * 映射字段 (如果不为空则取此字段的值进行映射)
     */
    String mapper() default "";
}
