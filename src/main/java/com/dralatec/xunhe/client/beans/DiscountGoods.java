/*
 * A goods item that carries a tag price in addition to its price.
 */
package com.dralatec.xunhe.client.beans;

public class DiscountGoods extends Goods {
	public double tagPrice; // 标记价格
}
