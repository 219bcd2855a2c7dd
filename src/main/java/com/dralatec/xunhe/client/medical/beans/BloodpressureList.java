/*
 * Fixes JsonResult's payload to a list of BloodPressureDto as a concrete class.
 */
package com.dralatec.xunhe.client.medical.beans;

import com.dralatec.xunhe.client.beans.BloodPressureDto;
import com.dralatec.xunhe.client.beans.JsonResult;

import java.util.List;

public class BloodpressureList extends JsonResult<List<BloodPressureDto>>{

}
