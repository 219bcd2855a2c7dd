/*
 * Typed result wrapper whose payload is a list of favorited merchants.
 */
package com.dralatec.xunhe.client.fovorites.beans;

import com.dralatec.xunhe.client.beans.JsonResult;

import java.util.List;

public class ListFavoriteMerchant extends JsonResult<List<FavoriteMerchant>> {
	
}
