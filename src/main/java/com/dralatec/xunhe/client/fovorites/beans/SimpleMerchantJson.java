/*
 * Typed result wrapper whose payload is a single merchant summary.
 */
package com.dralatec.xunhe.client.fovorites.beans;

import com.dralatec.xunhe.client.beans.JsonResult;

public class SimpleMerchantJson extends JsonResult<SimpleMerchant> {
	
}
