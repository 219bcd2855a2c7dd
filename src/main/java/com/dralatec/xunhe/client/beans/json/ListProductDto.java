package com.dralatec.xunhe.client.beans.json;

import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.beans.ProductDto;

import java.util.List;

/**
 * 获取商品列表
 */
public class ListProductDto extends JsonResult<List<ProductDto>> {

}
