/*
 * Runtime field annotation that InConditionAdder reads.
 */
package com.project.dao.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注释查询条件采用包含形式的字段.
 */
@Target(value = {ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface In {
    // Names the collection property; left blank, it becomes the field name plus "In".
    String value() default "";
}
