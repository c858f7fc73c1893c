package com.brasanor.huieryun.ds;

import com.brasanor.eo.BaseEo;
import com.brasanor.huieryun.type.SqlEnum;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.UpdateProvider;

/**
 * 通用Mapper
 *
 * @param <T>
 */
public interface BaseMapper<T extends BaseEo> {

    /**
     * 新增
     *
     * @param obj
     * @return
     */
    @InsertProvider(type = SqlTemplate.class, method = "insert")
    int insert(T obj);

    /**
     * Batch insert binds the list under "objList", and the provider must read it by that name.
     * Neither insert nor insertBatch declares generated keys here, so ids are not filled back in.
     */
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
     * 根据主键和条件删除,物理删除
     *
     * @param cls
     * @param id
     * @param criteria
     * @return
     */
    @DeleteProvider(type = SqlTemplate.class, method = "deleteByIdWithCriteria")
    int deleteByIdWithCriteria(Class<T> cls, Long id, String criteria);

    /**
     * 根据主键删除,逻辑删除
     * @param cls
     * @param id
     * @return
     */
    @DeleteProvider(type = SqlTemplate.class, method = "deleteLogicById")
    int deleteLogicById(Class<T> cls, Long id, Boolean enmOpenDelete);

    /**
     * 根据主键和条件删除,逻辑删除
     * @param cls
     * @param id
     * @param enmOpenDelete
     * @param criteria
     * @return
     */
    @DeleteProvider(type = SqlTemplate.class, method = "deleteLogicByIdWithCriteria")
    int deleteLogicByIdWithCriteria(Class<T> cls, Long id, Boolean enmOpenDelete, String criteria);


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
     * 根据主键集合和条件删除,物理删除
     *
     * @param cls
     * @param ids
     * @param criteria
     * @return
     */
    @DeleteProvider(type = SqlTemplate.class, method = "deleteBatchWithCriteria")
    int deleteBatchIdsWithCriteria(Class<T> cls, Long[] ids, String criteria);

    /**
     * 根据主键集合删除,逻辑删除
     * @param cls
     * @param ids
     * @return
     */
    @DeleteProvider(type = SqlTemplate.class, method = "deleteLogicBatchIds")
    int deleteLogicBatchIds(Class<T> cls, Long[] ids, Boolean enmOpenDelete);

    /**
     * 根据主键集合和条件删除,逻辑删除
     * @param cls
     * @param ids
     * @param enmOpenDelete
     * @param criteria
     * @return
     */
    @DeleteProvider(type = SqlTemplate.class, method = "deleteLogicBatchIdsWithCriteria")
    int deleteLogicBatchIdsWithCriteria(Class<T> cls, Long[] ids, Boolean enmOpenDelete, String criteria);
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
     * 根据ID和条件查询
     *
     * @param cls
     * @param id
     * @param criteria
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "findByIdWithCriteria")
    T findByIdWithCriteria(Class<T> cls, Long id, String criteria);

    /**
     * 根据IDs查询
     *
     * @param cls
     * @param ids
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "findByIdsDr")
    List<T> findByIdsDr(Class<T> cls, Long[] ids, Boolean enmOpenDelete);

    /**
     * 根据IDs和条件查询
     *
     * @param cls
     * @param ids
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "findByIdsDrWithCriteria")
    List<T> findByIdsDrWithCriteria(Class<T> cls, Long[] ids, Boolean enmOpenDelete, String criteria);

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
     * 根据ID+条件查询相应字段
     *
     * @param cls
     * @param id
     * @param criteria
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "findColumnByIdWithCriteria")
    T findColumnByIdWithCriteria(Class<T> cls, Long id, String criteria, String... columns);


    /**
     * 查询
     *
     * @param obj
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "find")
    T find(T obj);

    /**
     * 查询
     *
     * @param obj
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "findIdBySqlFilter")
    List<Long> findIdBySqlFilter(T obj);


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
     * 列去重查询
     *
     * @param cla
     * @param params
     * @param columns
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "distinctFindListColumn")
    List<T> distinctFindListColumn(Class<T> cla, Map<String, Object> params, String... columns);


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
     * 根据条件查询所有
     *
     * @param cls
     * @param criteria
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "findAllWithCriteria")
    List<T> findAllWithCriteria(Class<T> cls, String criteria);

    /**
     * 记录数
     *
     * @param cls
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "count")
    int count(Class<T> cls);

    /**
     * 根据条件记录数
     *
     * @param cls
     * @param criteria
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "countWithCriteria")
    int countWithCriteria(Class<T> cls, String criteria);


    /**
     * @param entity 检索条件不为null的属性为条件,返回记录数
     * @return
     */
    @SelectProvider(type = SqlTemplate.class, method = "countCondition")
    int countCondition(T entity);
}
