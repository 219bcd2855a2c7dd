/*
 * Plain data read from the server. Status and PayType stay as the server's int codes, while the
 * address and the product lines arrive nested inside the order.
 */
package com.dralatec.xunhe.client.beans;

import java.util.List;

/**
 * Order as the server returns it, with its product lines in Detials and the delivery address.
 * Status 20 is placed and unpaid; PayType 20 is WeChat pay and 50 cash on delivery.
 */
public class MyOrderDto
{
	public String					BillId;
	public int						Status;
	public int						PayType;
	public double					TotleMoney;
	public double					FreightMoney;
	public String					CreatedTime;
	/** code the customer shows when taking the goods */
	public String					ExtractCode;
	public String					MerchantName;
	public String					MerchantMobile;
	public AddressDto				Address;
	public List<MyOrderDetailDto>	Detials;
}
