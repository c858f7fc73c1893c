package com.brasanor.ds;

import com.brasanor.dto.BaseDto;
import com.brasanor.type.SqlEnum;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/**
 * 通用Mapper
 *
 * @param <T>
 */
@Deprecated
public interface BaseMapper<T extends BaseDto> {

    /**
     * 新增
     *
     * @param obj
     * @return
     */
    @InsertProvider(type = SqlTemplate.class, method = "insert")
    @Options(useGeneratedKeys = true, keyProperty = "id")
    int insert(T obj);

    @InsertProvider(type = SqlTemplate.class, method = "insertBatch")
    int insertBatch(@Param("objList") List<T> objList);

    /**
     * 修改
     *
     * @param obj
     * @return
     */
    @UpdateProvider(type = SqlTemplate.class, method = "update")
    int update(T obj);

    /**
     * 修改不为null的字段
     *
     * @param obj
     * @return
     */
    @UpdateProvider(type = SqlTemplate.class, method = "updateSelective")
    int updateSelective(T obj);


    /**
     * 修改不为null的字段
     *
     * @param obj
     * @return
     */
    @UpdateProvider(type = SqlTemplate.class, method = "updateSelectiveSqlFilter")
    int updateSelectiveSqlFilter(T obj);

    /**
     * 根据主键删除,物理删除
     *
     * @param cls
     * @param id
     * @return
     */
    @DeleteProvider(type = SqlTemplate.class, method = "deleteById")
    int deleteById(Class<T> cls, Long id);

    /**
     * 根据主键删除,逻辑删除
     * @param cls
     * @param id
     * @return
     */
    @DeleteProvider(type = SqlTemplate.class, method = "deleteLogicById")
    int deleteLogicById(Class<T> cls, Long id, Boolean enmOpenDelete);

    /**
     * 根据主键集合删除,物理删除
     *
     * @param cls
     * @param ids
     * @return
     */
    @DeleteProvider(type = SqlTemplate.class, method = "deleteBatch")
    int deleteBatchIds(Class<T> cls, Long[] ids);

    /**
     * 根据主键集合删除,逻辑删除
     * @param cls
     * @param ids
     * @return
     */
    @DeleteProvider(type = SqlTemplate.class, method = "deleteLogicBatchIds")
    int deleteLogicBatchIds(Class<T> cls, Long[] ids, Boolean enmOpenDelete);
    /**
     * 根据ID删除,物理删除
     *
     * @param Obj
     * @return
     */
    @DeleteProvider(type = SqlTemplate.class, method = "delete")
    int delete(T Obj);

    /**
     * 根据ID删除,逻辑删除
     * @param obj
     * @param enmOpenDelete
     * @return
     */
    @DeleteProvider(type = SqlTemplate.class, method = "deleteLogic")
    int deleteLogic(T obj, Boolean enmOpenDelete);

    /**
     * 根据ID查询
     *
     * @param cls
     * @param id
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "findById")
    T findById(Class<T> cls, Long id);

    /**
     * 根据ID查询相应字段
     *
     * @param cls
     * @param id
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "findColumnById")
    T findColumnById(Class<T> cls, Long id, String... columns);

    /**
     * 查询
     *
     * @param obj
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "find")
    T find(T obj);

    /**
     * 查询,返回查询出的列,不为null的参数查询的参数
     *
     * @param obj
     * @param columns
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "findColumn")
    T findColumn(T obj, String... columns);
    /**
     * 查询列表
     *
     * @param obj
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "findList")
    List<T> findList(T obj);


    /**
     * 查询列表,返回查询出的列,不为null的参数查询的参数
     *
     * @param obj
     * @param columns
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "findListColumn")
    List<T> findListColumn(T obj, String... columns);


    /**
     * 分页查询
     *
     * @param obj
     * @param num 所在页数
     * @param pageSize    页面大小
     * @param sqlEnum     排序
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "findPageList")
    List<T> findPageList(T obj, Integer num, Integer pageSize, SqlEnum sqlEnum);

    /**
     * 查询所有
     *
     * @param cls
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "findAll")
    List<T> findAll(Class<T> cls);

    /**
     * 记录数
     *
     * @param cls
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "count")
    int count(Class<T> cls);

    /**
     * @param entity 检索条件不为null的属性为条件,返回记录数
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "countCondition")
    int countCondition(T entity);
}
