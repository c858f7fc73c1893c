/*
 * Runs the DRDS policy statement once, on the same executor that is about to run the first
 * intercepted query or update after the helper's status reads SETTING_STATUS_AOP. The original
 * statement then proceeds.
 */
package com.brasanor.huieryun.interceptor;

import com.brasanor.huieryun.ds.mapper.DrdsMapper;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.RowBounds;

/**
 * 事务方法内的第一条SQL之前, 在同一个执行器(即事务的连接)上开启DRDS柔性事务策略.
 * 需要把 {@link DrdsMapper} 注册为Mapper.
 */
@Intercepts({
        // Both the four-argument query and update are intercepted, so the first statement triggers
        // the policy whether it reads or writes.
        @Signature(type = Executor.class, method = "query", args = {MappedStatement.class, Object.class, RowBounds.class, ResultHandler.class}),
        @Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})})
public class DrdsTransactionInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        if (DrdsTransactionHelper.SETTING_STATUS_AOP.equals(DrdsTransactionHelper.getDrdsTransactionStartedStatus())) {
            // The status flips before the policy query runs, so neither that query nor any later
            // statement issues the policy again.
            DrdsTransactionHelper.setDrdsTransactionStartedStatus(DrdsTransactionHelper.SETTING_STATUS_SUCESS);
            MappedStatement ms = ((MappedStatement) invocation.getArgs()[0]).getConfiguration()
                    .getMappedStatement(DrdsMapper.class.getName() + ".startDrdsTransactionPolicy");
            ((Executor) invocation.getTarget()).query(ms, null, RowBounds.DEFAULT, Executor.NO_RESULT_HANDLER);
        }
        return invocation.proceed();
    }
}
