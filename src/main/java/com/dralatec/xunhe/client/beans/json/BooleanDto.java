package com.dralatec.xunhe.client.beans.json;

import com.dralatec.xunhe.client.beans.JsonResult;

/**
 * Boolean返回方法的返回Dto
 */
public class BooleanDto extends JsonResult<Boolean> {

}
