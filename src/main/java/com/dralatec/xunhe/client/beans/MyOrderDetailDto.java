/*
 * Plain fields filled from the server's reply; nothing here checks or converts them.
 */
package com.dralatec.xunhe.client.beans;

/**
 * One product line of an order as the server returns it. Onhand is the quantity.
 */
public class MyOrderDetailDto
{
	public String	Code;
	public String	Name;
	public String	Image;
	public int		Onhand;
	public double	SalePrice;
}
