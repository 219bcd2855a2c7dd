/*
 * Fixes JsonResult's payload to a list of BloodsugarDto as a concrete class.
 */
package com.dralatec.xunhe.client.medical.beans;

import com.dralatec.xunhe.client.beans.BloodsugarDto;
import com.dralatec.xunhe.client.beans.JsonResult;

import java.util.List;

public class BloodsugarDtoList extends JsonResult<List<BloodsugarDto>> {

}
