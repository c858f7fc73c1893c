/*
 * Declares a MyBatis mapper whose one method runs a session setting statement through @Select.
 */
package com.brasanor.huieryun.ds.mapper;

import com.brasanor.huieryun.ds.BaseMapper;

import org.apache.ibatis.annotations.Select;

public interface DrdsMapper extends BaseMapper {

    @Select("set drds_transaction_policy = 'flexible';")
    String startDrdsTransactionPolicy();

}
