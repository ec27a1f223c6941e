/*
 * Runtime-retained method annotation whose single long value defaults to 1000 when not given.
 */
package com.garvidor.ai.Zhilin.mainbase.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：基于AOP防止重复点击
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SingleClick {
    long value() default 1000;
}
