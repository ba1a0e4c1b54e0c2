/*
 * Times each method annotated with CountTime. The around advice reads the wall clock, runs the
 * method, then logs the elapsed milliseconds with the method signature in magenta and returns the
 * method's result unchanged.
 */
package com.drarenor.adi.commons.aspect;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 方法耗时统计切面
 **/
@Aspect
@Component
public class TimeAspect {

  private static final Logger log = LoggerFactory.getLogger(TimeAspect.class);

  /**
   * annotation(全限定自定义注解) : 标注了指定注解的方法,@annotation(com.example.annotation.CountTime)
   */
  @Pointcut("@annotation(com.drarenor.adi.commons.annotation.CountTime)")
  public void countTime() {

  }

  /**
   * 设置控制的方法对象,记录begin和end的时间戳,再计算差值
   */
  @Around("countTime()")
  public Object aroundAdvice(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
    long start = System.currentTimeMillis();
    Object res = proceedingJoinPoint.proceed();
    // This is reached only when proceed returns normally; if the method throws, the exception
    // propagates and nothing is logged. Example: a start of 1000 and an end of 1250 log 250.
    long elapsedMillis = System.currentTimeMillis() - start;
    log.info("\033[0;35m耗时: {} 毫秒, " + "方法 {} ", elapsedMillis, proceedingJoinPoint.getSignature() + "\033[0m");
    return res;
  }
}
