package com.brasanor.huieryun.datasource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Routes methods annotated with SlaveDataSource to a slave for the duration of the call.
 */
@Aspect
public class DynamicDataSourceAspect {

	@Pointcut("@annotation(com.brasanor.huieryun.datasource.annotation.SlaveDataSource)")
    private void dynamicDataSourceAop() {

    }
	
	 @Around("dynamicDataSourceAop()")
	    public Object aroundSlaveDataSource(ProceedingJoinPoint point) throws Throwable {
		 // Set before proceed so every query the method makes on this thread sees the flag.
		 boolean useSlaveOnEntry = DataSourceRoutingStrategy.isCurrentThreadUseSlave();
		 DataSourceRoutingStrategy.setUseSlave(true);
		 try {
			return point.proceed();
		} finally {
			// The flag goes back to its value on entry, so a nested annotated call leaves the
			// outer call reading from a slave.
			DataSourceRoutingStrategy.setUseSlave(useSlaveOnEntry);
		}
	}
}
