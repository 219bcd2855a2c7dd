package com.dralatec.xunhe.client.beans.json;

import com.dralatec.xunhe.client.beans.JsonResult;

/**
 * 返回是String的时候，用这个类解析。
 */
public class StringJsonResult extends JsonResult<String> {

}
