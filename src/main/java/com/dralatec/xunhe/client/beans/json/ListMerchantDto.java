package com.dralatec.xunhe.client.beans.json;

import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.beans.MerchantsDto;

import java.util.List;

/**
 * <pre>
 * 商家list 实体
 * </pre>
 */
public class ListMerchantDto extends JsonResult<List<MerchantsDto>> {

}
