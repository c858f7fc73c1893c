/*
 * Base entity for the mapped entities. Its id and dr fields become table columns in the generic
 * SQL, while sqlFilter only carries caller SQL into where clauses.
 */
package com.brasanor.eo;

/**
 * 实体基类
 */
public class BaseEo {

    /**
     * 主键
     */
    private Long id;

    /**
     * 逻辑删除标记, 1 为已删除, 0 或 null 为未删除
     */
    private Integer dr;

    /**
     * 调用方写的SQL条件, 不是列
     */
    private String sqlFilter;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDr() {
        return dr;
    }

    public void setDr(Integer dr) {
        this.dr = dr;
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        this.sqlFilter = sqlFilter;
    }
}
