/*
 * Turns one mapper argument into one SQL string and keeps no state between calls. Each public
 * method gets a table name from table() and picks fields with columns() or nonNullColumns().
 * join() renders those fields as column lists, assignments or equalities. select() or remove()
 * then receive the conditions, and where() drops the nulls among them and joins the rest with and.
 * Values are never inlined: each becomes a #{...} path such as name, param1.name, param2[0] or
 * objList[1].amount, so that path must match how MyBatis exposes the method's arguments.
 */
package com.brasanor.huieryun.ds;

import com.brasanor.eo.BaseEo;
import com.project.util.PropertyUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 通用Mapper的SQL提供者
 * <p>
 * 表名为实体类的 @Table 名称, 没有时为类的简单名转下划线; 列为类及父类的字段(static、transient、@Transient 与 sqlFilter 除外)转下划线,
 * 查询结果靠MyBatis的 mapUnderscoreToCamelCase 映射回实体. 值都以 #{...} 参数传入; criteria、sqlFilter 与列名是调用方给的SQL, 原样拼入.
 * 多参数的Mapper方法由MyBatis传入参数Map, 按 param1、param2... 读取.
 */
public class SqlTemplate {

    /**
     * 新增不为null的字段
     */
    public String insert(BaseEo obj) {
        // Id is kept when set (withId true), so a caller-chosen key is inserted, while a null id
        // is left to the database. For DemoItem("a", 5) this yields insert into demo_item (name,
        // amount) values (#{name}, #{amount}).
        List<Field> fields = nonNullColumns(obj, true);
        return "insert into " + table(obj.getClass()) + " (" + columnList(fields) + ") values (" + valueList(fields, "") + ")";
    }

    /**
     * 批量新增, 列为任一对象不为null的字段
     */
    public String insertBatch(Map<String, Object> para) {
        // The list must hold at least one object. The table and fields come from the first
        // element's class, and every element is read by the same field names.
        List<?> objList = (List<?>) para.get("objList");
        Class<?> cls = objList.get(0).getClass();
        List<Field> fields = new ArrayList<Field>();
        // A column stays if any object has a value for it, and the break stops at the first such
        // object so each field is added once. For ("e", null) and (null, 7) both name and amount
        // are kept, and the missing values bind as null.
        for (Field f : columns(cls, true)) {
            for (Object obj : objList) {
                if (null != PropertyUtils.getProperty(obj, f.getName())) {
                    fields.add(f);
                    break;
                }
            }
        }
        StringBuilder sql = new StringBuilder("insert into " + table(cls) + " (" + columnList(fields) + ") values ");
        for (int i = 0; i < objList.size(); i++) {
            // Each tuple indexes into the list, so the second row reads #{objList[1].name}. Only
            // the first tuple has no leading comma.
            sql.append(i == 0 ? "(" : ", (").append(valueList(fields, "objList[" + i + "].")).append(")");
        }
        return sql.toString();
    }

    /**
     * 根据ID修改全部字段
     */
    public String update(BaseEo obj) {
        // Every non-id column is set, null ones included, so a null field overwrites the stored
        // value. dr is a column too and is reset the same way.
        return "update " + table(obj.getClass()) + " set " + assignments(columns(obj.getClass(), false)) + " where id = #{id}";
    }

    /**
     * 根据ID修改不为null的字段
     */
    public String updateSelective(BaseEo obj) {
        // Only non-null fields other than id go into the set clause, and id stays in the where
        // clause.
        return "update " + table(obj.getClass()) + " set " + assignments(nonNullColumns(obj, false)) + " where id = #{id}";
    }

    /**
     * 修改sqlFilter选出的行的不为null的字段
     */
    public String updateSelectiveSqlFilter(BaseEo obj) {
        // Rows are chosen by the sqlFilter text alone, even when id is set, and id is never
        // assigned.
        return "update " + table(obj.getClass()) + " set " + assignments(nonNullColumns(obj, false)) + " where (" + obj.getSqlFilter() + ")";
    }

    /**
     * 根据主键删除,物理删除
     */
    public String deleteById(Map<String, Object> para) {
        // Arguments arrive as param1 = entity class and param2 = id. The null switch makes
        // remove() emit a physical delete.
        return remove(cls(para), null, "id = #{param2}");
    }

    /**
     * 根据主键和条件删除,物理删除
     */
    public String deleteByIdWithCriteria(Map<String, Object> para) {
        return remove(cls(para), null, "id = #{param2}", criteria(para, "param3"));
    }

    /**
     * 根据主键删除,逻辑删除
     */
    public String deleteLogicById(Map<String, Object> para) {
        // param3 is the logical-delete switch: only Boolean.TRUE turns the statement into update
        // ... set dr = 1, while false or null deletes the row.
        return remove(cls(para), para.get("param3"), "id = #{param2}");
    }

    /**
     * 根据主键和条件删除,逻辑删除
     */
    public String deleteLogicByIdWithCriteria(Map<String, Object> para) {
        // With the switch in param3, the criteria moves to param4.
        return remove(cls(para), para.get("param3"), "id = #{param2}", criteria(para, "param4"));
    }

    /**
     * 根据主键集合删除,物理删除
     */
    public String deleteBatch(Map<String, Object> para) {
        // param2 is a Long array, which idIn() expands into one placeholder per id.
        return remove(cls(para), null, idIn(para));
    }

    /**
     * 根据主键集合和条件删除,物理删除
     */
    public String deleteBatchWithCriteria(Map<String, Object> para) {
        return remove(cls(para), null, idIn(para), criteria(para, "param3"));
    }

    /**
     * 根据主键集合删除,逻辑删除
     */
    public String deleteLogicBatchIds(Map<String, Object> para) {
        return remove(cls(para), para.get("param3"), idIn(para));
    }

    /**
     * 根据主键集合和条件删除,逻辑删除
     */
    public String deleteLogicBatchIdsWithCriteria(Map<String, Object> para) {
        return remove(cls(para), para.get("param3"), idIn(para), criteria(para, "param4"));
    }

    /**
     * 根据ID删除,物理删除
     */
    public String delete(BaseEo obj) {
        return remove(obj.getClass(), null, "id = #{id}");
    }

    /**
     * 根据ID删除,逻辑删除
     */
    public String deleteLogic(Map<String, Object> para) {
        // Here param1 is the entity itself, so its class gives the table and its id binds through
        // #{param1.id}. param2 is the switch.
        return remove(para.get("param1").getClass(), para.get("param2"), "id = #{param1.id}");
    }

    /**
     * 根据ID查询
     */
    public String findById(Map<String, Object> para) {
        // No dr condition is added, so a logically deleted row is still found.
        return select("*", cls(para), "id = #{param2}");
    }

    /**
     * 根据ID和条件查询
     */
    public String findByIdWithCriteria(Map<String, Object> para) {
        return select("*", cls(para), "id = #{param2}", criteria(para, "param3"));
    }

    /**
     * 根据IDs查询, 开启逻辑删除时不含已删除的行
     */
    public String findByIdsDr(Map<String, Object> para) {
        // live() returns null unless param3 is Boolean.TRUE, and where() then drops it, so false
        // also returns deleted rows.
        return select("*", cls(para), idIn(para), live(para.get("param3")));
    }

    /**
     * 根据IDs和条件查询
     */
    public String findByIdsDrWithCriteria(Map<String, Object> para) {
        return select("*", cls(para), idIn(para), live(para.get("param3")), criteria(para, "param4"));
    }

    /**
     * 根据ID查询相应字段
     */
    public String findColumnById(Map<String, Object> para) {
        // param3 is an array of column names joined into the select list as given. Properties that
        // are not selected stay null on the mapped entity.
        return select(String.join(", ", (String[]) para.get("param3")), cls(para), "id = #{param2}");
    }

    /**
     * 根据ID+条件查询相应字段
     */
    public String findColumnByIdWithCriteria(Map<String, Object> para) {
        // Unlike findColumnById, the criteria is param3 and the column array is param4.
        return select(String.join(", ", (String[]) para.get("param4")), cls(para), "id = #{param2}", criteria(para, "param3"));
    }

    /**
     * 查询, 不为null的字段为条件
     */
    public String find(BaseEo obj) {
        // Every non-null field, id and dr included, becomes an equality bound to the entity
        // itself. An all-null entity yields no where clause and selects every row.
        return select("*", obj.getClass(), equalities(obj, ""));
    }

    /**
     * 查询不为null的字段与sqlFilter选出的行的ID
     */
    public String findIdBySqlFilter(BaseEo obj) {
        // The parenthesised filter is anded after the equalities, so an or inside it stays within
        // its own group.
        return select("id", obj.getClass(), equalities(obj, ""), null == obj.getSqlFilter() ? null : "(" + obj.getSqlFilter() + ")");
    }

    /**
     * 查询相应字段, 不为null的字段为条件
     */
    public String findColumn(Map<String, Object> para) {
        // The entity is param1 of several arguments, so the equality placeholders carry the
        // param1. prefix.
        BaseEo obj = (BaseEo) para.get("param1");
        return select(String.join(", ", (String[]) para.get("param2")), obj.getClass(), equalities(obj, "param1."));
    }

    /**
     * 查询列表
     */
    public String findList(BaseEo obj) {
        return find(obj);
    }

    /**
     * 查询列表的相应字段
     */
    public String findListColumn(Map<String, Object> para) {
        return findColumn(para);
    }

    /**
     * 列去重查询, params 的每个键(列)等于其值
     */
    @SuppressWarnings("unchecked")
    public String distinctFindListColumn(Map<String, Object> para) {
        // Each key of the param2 map is used both as a raw column name and as the property path
        // #{param2.key}, so {name: c} gives name = #{param2.name}. A null or empty map adds no
        // condition.
        Map<String, Object> params = (Map<String, Object>) para.get("param2");
        List<String> conditions = new ArrayList<String>();
        if (null != params) {
            for (String column : params.keySet()) {
                conditions.add(column + " = #{param2." + column + "}");
            }
        }
        return select("distinct " + String.join(", ", (String[]) para.get("param3")), cls(para), conditions.toArray(new String[0]));
    }

    /**
     * 分页查询, 按id排序; 页数从1起
     */
    public String findPageList(Map<String, Object> para) {
        // Offset is (page - 1) * size: page 2 with size 2 gives 2, and page 2 with size 1 gives 1.
        BaseEo obj = (BaseEo) para.get("param1");
        // 偏移量放进参数Map, 以 #{offset} 传入
        para.put("offset", ((Integer) para.get("param2") - 1) * (Integer) para.get("param3"));
        // 新旧两个 SqlEnum 常量相同, 按名称读取
        String page = "postgreSql".equals(((Enum<?>) para.get("param4")).name()) ? " limit #{param3} offset #{offset}" : " limit #{offset}, #{param3}";
        // order by id keeps pages stable between calls. The MySQL form is limit offset, count, and
        // the other form puts the count before the offset.
        return select("*", obj.getClass(), equalities(obj, "param1.")) + " order by id" + page;
    }

    /**
     * 查询所有
     */
    public String findAll(Class<?> cls) {
        // The Class is the only parameter here, unlike the Map-based variants where it is param1.
        return select("*", cls);
    }

    /**
     * 根据条件查询所有
     */
    public String findAllWithCriteria(Map<String, Object> para) {
        return select("*", cls(para), criteria(para, "param2"));
    }

    /**
     * 记录数
     */
    public String count(Class<?> cls) {
        return select("count(*)", cls);
    }

    /**
     * 根据条件记录数
     */
    public String countWithCriteria(Map<String, Object> para) {
        return select("count(*)", cls(para), criteria(para, "param2"));
    }

    /**
     * 不为null的字段为条件的记录数
     */
    public String countCondition(BaseEo entity) {
        // dr is matched only when it is set on the entity, so logically deleted rows are otherwise
        // counted.
        return select("count(*)", entity.getClass(), equalities(entity, ""));
    }

    private static Class<?> cls(Map<String, Object> para) {
        return (Class<?>) para.get("param1");
    }

    private static String criteria(Map<String, Object> para, String name) {
        // The parentheses keep an or inside the caller's criteria from binding looser than the
        // joining and: id = #{param2} and (amount > 5 or name = 'a').
        return "(" + para.get(name) + ")";
    }

    private static String idIn(Map<String, Object> para) {
        // Placeholders index the array, so {1, 2} gives id in (#{param2[0]}, #{param2[1]}), and
        // the ids are bound rather than inlined.
        Long[] ids = (Long[]) para.get("param2");
        return "id in (" + IntStream.range(0, ids.length).mapToObj(i -> "#{param2[" + i + "]}").collect(Collectors.joining(", ")) + ")";
    }

    private static String live(Object enmOpenDelete) {
        // Only dr = 1 means deleted, so a null dr counts as live. Returning null lets where() skip
        // the condition.
        return Boolean.TRUE.equals(enmOpenDelete) ? "(dr is null or dr <> 1)" : null;
    }

    private static String remove(Class<?> cls, Object enmOpenDelete, String... conditions) {
        // A logical delete marks rows with dr = 1 under the same conditions a physical delete
        // would use.
        String action = Boolean.TRUE.equals(enmOpenDelete) ? "update " + table(cls) + " set dr = 1" : "delete from " + table(cls);
        return action + where(conditions);
    }

    private static String select(String columns, Class<?> cls, String... conditions) {
        return "select " + columns + " from " + table(cls) + where(conditions);
    }

    /**
     * 空的条件跳过, 其余以 and 连接
     */
    private static String where(String... conditions) {
        // Nulls are dropped so optional conditions can be passed unconditionally. With none left,
        // the statement gets no where clause and touches every row.
        List<String> kept = new ArrayList<String>();
        for (String condition : conditions) {
            if (null != condition) {
                kept.add(condition);
            }
        }
        return kept.isEmpty() ? "" : " where " + String.join(" and ", kept);
    }

    private static String equalities(Object obj, String prefix) {
        List<Field> fields = nonNullColumns(obj, true);
        // Returns null rather than an empty string when no field is set, so where() leaves it out.
        // With prefix param1. the name field becomes name = #{param1.name}.
        return fields.isEmpty() ? null : join(fields, " and ", f -> column(f) + " = #{" + prefix + f.getName() + "}");
    }

    private static String assignments(List<Field> fields) {
        // Placeholders have no prefix, so this only works where the entity itself is the
        // parameter.
        return join(fields, ", ", f -> column(f) + " = #{" + f.getName() + "}");
    }

    private static String columnList(List<Field> fields) {
        return join(fields, ", ", SqlTemplate::column);
    }

    private static String valueList(List<Field> fields, String prefix) {
        // The prefix picks the object a placeholder reads: empty for a lone entity, or objList[i].
        // in a batch.
        return join(fields, ", ", f -> "#{" + prefix + f.getName() + "}");
    }

    private static String join(List<Field> fields, String delimiter, Function<Field, String> part) {
        return fields.stream().map(part).collect(Collectors.joining(delimiter));
    }

    private static List<Field> nonNullColumns(Object obj, boolean withId) {
        List<Field> fields = columns(obj.getClass(), withId);
        // Values are read through bean getters, so a column field needs a readable property of the
        // same name. DemoItem's label has no getter but is filtered out by columns() first.
        fields.removeIf(f -> null == PropertyUtils.getProperty(obj, f.getName()));
        return fields;
    }

    /**
     * withId false drops id for set clauses, where id is matched instead of assigned.
     */
    private static List<Field> columns(Class<?> cls, boolean withId) {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : PropertyUtils.getAllDeclaredFields(cls)) {
            int modifiers = f.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && null == f.getAnnotation(Transient.class)
                    && !"sqlFilter".equals(f.getName()) && (withId || !"id".equals(f.getName()))) {
                fields.add(f);
            }
        }
        return fields;
    }

    private static String table(Class<?> cls) {
        Table table = cls.getAnnotation(Table.class);
        // An empty @Table name falls back to the class name, so DemoItem maps to demo_item.
        return null != table && !table.name().isEmpty() ? table.name() : snake(cls.getSimpleName());
    }

    private static String column(Field f) {
        return snake(f.getName());
    }

    private static String snake(String name) {
        // An underscore goes between a lowercase letter or digit and the following capital, then
        // everything is lowercased. sqlFilter becomes sql_filter and item2Name becomes item2_name,
        // while a run of capitals such as URLValue becomes urlvalue.
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }
}
