package com.dralatec.xunhe.client.beans.json;

import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.beans.MerchantsDto;

/**
 * <pre>
 * 商家对象
 * </pre>
 */
public class MerchantJsonDto extends JsonResult<MerchantsDto> {

}
