package com.dralatec.xunhe.client.beans.json;

import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.beans.MyOrderDto;

import java.util.List;

/**
 * 获取我的订单
 */
public class ListMyOrderDto extends JsonResult<List<MyOrderDto>> {

}
