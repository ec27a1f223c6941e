/*
 * Declares an AspectJ pointcut matching execution of any method annotated with Permissions, of any
 * signature.
 */
package com.garvidor.ai.Zhilin.mainbase.aop;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 描述：基于AOP检查需要的权限
 */
@Aspect
public class PermissionsAspect {

    @Pointcut("execution(@com.garvidor.ai.Zhilin.mainbase.aop.Permissions * *(..))")
    public void method(){

    }
}
