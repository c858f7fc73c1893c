package com.brasanor.type;

/**
 * Holds the same constants as com.brasanor.huieryun.type.SqlEnum.
 */
@Deprecated
public enum SqlEnum {
    mySql,
    postgreSql
}
