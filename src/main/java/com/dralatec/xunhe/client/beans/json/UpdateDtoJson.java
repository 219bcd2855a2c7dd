package com.dralatec.xunhe.client.beans.json;

import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.beans.UpdateDto;

/**
 * 获取升级信息
 */
public class UpdateDtoJson extends JsonResult<UpdateDto>{

}
