/*
 * Picks the database for the calling thread: a per-thread flag asks for a slave, and registered
 * slave keys are handed out round-robin from one shared list.
 */
package com.brasanor.huieryun.datasource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataSourceRoutingStrategy {

	private static final ThreadLocal<Boolean> isUseSlave = new ThreadLocal<Boolean>();
	
	private int slaveSize = 0;
	
	private List<String> slaveKeys = new ArrayList<String>();
	
	private int nextSlave = 0;
	
	public void addSlaveKeys(Collection<String> slaveKeys) {
		this.slaveKeys.addAll(slaveKeys);
		this.slaveSize = this.slaveKeys.size();
	}
	
	public boolean isUseSlave() {
		Boolean currentThreadUseSlave = isUseSlave.get();
		// Slave reads need at least one registered key and the thread's flag set to true; an unset
		// flag counts as false.
		return slaveSize != 0 && currentThreadUseSlave != null && currentThreadUseSlave;
	}
	
	public String findSlaveKey() {
		if (slaveSize == 0) {
			return null;
		}
		
		return slaveKeys.get(nextSlave());
	}
	
	// 轮询选取下一个从库下标
	private synchronized int nextSlave() {
		// The index moves before it is read, so with three keys the picks run 1, 2, 0, 1; index 0
		// is not picked first.
		nextSlave ++;
		if (nextSlave >= slaveSize) {
			nextSlave = 0;
		}
		
		return nextSlave;
	}
	
	public static void setUseSlave(boolean useSlave) {
		isUseSlave.set(useSlave);
	}
	
	/**
	 * The calling thread's flag as it stands, false when never set.
	 */
	public static boolean isCurrentThreadUseSlave() {
		return Boolean.TRUE.equals(isUseSlave.get());
	}
}
