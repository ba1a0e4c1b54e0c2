/*
 * Around advice that runs only when the property log-aspect.enabled is true and wraps each public
 * method in a controller package under com.drarenor.adi. Before the controller runs, it stores the
 * client IP in the per-thread user context, then logs the URL, HTTP method, target class and
 * method, remote address and arguments in blue ANSI color. It then proceeds. Order 1 gives it
 * precedence over aspects on the same join point that have higher order values.
 */
package com.drarenor.adi.commons.aspect;

import com.drarenor.adi.commons.common.UserInfoContext;
import com.drarenor.adi.commons.utils.IpUtil;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 日志记录切面配置
 **/
@Aspect
@Order(1)
@Component
@ConditionalOnProperty(prefix = "log-aspect", name = "enabled", havingValue = "true")
public class RequestLogAspect {

  private static final Logger log = LoggerFactory.getLogger(RequestLogAspect.class);

  /**
   * Matches public methods in any controller package under com.drarenor.adi, and logs before the
   * controller runs.
   */
  @Around("execution(public * com.drarenor.adi.*.controller..*(..))")
  public Object execute(ProceedingJoinPoint pjp) throws Throwable {
    // 获取当前请求相关参数
    ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
    // This assumes a servlet request is bound to the current thread. Outside a web request,
    // getRequestAttributes returns null and this line throws.
    HttpServletRequest request = attributes.getRequest();
    // The per-thread UserInfoDto is created on first use. The IP logged below is
    // request.getRemoteAddr(), not this resolved value.
    UserInfoContext.get().setIp(IpUtil.getIpAddr(request));
    // 打印请求相关参数
    log.info("\033[0;34m========================================== Start ==========================================\033[0m");
    // 打印请求 url
    log.info("\033[0;34mURL            : {}\033[0m", request.getRequestURL().toString());
    // 打印 Http method
    log.info("\033[0;34mHTTP Method    : {}\033[0m", request.getMethod());
    // 打印调用 controller 的全路径以及执行方法
    log.info("\033[0;34mClass Method   : {}.{}\033[0m", pjp.getSignature().getDeclaringTypeName(),
        pjp.getSignature().getName());
    // 打印请求的 IP
    log.info("\033[0;34mIP             : {}\033[0m", request.getRemoteAddr());
    // 打印请求入参
    log.info("\033[0;34mRequest Args   : {}\033[0m", pjp.getArgs());
    log.info("\033[0;34m=========================================== End ===========================================\033[0m");

        // 业务执行结果
        return pjp.proceed();
    }
}
