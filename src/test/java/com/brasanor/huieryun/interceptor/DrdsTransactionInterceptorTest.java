/*
 * Builds the Spring context from Example.Config, runs the service's transactional write, and
 * checks three things: the write sent exactly one policy statement, the helper's started status is
 * back at its initial value, and a later mapper count sends no further policy statement.
 */
package com.brasanor.huieryun.interceptor;

import static org.junit.Assert.assertEquals;

import com.brasanor.demo.DemoItem;
import com.brasanor.demo.DemoItemMapper;
import com.brasanor.demo.Example;

import drds.DrdsDataSource;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * 经示例的Spring装配(事务管理、切面、插件, DRDS替身为主库), @Transactional 方法开启柔性事务策略
 */
public class DrdsTransactionInterceptorTest {

    @Test
    public void transactionalMethodSetsFlexiblePolicyOnceOnItsConnection() {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(Example.Config.class)) {
            // The counter is static and shared by every test in the JVM, so the test compares
            // against this baseline instead of against zero.
            int policySets = DrdsDataSource.getPolicySets();
            assertEquals("flexible", context.getBean(Example.Service.class).writeInTransaction());
            assertEquals(policySets + 1, DrdsDataSource.getPolicySets());
            assertEquals(DrdsTransactionHelper.SETTING_STATUS_INITIAL, DrdsTransactionHelper.getDrdsTransactionStartedStatus());
            assertEquals(1, context.getBean(DemoItemMapper.class).count(DemoItem.class));
            assertEquals(policySets + 1, DrdsDataSource.getPolicySets());
        }
    }
}
