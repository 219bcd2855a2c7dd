package com.dralatec.xunhe.client.beans.json;

import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.beans.MyOrderDto;

/**
 * 订单状态
 */
public class MyOrderJsonDto extends JsonResult<MyOrderDto> {

}
