/*
 * For a field marked In that also has a supported mapping annotation, reads a collection property
 * and adds an IN restriction on the field. The property is named by In's value, or defaults to the
 * field name plus "In", such as statusIn. An empty collection makes the query match no rows.
 * Returning false leaves the field to later adders.
 */
package com.project.dao;

import com.project.dao.annotation.In;
import com.project.util.PropertyUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class InConditionAdder implements IConditionAdder {

    /**
     * Only fields with one of these annotations take an In condition; others fall through to later
     * adders.
     */
    private static final List<Class<? extends Annotation>> supported = Arrays.asList(Id.class, Column.class, ManyToOne.class, OneToOne.class, Enumerated.class);

    @Override
    @SuppressWarnings("unchecked")
    public boolean addCondition(Criteria criteria, Field f, Object cond) {
        In in = f.getAnnotation(In.class);
        if (null != in && isSupported(f)) {
            String inPropName = StringUtils.isBlank(in.value()) ? f.getName() + "In" : in.value();
            // If the condition object lacks the property, the method returns false, so
            // CommonConditionAdder can still filter by the field's own value.
            if (!PropertyUtils.isReadable(cond, inPropName)) {
                return false;
            }
            Object values = PropertyUtils.getProperty(cond, inPropName);
            if (null != values && !"".equals(values)) {
                // The property must hold a Collection, because it is cast without a check.
                if (((Collection) values).isEmpty()) {
                    // The condition 1 <> 1 is never true, so an empty collection matches nothing
                    // instead of being dropped and matching everything.
                    criteria.add(Restrictions.sqlRestriction(" 1 <> 1 "));
                } else {
                    criteria.add(Restrictions.in(f.getName(), (Collection) values));
                }
                return true;
            }
        }
        return false;
    }

    private boolean isSupported(Field f) {
        for (Class<? extends Annotation> clz : supported) {
            if (null != f.getAnnotation(clz)) {
                return true;
            }
        }
        return false;
    }

}
