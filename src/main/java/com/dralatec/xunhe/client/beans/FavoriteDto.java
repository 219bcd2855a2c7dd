/*
 * A favorite entry holding a type number and the related merchant and product ids.
 */
package com.dralatec.xunhe.client.beans;

public class FavoriteDto
{
	public int	Id;
	public int	Type;
	public int	MerchantId;
	public int	ProductId;
}
