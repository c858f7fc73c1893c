package com.project.dao;

import java.lang.reflect.Field;

import org.hibernate.Criteria;

/**
 * 查询条件添加器接口.
 */
public interface IConditionAdder {
    /**
     * 根据某个字段来动态添加查询条件
     *
     * @param criteria 原始查询条件构造
     * @param f        字段定义
     * @param cond     字段定义所属的对象
     * @return 是否成功
     */
    boolean addCondition(Criteria criteria, Field f, Object cond);
}
