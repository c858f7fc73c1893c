/*
 * Demo entity with name and amount columns plus a non-column label, used by the mapper demos and
 * tests.
 */
package com.brasanor.demo;

import com.brasanor.eo.BaseEo;

import javax.persistence.Transient;

/**
 * 测试与示例的实体, 表 demo_item
 */
public class DemoItem extends BaseEo {

    private String name;

    private Integer amount;

    /**
     * 不是列
     */
    @Transient
    private String label;

    /**
     * MyBatis builds result objects through this no-argument constructor.
     */
    public DemoItem() {
    }

    public DemoItem(String name, Integer amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        // Tests compare against this id:name:amount form, with :dr and its value appended only
        // when dr is set, e.g. 2:b:5:dr1.
        return getId() + ":" + name + ":" + amount + (getDr() == null ? "" : ":dr" + getDr());
    }
}
