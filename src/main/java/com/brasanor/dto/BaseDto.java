package com.brasanor.dto;

import com.brasanor.eo.BaseEo;

/**
 * 旧的实体基类, 同 {@link BaseEo}
 */
@Deprecated
public class BaseDto extends BaseEo {

}
