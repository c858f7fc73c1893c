package com.brasanor.huieryun.interceptor;

import static org.junit.Assert.assertEquals;

import com.brasanor.demo.DemoItem;
import com.brasanor.demo.DemoItemMapper;
import com.brasanor.demo.TestDb;
import com.brasanor.huieryun.ds.aop.DrdsTransactionAspect;
import com.brasanor.huieryun.ds.mapper.DrdsMapper;

import drds.DrdsDataSource;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.Test;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.Transactional;

/**
 * 经Spring的 @Transactional 方法在DRDS替身上开启柔性事务策略
 */
public class DrdsTransactionInterceptorTest {

    public static class Service {

        final DemoItemMapper mapper;

        final DataSource dataSource;

        public Service(DemoItemMapper mapper, DataSource dataSource) {
            this.mapper = mapper;
            this.dataSource = dataSource;
        }

        /**
         * 两次Mapper调用后, 返回本事务连接上的策略
         */
        @Transactional
        public String insertAndCount() {
            mapper.insert(new DemoItem("a", 1));
            mapper.count(DemoItem.class);
            return DrdsDataSource.getPolicy(DataSourceUtils.getConnection(dataSource));
        }
    }

    @EnableAspectJAutoProxy
    @EnableTransactionManagement
    @MapperScan(basePackageClasses = {DrdsMapper.class, DemoItemMapper.class})
    public static class Config {

        @Bean
        public DrdsDataSource dataSource() {
            TestDb.resetDemoTable(TestDb.mariaDb());
            return new DrdsDataSource(TestDb.mariaDb());
        }

        @Bean
        public DataSourceTransactionManager transactionManager(DataSource dataSource) {
            return new DataSourceTransactionManager(dataSource);
        }

        @Bean
        public SqlSessionFactory sqlSessionFactory(DataSource dataSource) throws Exception {
            SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
            factory.setDataSource(dataSource);
            factory.setPlugins(new DrdsTransactionInterceptor());
            return factory.getObject();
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

    @Test
    public void transactionalMethodSetsFlexiblePolicyOnceOnItsConnection() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Config.class)) {
            DrdsDataSource dataSource = context.getBean(DrdsDataSource.class);
            assertEquals("flexible", context.getBean(Service.class).insertAndCount());
            assertEquals(1, dataSource.getPolicySets());
            assertEquals(DrdsTransactionHelper.SETTING_STATUS_INITIAL, DrdsTransactionHelper.getDrdsTransactionStartedStatus());
            assertEquals(1, context.getBean(DemoItemMapper.class).count(DemoItem.class));
            assertEquals(1, dataSource.getPolicySets());
        }
    }
}
