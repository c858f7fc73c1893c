package com.project.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ReflectionUtils;

/**
 * 属性工具, 交由Spring的BeanWrapper读取属性.
 */
public class PropertyUtils {

    /**
     * 读取对象的属性值
     *
     * @param bean 对象
     * @param name 属性名
     * @return 属性值
     */
    public static Object getProperty(Object bean, String name) {
        // A new BeanWrapper is made on each call, and it reads through the getter. Spring throws
        // for a name that is not a readable property.
        return PropertyAccessorFactory.forBeanPropertyAccess(bean).getPropertyValue(name);
    }

    /**
     * 对象是否有可读的该属性
     *
     * @param bean 对象
     * @param name 属性名
     * @return 是否可读
     */
    public static boolean isReadable(Object bean, String name) {
        return PropertyAccessorFactory.forBeanPropertyAccess(bean).isReadableProperty(name);
    }

    /**
     * 类及其父类声明的全部字段
     *
     * @param clz 类
     * @return 字段
     */
    public static List<Field> getAllDeclaredFields(Class<?> clz) {
        List<Field> fields = new ArrayList<Field>();
        // Spring walks the class first and then its superclasses, stopping before Object. Subclass
        // fields therefore come before the BaseEo fields in column lists.
        ReflectionUtils.doWithFields(clz, fields::add);
        return fields;
    }
}
