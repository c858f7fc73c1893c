/*
 * Runs the generic mappers against a real database through a bare MyBatis configuration with
 * autocommit sessions. Three rows are seeded before each test so that expected ids and strings can
 * be written out. Tests chain calls on the same rows, so each assertion reflects the updates and
 * deletes before it. The paging test also reopens on PostgreSQL, and one test drives the
 * deprecated mapper and entity types.
 */
package com.brasanor.huieryun.ds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brasanor.demo.DemoItem;
import com.brasanor.demo.DemoItemMapper;
import com.brasanor.demo.TestDb;
import com.brasanor.dto.BaseDto;
import com.brasanor.huieryun.type.SqlEnum;

import java.util.Arrays;
import java.util.Collections;

import javax.persistence.Table;
import javax.sql.DataSource;

import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * 通用Mapper经 SqlTemplate 在本地MariaDB上的增删改查; 每个测试前 demo_item 表重建, 插入的行 id 从1起
 */
public class SqlTemplateTest {

    /**
     * The explicit table name points LegacyItem at demo_item; by class name it would map to
     * legacy_item.
     */
    @Table(name = "demo_item")
    public static class LegacyItem extends BaseDto {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public interface LegacyMapper extends com.brasanor.ds.BaseMapper<LegacyItem> {

    }

    private SqlSession session;

    private DemoItemMapper mapper;

    private void open(DataSource dataSource) {
        TestDb.resetDemoTable(dataSource);
        Configuration configuration = new Configuration(new Environment("test", new JdbcTransactionFactory(), dataSource));
        configuration.setMapUnderscoreToCamelCase(true);
        configuration.addMapper(DemoItemMapper.class);
        configuration.addMapper(LegacyMapper.class);
        // Both mappers share one configuration and one autocommit session, so each statement is
        // committed at once.
        session = new SqlSessionFactoryBuilder().build(configuration).openSession(true);
        mapper = session.getMapper(DemoItemMapper.class);
    }

    @Before
    public void setUp() {
        open(TestDb.mariaDb());
        // 1:a:5, 2:b:5, 3:c:9
        mapper.insertBatch(Arrays.asList(new DemoItem("a", 5), new DemoItem("b", 5), new DemoItem("c", 9)));
    }

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void insertsOneAndBatch() {
        // amount is null, so only name is inserted and the row gets id 4.
        assertEquals(1, mapper.insert(new DemoItem("d", null)));
        // 批量插入的列为任一对象不为null的字段
        assertEquals(2, mapper.insertBatch(Arrays.asList(new DemoItem("e", null), new DemoItem(null, 7))));
        assertEquals("[4:d:null, 5:e:null, 6:null:7]", mapper.findAllWithCriteria(DemoItem.class, "id > 3").toString());
    }

    @Test
    public void updatesAllSelectiveAndBySqlFilter() {
        DemoItem item = new DemoItem("x", null);
        item.setId(1L);
        // update writes all non-id columns, so amount on row 1 becomes null.
        assertEquals(1, mapper.update(item));
        item = new DemoItem(null, 6);
        item.setId(2L);
        assertEquals(1, mapper.updateSelective(item));
        item = new DemoItem("big", null);
        item.setSqlFilter("amount > 5");
        // amount > 5 matches row 2, now 6, and row 3, while row 1's null amount does not compare
        // true.
        assertEquals(2, mapper.updateSelectiveSqlFilter(item));
        assertEquals("[1:x:null, 2:big:6, 3:big:9]", mapper.findAll(DemoItem.class).toString());
    }

    @Test
    public void deletesPhysicallyAndLogically() {
        assertEquals(1, mapper.deleteLogicById(DemoItem.class, 1L, true));
        // The false switch turns this into a physical delete of row 2.
        assertEquals(1, mapper.deleteLogicBatchIds(DemoItem.class, new Long[]{2L}, false));
        assertEquals("[1:a:5:dr1, 3:c:9]", mapper.findAll(DemoItem.class).toString());
        DemoItem item = new DemoItem();
        item.setId(3L);
        assertEquals(1, mapper.deleteLogic(item, true));
        // Row 3 still exists after its logical delete, so the physical delete removes one row.
        assertEquals(1, mapper.delete(item));
        // Row 1 has amount 5, which fails amount > 5, so nothing is deleted.
        assertEquals(0, mapper.deleteByIdWithCriteria(DemoItem.class, 1L, "amount > 5"));
        // Row 2 is already gone, so only row 1 is removed.
        assertEquals(1, mapper.deleteBatchIds(DemoItem.class, new Long[]{1L, 2L}));
        assertEquals(0, mapper.count(DemoItem.class));
    }

    @Test
    public void findsByIdsColumnsExampleAndSqlFilter() {
        mapper.deleteLogicById(DemoItem.class, 2L, true);
        assertEquals("3:c:9", mapper.findById(DemoItem.class, 3L).toString());
        // Row 3's amount 9 fails amount < 9, so no row is found and the result is null.
        assertNull(mapper.findByIdWithCriteria(DemoItem.class, 3L, "amount < 9"));
        assertEquals("[1:a:5]", mapper.findByIdsDr(DemoItem.class, new Long[]{1L, 2L}, true).toString());
        // With the switch false, the logically deleted row 2 comes back showing dr1.
        assertEquals("[1:a:5, 2:b:5:dr1]", mapper.findByIdsDr(DemoItem.class, new Long[]{1L, 2L}, false).toString());
        // Only name is selected, so id and amount stay null.
        assertEquals("null:c:null", mapper.findColumnById(DemoItem.class, 3L, "name").toString());
        DemoItem example = new DemoItem(null, 5);
        // countCondition does not filter on dr, so row 2 still counts beside row 1.
        assertEquals(2, mapper.countCondition(example));
        assertEquals("[null:a:null, null:b:null]", mapper.findListColumn(example, "name").toString());
        example.setName("b");
        // find applies no dr filter, so the deleted row 2 is returned.
        assertEquals("2:b:5:dr1", mapper.find(example).toString());
        example = new DemoItem();
        example.setSqlFilter("amount > 5 or name = 'a'");
        // The example has no fields set, so only the filter applies: name a and amount 9 give ids
        // 1 and 3.
        assertEquals(Arrays.asList(1L, 3L), mapper.findIdBySqlFilter(example));
        // The distinct amounts over all rows, deleted row 2 included, are 5 and 9.
        assertEquals("[null:null:5, null:null:9]",
                mapper.distinctFindListColumn(DemoItem.class, Collections.<String, Object>emptyMap(), "amount").toString());
        assertEquals("[null:null:9]",
                mapper.distinctFindListColumn(DemoItem.class, Collections.<String, Object>singletonMap("name", "c"), "amount").toString());
    }

    @Test
    public void pagesOnMariaDbAndPostgreSql() {
        // Offset (2 - 1) * 2 = 2 skips rows 1 and 2.
        assertEquals("[3:c:9]", mapper.findPageList(new DemoItem(), 2, 2, SqlEnum.mySql).toString());
        // The amount 5 filter leaves rows 1 and 2, and offset 1 keeps row 2.
        assertEquals("[2:b:5]", mapper.findPageList(new DemoItem(null, 5), 2, 1, SqlEnum.mySql).toString());
        session.close();
        // Reopening on PostgreSQL rebuilds demo_item there with a bigserial id.
        open(TestDb.postgreSql());
        mapper.insertBatch(Arrays.asList(new DemoItem("a", 5), new DemoItem("b", 5), new DemoItem("c", 9)));
        // The same page through the PostgreSQL limit-offset form returns row 2.
        assertEquals("[2:b:5]", mapper.findPageList(new DemoItem(), 2, 1, SqlEnum.postgreSql).toString());
        assertEquals(1, mapper.countWithCriteria(DemoItem.class, "amount > 5"));
    }

    @Test
    public void deprecatedMapperInsertsWithIdAndPages() {
        LegacyMapper legacy = session.getMapper(LegacyMapper.class);
        LegacyItem item = new LegacyItem();
        item.setName("d");
        legacy.insert(item);
        // The assertion expects the generated id 4 to be written back onto the inserted object.
        assertEquals(Long.valueOf(4), item.getId());
        // Page 2 of size 3 skips the three seeded rows and returns d. The old SqlEnum type works
        // because paging reads the constant's name.
        assertEquals("d", legacy.findPageList(new LegacyItem(), 2, 3, com.brasanor.type.SqlEnum.mySql).get(0).getName());
    }
}
