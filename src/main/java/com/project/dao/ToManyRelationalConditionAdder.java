/*
 * For ManyToMany or OneToMany fields, uses only the first element of the condition's list as a
 * template. It joins the association through createCriteria with its default inner join, then
 * applies that element's fields recursively. A null or empty list adds nothing and returns false.
 */
package com.project.dao;

import com.project.util.PropertyUtils;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;

import org.hibernate.Criteria;

public class ToManyRelationalConditionAdder implements IConditionAdder {

    @Override
    public boolean addCondition(Criteria criteria, Field f, Object cond) {
        if (null != f.getAnnotation(ManyToMany.class) || null != f.getAnnotation(OneToMany.class)) {
            // The property must be a List, because it is cast without a check.
            List<?> values = (List<?>) PropertyUtils.getProperty(cond, f.getName());
            if (null != values) {
                Iterator<?> iterator = values.iterator();
                if (iterator.hasNext()) {
                    Object value = iterator.next();
                    Criteria relCriteria = criteria.createCriteria(f.getName());
                    // The element's runtime class, not the declared type, decides which fields are
                    // examined.
                    ConditionQuery.addCondition(relCriteria, value.getClass(), value);
                    return true;
                }
            }
        }

        return false;
    }
}
