package com.brasanor.ds;

/**
 * 旧的通用Mapper的SQL提供者, 同 {@link com.brasanor.huieryun.ds.SqlTemplate}
 */
@Deprecated
public class SqlTemplate extends com.brasanor.huieryun.ds.SqlTemplate {

}
