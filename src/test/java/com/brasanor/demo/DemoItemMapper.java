/*
 * Generic mapper bound to DemoItem, with all its SQL coming from inherited methods.
 */
package com.brasanor.demo;

import com.brasanor.huieryun.ds.BaseMapper;

public interface DemoItemMapper extends BaseMapper<DemoItem> {

}
