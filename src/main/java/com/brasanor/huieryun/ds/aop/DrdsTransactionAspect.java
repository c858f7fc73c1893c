/*
 * Wraps each method or class marked with Spring's @Transactional. It sets the DRDS transaction
 * status in DrdsTransactionHelper to the aspect value and runs the method. Afterwards it clears
 * the status only if the status was initial on entry. Nested transactional calls therefore leave
 * the status set until the outermost call returns.
 */
package com.brasanor.huieryun.ds.aop;

import com.brasanor.huieryun.ds.mapper.DrdsMapper;
import com.brasanor.huieryun.interceptor.DrdsTransactionHelper;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.Order;

/**
 * 在事务方法执行期间标记DRDS事务状态,结束时若进入前为初始状态则清理
 */
@Aspect
@Order(99)
public class DrdsTransactionAspect {

    private static Logger logger = LoggerFactory.getLogger(DrdsTransactionAspect.class);

    @Resource
    private DrdsMapper drdsMapper;

    @Pointcut("@annotation(org.springframework.transaction.annotation.Transactional) || @within(org.springframework.transaction.annotation.Transactional)")
    public void transactionAop() {

    }

    @Around("transactionAop()")
    public Object aroundTransactional(ProceedingJoinPoint point) throws Throwable {
        logger.info("start DrdsTransactionAspect..");
        // The status read on entry decides cleanup, so an inner call that finds the aspect value
        // already set leaves clearing to the outer call.
        Integer lastTimeStartingStatus = DrdsTransactionHelper.getDrdsTransactionStartedStatus();

        try {
            // If setting the status throws, the method still runs in the catch block under the
            // same cleanup rule. If it succeeds, control falls through to the try below.
            DrdsTransactionHelper.setDrdsTransactionStartedStatus(DrdsTransactionHelper.SETTING_STATUS_AOP);
        } catch (Throwable e) {
            // 忽略设置状态的异常,仍然执行并清理
            try {
                return point.proceed();
            } finally {
                // 开始时为初始值需要清理最后再清理
                if (DrdsTransactionHelper.SETTING_STATUS_INITIAL.equals(lastTimeStartingStatus)) {
                    DrdsTransactionHelper.clearDrdsTransactionStartedStatus();
                }
            }
        }

        try {
            return point.proceed();
        } finally {
            // 开始时为初始值需要清理最后再清理
            if (DrdsTransactionHelper.SETTING_STATUS_INITIAL.equals(lastTimeStartingStatus)) {
                DrdsTransactionHelper.clearDrdsTransactionStartedStatus();
            }
        }
    }
}
