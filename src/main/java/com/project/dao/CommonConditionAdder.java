/*
 * Acts as the last adder in ConditionQuery's list. For a field annotated Id, Column or Enumerated
 * whose value is neither null nor an empty string, it adds an equality restriction, or a LIKE
 * restriction when the field also carries Like.
 */
package com.project.dao;

import com.project.dao.annotation.Like;
import com.project.util.PropertyUtils;

import java.lang.reflect.Field;

import javax.persistence.Column;
import javax.persistence.Enumerated;
import javax.persistence.Id;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class CommonConditionAdder implements IConditionAdder {

    @Override
    public boolean addCondition(Criteria criteria, Field f, Object cond) {
        if (null != f.getAnnotation(Id.class) || null != f.getAnnotation(Column.class) || null != f.getAnnotation(Enumerated.class)) {
            Object value = PropertyUtils.getProperty(cond, f.getName());
            if (null != value && !"".equals(value)) {
                if (null != f.getAnnotation(Like.class)) {
                    // Wrapping the value in % on both sides matches it anywhere in the column, so
                    // "ab" becomes "%ab%".
                    criteria.add(Restrictions.like(f.getName(), "%" + value + "%"));
                } else {
                    criteria.add(Restrictions.eq(f.getName(), value));
                }
                return true;
            }
        }
        return false;
    }

}
