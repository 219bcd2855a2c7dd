/*
 * Plain data; each line carries its own SalePrice and RetailPrice and the InventoryId next to the
 * product Id.
 */
package com.dralatec.xunhe.client.beans;

/**
 * One product line of a new order. Id is the product id and Onhand the quantity.
 */
public class OrderDetailDto
{
	public int		Id;
	public int		InventoryId;
	public String	Name;
	public String	Code;
	public int		Onhand;
	public double	SalePrice;
	public double	RetailPrice;
}
