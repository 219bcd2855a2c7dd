package com.dralatec.xunhe.client.beans.json;

import com.dralatec.xunhe.client.beans.AddressDto;
import com.dralatec.xunhe.client.beans.JsonResult;

import java.util.List;

/**
 * 地址list
 */
public class ListAddressDto extends JsonResult<List<AddressDto>> {

}
