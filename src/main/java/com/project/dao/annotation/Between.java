/*
 * Runtime field annotation read by BetweenConditionAdder to filter a field by a range.
 */
package com.project.dao.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于注释查询条件采用Between形式的字段，适用于有beginTime和endTime这样的字段
 */
@Target(value = {ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Between {
    /**
     * 结束查询字段,默认为 {FieldName} + "End"
     *
     * @return 结束查询字段
     */
    String end() default "";

    // With "date", the default, the upper bound runs to the end of the end day; any other string
    // compares the raw end value.
    String type() default "date";
}
