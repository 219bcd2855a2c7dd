package com.dralatec.xunhe.client.beans.json;

import com.dralatec.xunhe.client.beans.IdDto;
import com.dralatec.xunhe.client.beans.JsonResult;

import java.util.List;

/**
 * <pre>
 * ID列表
 * </pre>
 */
public class ListIdDto extends JsonResult<List<IdDto>> {

}
