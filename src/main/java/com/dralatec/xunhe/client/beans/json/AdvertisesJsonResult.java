package com.dralatec.xunhe.client.beans.json;

import com.dralatec.xunhe.client.beans.AdvertiseGroupDto;
import com.dralatec.xunhe.client.beans.JsonResult;

/**
 * <pre>
 * 广告组
 * </pre>
 */
public class AdvertisesJsonResult extends JsonResult<AdvertiseGroupDto> {

}
