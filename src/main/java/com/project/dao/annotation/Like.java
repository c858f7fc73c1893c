/*
 * Runtime field annotation that makes CommonConditionAdder compare the field with a LIKE pattern,
 * wrapping the value in % on both sides, instead of equality.
 */
package com.project.dao.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Like {

    String front() default "";

    String back() default "";
}
