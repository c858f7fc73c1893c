/*
 * Builds Hibernate Criteria restrictions from a condition object whose properties follow the model
 * class's fields. Each field is offered to the adders in a fixed order, and the first one that
 * returns true handles it. The relational adders call addCondition again on sub-criteria, so the
 * recursion follows the related objects set on the condition.
 */
package com.project.dao;

import com.project.util.PropertyUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Id;

import org.hibernate.Criteria;

public class ConditionQuery {

    /**
     * Order matters here. Between and In come before CommonConditionAdder, so their fields are not
     * reduced to plain equality, and CommonConditionAdder is last as the fallback.
     */
    private static List<IConditionAdder> adders = Arrays.asList(new BetweenConditionAdder(), new InConditionAdder(),
            new ToOneRelationalConditionAdder(), new ToManyRelationalConditionAdder(), new CommonConditionAdder());

    public static Criteria addCondition(Criteria criteria, Class<?> modelClass, Object cond) {
        // Joins to to-many associations can return one root row per match, and
        // DISTINCT_ROOT_ENTITY collapses those duplicates.
        criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        boolean hasPk = false;
        Field pkF = getPkField(modelClass);
        // A primary key on the condition object that is neither null nor an empty string is the only
        // condition used; every other field is ignored.
        Object pk = null == pkF ? null : PropertyUtils.getProperty(cond, pkF.getName());
        if (null != pk && !"".equals(pk)) {
            dealConditionAdder(criteria, cond, pkF);
            hasPk = true;
        }

        if (!hasPk) {
            for (Field f : PropertyUtils.getAllDeclaredFields(modelClass)) {
                dealConditionAdder(criteria, cond, f);
            }
        }
        return criteria;
    }

    /**
     * The loop stops at the first adder that reports it added something, so each field yields at
     * most one adder's restrictions.
     */
    private static void dealConditionAdder(Criteria criteria, Object cond, Field f) {
        for (IConditionAdder adder : adders) {
            if (adder.addCondition(criteria, f, cond)) {
                break;
            }
        }
    }

    /**
     * Returns the first Id-annotated field in the order getAllDeclaredFields gives, or null when
     * there is none.
     */
    private static Field getPkField(Class<?> clz) {
        for (Field f : PropertyUtils.getAllDeclaredFields(clz)) {
            if (null != f.getAnnotation(Id.class)) {
                return f;
            }
        }
        return null;
    }
}
