/*
 * For ManyToOne or OneToOne fields, turns a non-null related object on the condition into a
 * sub-criteria joined with a left outer join. That sub-criteria is filled recursively from the
 * related object's own fields, using its runtime class.
 */
package com.project.dao;

import com.project.util.PropertyUtils;

import java.lang.reflect.Field;

import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;

import org.hibernate.Criteria;
import org.hibernate.sql.JoinType;

public class ToOneRelationalConditionAdder implements IConditionAdder {

    @Override
    public boolean addCondition(Criteria criteria, Field f, Object cond) {
        if (null != f.getAnnotation(ManyToOne.class) || null != f.getAnnotation(OneToOne.class)) {
            Object value = PropertyUtils.getProperty(cond, f.getName());
            if (null != value) {
                // The sub-criteria shares the parent query, so restrictions on the related entity
                // filter the root results.
                Criteria relCriteria = criteria.createCriteria(f.getName(), JoinType.LEFT_OUTER_JOIN);
                ConditionQuery.addCondition(relCriteria, value.getClass(), value);
                return true;
            }
        }
        return false;
    }
}
