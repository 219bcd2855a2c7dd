/*
 * Holds one favorited merchant entry: its id, type, merchant summary and stock count.
 */
package com.dralatec.xunhe.client.fovorites.beans;

/**
 * 商家信息
 */
public class FavoriteMerchant {
	public int Id;
	public int Type;
	public SimpleMerchant Merchant;
	/**
	 * 库存数量
	 */
	public long InventoryCount;
	public boolean selected;
}
