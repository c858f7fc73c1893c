/*
 * Wires the library into a Spring context: a routing DataSource with a master and a slave, a
 * transaction manager and a MyBatis factory over it, the interceptor plugin, the slave and DRDS
 * aspects, and a service that exercises them. main() inserts, lists, pages, reads through the
 * slave and writes in a transaction, printing each result. It then runs a separate Hibernate
 * condition query.
 */
package com.brasanor.demo;

import com.brasanor.huieryun.datasource.DataSourceRoutingStrategy;
import com.brasanor.huieryun.datasource.DynamicDataSource;
import com.brasanor.huieryun.datasource.DynamicDataSourceAspect;
import com.brasanor.huieryun.datasource.annotation.SlaveDataSource;
import com.brasanor.huieryun.ds.aop.DrdsTransactionAspect;
import com.brasanor.huieryun.ds.mapper.DrdsMapper;
import com.brasanor.huieryun.interceptor.DrdsTransactionInterceptor;
import com.brasanor.huieryun.type.SqlEnum;
import com.project.dao.ConditionQuery;
import com.project.dao.ConditionQueryTest.Dept;

import drds.DrdsDataSource;

import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

/**
 * 示例: 像调用方的Spring应用那样装配本库, 在本地数据库上调用并打印结果. DRDS的测试也用这里的装配.
 */
public class Example {

    public static class Service {

        final DemoItemMapper mapper;

        final DataSource dataSource;

        public Service(DemoItemMapper mapper, DataSource dataSource) {
            this.mapper = mapper;
            this.dataSource = dataSource;
        }

        @SlaveDataSource
        public List<DemoItem> readFromSlave() {
            // With the aspect applied this reads the slave, whose only row is on-slave.
            return mapper.findAll(DemoItem.class);
        }

        /**
         * 两次Mapper调用后, 返回替身在本事务连接上看到的策略
         */
        @Transactional
        public String writeInTransaction() {
            mapper.insert(new DemoItem("c", 9));
            mapper.count(DemoItem.class);
            // DataSourceUtils returns the connection bound to the running transaction, so the
            // policy is read on the connection both mapper calls used.
            return DrdsDataSource.getPolicy(DataSourceUtils.getConnection(dataSource));
        }
    }

    @EnableAspectJAutoProxy
    @EnableTransactionManagement
    @MapperScan(basePackageClasses = {DrdsMapper.class, DemoItemMapper.class})
    public static class Config {

        @Bean
        public DynamicDataSource dataSource() {
            DataSource master = TestDb.mariaDb();
            // The slave is a separate schema on the same server, created if missing.
            DataSource slave = TestDb.mariaDb("example_slave");
            TestDb.resetDemoTable(master);
            TestDb.resetDemoTable(slave);
            // A row present only on the slave makes slave reads visible in the output.
            new JdbcTemplate(slave).update("insert into demo_item (name, amount) values ('on-slave', 0)");
            DataSourceRoutingStrategy strategy = new DataSourceRoutingStrategy();
            strategy.addSlaveKeys(Collections.singletonList("slave"));
            DynamicDataSource dataSource = new DynamicDataSource();
            // The master, passed through DrdsDataSource, is the default target used whenever the
            // lookup key is null.
            dataSource.setDefaultTargetDataSource(new DrdsDataSource(master));
            // The map key must equal the slave key registered with the strategy above, so that the
            // routed lookup reaches this source.
            dataSource.setTargetDataSources(Collections.<Object, Object>singletonMap("slave", slave));
            dataSource.setDataSourceRoutingStrategy(strategy);
            // Spring calls afterPropertiesSet on the returned bean, which resolves the target map
            // before first use.
            return dataSource;
        }

        @Bean
        public DataSourceTransactionManager transactionManager(DataSource dataSource) {
            // Managing the routing source itself means a transaction binds whatever connection
            // routing picks when the transaction begins.
            return new DataSourceTransactionManager(dataSource);
        }

        @Bean
        public SqlSessionFactory sqlSessionFactory(DataSource dataSource) throws Exception {
            org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
            // SqlTemplate selects with *, so snake_case columns reach camelCase properties only
            // through this setting.
            configuration.setMapUnderscoreToCamelCase(true);
            SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
            factory.setDataSource(dataSource);
            factory.setConfiguration(configuration);
            // The interceptor wraps the executors from this factory, so it can run the DRDS policy
            // before a transaction's first statement.
            factory.setPlugins(new DrdsTransactionInterceptor());
            return factory.getObject();
        }

        @Bean
        public DynamicDataSourceAspect dynamicDataSourceAspect() {
            return new DynamicDataSourceAspect();
        }

        @Bean
        public DrdsTransactionAspect drdsTransactionAspect() {
            return new DrdsTransactionAspect();
        }

        @Bean
        public Service service(DemoItemMapper mapper, DataSource dataSource) {
            return new Service(mapper, dataSource);
        }
    }

    @SuppressWarnings("deprecation")
    public static void main(String[] args) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Config.class)) {
            DemoItemMapper mapper = context.getBean(DemoItemMapper.class);
            Service service = context.getBean(Service.class);
            // Each insert returns its affected row count, and the ids become 1 and 2 on the
            // freshly reset table.
            System.out.println("insert: " + mapper.insert(new DemoItem("a", 5)) + ", " + mapper.insert(new DemoItem("b", 7)));
            System.out.println("findAll: " + mapper.findAll(DemoItem.class));
            // Page 2 of size 1 skips one row, so it prints the second insert, b.
            System.out.println("findPageList(page 2, size 1): " + mapper.findPageList(new DemoItem(), 2, 1, SqlEnum.mySql));
            System.out.println("@SlaveDataSource findAll: " + service.readFromSlave());
            System.out.println("@Transactional insert, DRDS policy: " + service.writeInTransaction());
        }
        // A separate Hibernate factory creates the Dept table on start and drops it on close, so
        // this part never touches demo_item.
        try (SessionFactory sessionFactory = TestDb.hibernate(Dept.class); Session session = sessionFactory.openSession()) {
            for (String name : new String[]{"sales", "ops"}) {
                Dept dept = new Dept();
                dept.name = name;
                session.save(dept);
            }
            Dept cond = new Dept();
            cond.name = "ops";
            // The Dept with only name set serves as the condition. The print shows the first
            // match's name and the row count.
            List<?> found = ConditionQuery.addCondition(session.createCriteria(Dept.class), Dept.class, cond).list();
            System.out.println("ConditionQuery name = ops: " + ((Dept) found.get(0)).getName() + " (" + found.size() + " row)");
        }
    }
}
