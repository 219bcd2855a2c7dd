package com.dralatec.xunhe.client.beans.json;

import com.dralatec.xunhe.client.beans.DeliverDto;
import com.dralatec.xunhe.client.beans.JsonResult;

/**
 * <pre>
 * 送货地址实体
 * </pre>
 */
public class DeliverCashDto extends JsonResult<DeliverDto> {

}
