/*
 * Marker for methods whose FlowSceneVO argument ApprovalCenterAspect fills before the method body
 * runs.
 */
package com.drarenor.adi.workflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)  // 只能在方法上使用
@Retention(RetentionPolicy.RUNTIME)  // 运行时保留
public @interface AutoSetFields {
}
