/*
 * Starts a Spring context with the slave aspect and a routing source over three schemas. Each
 * schema holds a one-row node table with its own name, so the returned name tells which database
 * served a query. Two Reader beans, one nesting a call to the other, are driven through their
 * proxies. They check master reads, alternating slave reads, nested slave calls and the return to
 * master.
 */
package com.brasanor.huieryun.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brasanor.demo.TestDb;
import com.brasanor.huieryun.datasource.annotation.SlaveDataSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 经Spring AOP的读写分离: 本地MariaDB上的主库与两个从库各有一行自己的名字
 */
public class DynamicDataSourceTest {

    /**
     * Reader calls read() from its annotated methods, so that inner call bypasses the proxy and
     * runs only under the routing state set by the outer annotated call.
     */
    public static class Reader {

        final JdbcTemplate jdbc;

        /**
         * Set only on outerReader, where it points at the reader bean's proxy.
         */
        Reader inner;

        public Reader(JdbcTemplate jdbc) {
            this.jdbc = jdbc;
        }

        public String read() {
            // Outside a transaction JdbcTemplate takes a connection per query, so routing is
            // decided anew for each read.
            return jdbc.queryForObject("select name from node", String.class);
        }

        @SlaveDataSource
        public String readSlave() {
            return read();
        }

        @SlaveDataSource
        public String readSlaveAfterNestedCall() {
            // This nested annotated call goes through another proxy, and the read after it must
            // still go to a slave once the inner call has returned.
            inner.readSlave();
            return read();
        }
    }

    @EnableAspectJAutoProxy
    public static class Config {

        @Bean
        public DynamicDataSourceAspect dynamicDataSourceAspect() {
            return new DynamicDataSourceAspect();
        }

        @Bean
        public DynamicDataSource dataSource() {
            List<String> slaveKeys = Arrays.asList("slave1", "slave2");
            Map<Object, Object> slaves = new HashMap<Object, Object>();
            for (String name : slaveKeys) {
                // Both slaves are keyed by the same names that are registered with the strategy.
                slaves.put(name, node(name));
            }
            DataSourceRoutingStrategy strategy = new DataSourceRoutingStrategy();
            strategy.addSlaveKeys(slaveKeys);
            DynamicDataSource dataSource = new DynamicDataSource();
            dataSource.setDefaultTargetDataSource(node("master"));
            dataSource.setTargetDataSources(slaves);
            dataSource.setDataSourceRoutingStrategy(strategy);
            return dataSource;
        }

        @Bean
        public Reader reader(DataSource dataSource) {
            return new Reader(new JdbcTemplate(dataSource));
        }

        @Bean
        public Reader outerReader(DataSource dataSource, Reader reader) {
            Reader outer = new Reader(new JdbcTemplate(dataSource));
            outer.inner = reader;
            return outer;
        }

        private static DataSource node(String name) {
            DataSource dataSource = TestDb.mariaDb("routing_" + name);
            JdbcTemplate jdbc = new JdbcTemplate(dataSource);
            // MariaDB's create or replace gives a fresh one-row table on each run.
            jdbc.execute("create or replace table node (name varchar(20))");
            jdbc.update("insert into node values (?)", name);
            return dataSource;
        }
    }

    @Test
    public void slaveDataSourceMethodsReadFromSlavesInTurn() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Config.class)) {
            Reader reader = context.getBean("reader", Reader.class);
            assertEquals("master", reader.read());
            String first = reader.readSlave();
            String second = reader.readSlave();
            assertTrue(first.startsWith("slave") && second.startsWith("slave"));
            assertNotEquals(first, second);
            // With two slaves the third read repeats the first, matching a turn-by-turn order.
            assertEquals(first, reader.readSlave());
            assertTrue(context.getBean("outerReader", Reader.class).readSlaveAfterNestedCall().startsWith("slave"));
            // After the annotated calls, plain reads are back on master.
            assertEquals("master", reader.read());
        }
    }
}
