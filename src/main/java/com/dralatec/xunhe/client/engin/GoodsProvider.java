/*
 * Offers getShopGoods for callers to obtain a list of Goods.
 */
package com.dralatec.xunhe.client.engin;

import com.dralatec.xunhe.client.beans.Goods;

import java.util.List;

public class GoodsProvider {
	public List<Goods>  getShopGoods()
	{
		//TO IMPLEMENT......
		return null;
	}
}
