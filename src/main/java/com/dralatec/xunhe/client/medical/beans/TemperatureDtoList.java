package com.dralatec.xunhe.client.medical.beans;

import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.beans.TemperatureDto;

import java.util.List;

/**
 * 体温列表
 *
 */
public class TemperatureDtoList extends JsonResult<List<TemperatureDto>>{

}
