/*
 * The same response envelope, with the Data payload fixed to a list of merchants.
 */
package com.dralatec.xunhe.client.beans;

import java.util.List;

public class JsonShop
{

	public List<MerchantsDto>		Data;
	public int		Code;
	public String	Type;
	public String	Content;
	public int		Total;

}
