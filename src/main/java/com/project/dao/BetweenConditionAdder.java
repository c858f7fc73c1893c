/*
 * Adds a range filter for a field that carries both Between and Column. The field's value on the
 * condition object becomes a lower bound (>=), and a companion end property becomes an upper bound
 * (<=). The method returns true if either bound was added, and ConditionQuery then offers the
 * field to no other adder.
 */
package com.project.dao;

import com.project.dao.annotation.Between;
import com.project.util.PropertyUtils;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.persistence.Column;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class BetweenConditionAdder implements IConditionAdder {

    @Override
    public boolean addCondition(Criteria criteria, Field f, Object cond) {
        boolean dealed = false;
        Between between = f.getAnnotation(Between.class);
        if (null != between && null != f.getAnnotation(Column.class)) {
            Object value = PropertyUtils.getProperty(cond, f.getName());
            // An empty string counts as absent, just like null, so no lower bound is added.
            if (null != value && !"".equals(value)) {
                criteria.add(Restrictions.ge(f.getName(), value));
                dealed = true;
            }
            String endField = between.end();
            // With no end name given, a field createTime reads its upper bound from createTimeEnd.
            if (StringUtils.isBlank(endField)) {
                endField = f.getName() + "End";
            }
            // If the condition object has no readable end property, only the lower bound applies.
            if (PropertyUtils.isReadable(cond, endField)) {
                Object endValue = PropertyUtils.getProperty(cond, endField);
                if (null != endValue && !"".equals(endValue)) {

                    // For the default "date" type, endValue must be something SimpleDateFormat can
                    // format. The code formats only the day, appends 23:59:59 and parses that
                    // back. An end value at 08:30 on some day becomes 23:59:59 of that day, so
                    // records from the whole end day match.
                    if (between.type().equals("date")){
                        //小于等于查询截止到结束日期当天的 23:59:59
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String date = sdf.format(endValue) + " 23:59:59";
                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            criteria.add(Restrictions.le(f.getName(), sdf.parse(date)));
                        } catch (ParseException e) {
                            // On a parse failure no upper bound is added, yet dealed is still set
                            // to true.
                            e.printStackTrace();
                        }
                    }else {
                        criteria.add(Restrictions.le(f.getName(), endValue));
                    }
                    dealed = true;
                }
            }
        }
        return dealed;
    }
}
