/*
 * Names the two SQL dialects, mySql and postgreSql, as constants.
 */
package com.brasanor.huieryun.type;

public enum SqlEnum {
    mySql,
    postgreSql
}
