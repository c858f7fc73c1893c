/*
 * Picks the lookup key for each connection request from the injected routing strategy, and the
 * parent class maps that key to a target.
 */
package com.brasanor.huieryun.datasource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 读写分离数据源: 当前线程标记使用从库时, 按轮询从从库中取一个; 否则用默认目标数据源(主库).
 * 调用方把主库设为默认目标, 从库设为目标数据源, 并用 {@link DataSourceRoutingStrategy#addSlaveKeys} 登记从库的键.
 */
public class DynamicDataSource extends AbstractRoutingDataSource {

	private DataSourceRoutingStrategy dataSourceRoutingStrategy;

	public void setDataSourceRoutingStrategy(DataSourceRoutingStrategy dataSourceRoutingStrategy) {
		this.dataSourceRoutingStrategy = dataSourceRoutingStrategy;
	}

	/**
	 * 返回null时使用默认目标数据源, 即主库
	 */
	@Override
	protected Object determineCurrentLookupKey() {
		// The strategy must be set before the first connection is requested, because it is used
		// here with no null check.
		return dataSourceRoutingStrategy.isUseSlave() ? dataSourceRoutingStrategy.findSlaveKey() : null;
	}
}
