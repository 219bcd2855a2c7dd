/*
 * Plain data built on the client. Status and PayType are int codes, and the product lines go in
 * OrderDetials.
 */
package com.dralatec.xunhe.client.beans;

import java.util.List;

/**
 * New order sent to the server. TotleMoney includes FreightMoney; BillId is filled in from the
 * server's reply.
 */
public class OrderDto
{
	public String				BillId;
	public int					UserId;
	public int					MerchantId;
	public int					UserAddressId;
	public String				CustomerMessage;
	public double				TotleMoney;
	public double				FreightMoney;
	public int					PayType;
	public int					Status;
	public List<OrderDetailDto>	OrderDetials;
}
