/*
 * Keeps an Integer status for each thread, read, set and cleared through static methods, with the
 * three public constants as its named values.
 */
package com.brasanor.huieryun.interceptor;

public class DrdsTransactionHelper {

    public static Integer SETTING_STATUS_INITIAL = 0;

    public static Integer SETTING_STATUS_AOP = 1;

    public static Integer SETTING_STATUS_SUCESS = 2;

    /**
     * Overriding initialValue makes get return SETTING_STATUS_INITIAL (0), never null, on a thread
     * that has not set a value yet.
     */
    private static final ThreadLocal<Integer> LOCAL_DRDS_TRASACTION_STARTED_STATUS = new ThreadLocal<Integer>() {
        protected Integer initialValue() {
            return SETTING_STATUS_INITIAL;
        }
    };

    public static Integer getDrdsTransactionStartedStatus() {
        return LOCAL_DRDS_TRASACTION_STARTED_STATUS.get();
    }

    public static void setDrdsTransactionStartedStatus(Integer started) {
        LOCAL_DRDS_TRASACTION_STARTED_STATUS.set(started);
    }

    /**
     * After remove, the next get on this thread returns the initial value again, so a reused
     * thread does not carry the old status.
     */
    public static void clearDrdsTransactionStartedStatus() {
        LOCAL_DRDS_TRASACTION_STARTED_STATUS.remove();
    }

}
