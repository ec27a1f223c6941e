/*
 * Runtime-retained method annotation carrying, as a string array, the permission names the method
 * requires.
 */
package com.garvidor.ai.Zhilin.mainbase.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：基于AOP检查需要的权限
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Permissions {
    String[] value();
}
