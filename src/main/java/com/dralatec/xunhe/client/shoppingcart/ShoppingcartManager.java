/*
 * Keeps one shopping cart for the whole process in two maps: each product with its quantity, and
 * each merchant with the products added under it. Each map is guarded by locking on the map
 * itself. Additions go through addProductDto, which first updates the quantity and then links the
 * product to its merchant. Merchant totals walk that merchant's product list and read each
 * quantity from the quantity map. Every quantity change calls the single registered listener while
 * the quantity lock is still held.
 */
package com.dralatec.xunhe.client.shoppingcart;

import android.util.SparseArray;

import com.dralatec.xunhe.client.beans.MerchantsDto;
import com.dralatec.xunhe.client.beans.ProductDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ShoppingcartManager {

	class ProductDtoMap {
		ProductDto goods;
		int num;

	}

	// 用来实现并发
	private static final Object mutex = new Object();
	private static ShoppingcartManager instance;

	private OnShoppingcartChangeListener listener;
	
	public void setOnShoppingcartChangeListener(OnShoppingcartChangeListener listener) {
		this.listener = listener;
	}

	private ShoppingcartManager() {
	}

	/**
	 * Creates the single instance lazily under mutex, so concurrent first calls still receive the
	 * same object.
	 */
	public static ShoppingcartManager getInstance() {
		synchronized (mutex) {
			if (instance == null) {
				instance = new ShoppingcartManager();
			}
			return instance;
		}
	}

	/**
	 * Quantity per product, keyed by the ProductDto object itself, so lookups depend on that
	 * class's equals and hashCode.
	 */
	private static HashMap<ProductDto, Integer> wantedProductDto = new HashMap<ProductDto, Integer>();
	// 根据产品的pid，来获得产品信息
	private static SparseArray<ProductDto> products = new SparseArray<ProductDto>();
	// 商家与产品列表的map
	private static HashMap<MerchantsDto, List<ProductDto>> merchants = new HashMap<MerchantsDto, List<ProductDto>>();

	/**
	 * Returns the shared map itself rather than a copy, so callers see later changes to it.
	 */
	public HashMap<ProductDto, Integer> getWantedProductDto() {
		synchronized (wantedProductDto) {
			return wantedProductDto;
		}
	}

	/**
	 * 依据商家，来获得商品列表
	 */
	public List<ProductDto> getPorductsByMerchant(MerchantsDto merchantsDto) {
		synchronized (merchants) {
			return merchants.get(merchantsDto);
		}
	}

	/**
	 * 返回商家的列表
	 */
	public List<MerchantsDto> getMerchantsList() {
		// Copies the keys so the caller gets a snapshot that later additions or removals do not
		// alter.
		synchronized (merchants) {
			return new ArrayList<MerchantsDto>(merchants.keySet());
		}
	}

	/**
	 * 获取购物车中，商家共计金额
	 * 
	 * @return double
	 */
	public double getMerchantTotalPrice(MerchantsDto merchantsDto) {
		double total = 0.0;
		List<ProductDto> productList = getPorductsByMerchant(merchantsDto);

		// getProductDtoCount gives 0 for a product no longer in the cart, so such a product still
		// listed under the merchant adds nothing; e.g. 2.5 x 3 plus 4.0 x 0 gives 7.5.
		if (productList != null) {
			synchronized (wantedProductDto) {
				for (ProductDto prdDto : productList) {
					total += prdDto.SalePrice * getProductDtoCount(prdDto);
				}
			}

		}

		return total;
	}

	/**
	 * 获取购物车中共计金额
	 * 
	 * @return double
	 */
	public double getTotalPrice() {
		synchronized (wantedProductDto) {
			double total = 0.0;
			Set<ProductDto> set = wantedProductDto.keySet();
			for (ProductDto goods : set) {
				total += goods.SalePrice * getProductDtoCount(goods);
			}
			return total;
		}
	}

	/**
	 * 获取购物车中总金额和总数量
	 */
	public void getTotalInfo(double totalPrice, int totalCount) {
		synchronized (wantedProductDto) {
			double total = 0.0;
			int count = 0;
			Set<ProductDto> set = wantedProductDto.keySet();
			for (ProductDto goods : set) {
				int num = getProductDtoCount(goods);
				count += num;
				total += goods.SalePrice * num;
			}
		}
	}

	/**
	 * 获取购物车中商品数量
	 * 
	 * @return 商品数量
	 */
	public int getMerchantCount(MerchantsDto merchantsDto) {
		int count = 0;
		List<ProductDto> productList = getPorductsByMerchant(merchantsDto);
		if (productList != null) {
			synchronized (wantedProductDto) {

				for (ProductDto prdDto : productList) {
					count += getProductDtoCount(prdDto);
				}
			}

		}

		return count;
	}

	/**
	 * 获取购物车中商品数量
	 * 
	 * @return 商品数量
	 */
	public int getTotalCount() {
		synchronized (wantedProductDto) {
			int count = 0;
			Collection<Integer> set = wantedProductDto.values();
			for (Integer num : set) {
				count += num.intValue();
			}
			return count;
		}
	}

	/**
	 * 往购物车中添加
	 */
	public void addProductDto(ProductDto goods, MerchantsDto merchantsDto) {
		addProductDto(goods, 1, merchantsDto);
	}

	/**
	 * 往购物车中添加
	 */
	public void addProductDto(ProductDto goods, int num,
			MerchantsDto merchantsDto) {
		synchronized (wantedProductDto) {
			// A new product with a count of zero or less is not stored, yet it is still linked to
			// the merchant below; for an existing one num is added, so 2 plus -1 leaves 1.
			if (!wantedProductDto.containsKey(goods)) {
				if (num > 0)
					wantedProductDto.put(goods, num);
			} else {
				num += getProductDtoCount(goods);
				wantedProductDto.put(goods, num);
			}
			// The listener is called in both branches and runs on the caller's thread inside the
			// quantity lock.
			if (listener != null)
				listener.onChange();
		}

		// 设置Merchants和goods的关系
		synchronized (merchants) {
			List<ProductDto> productList = merchants.get(merchantsDto);
			if (productList == null) {
				List<ProductDto> newList = new ArrayList<ProductDto>();
				merchants.put(merchantsDto, newList);
				newList.add(goods);
			} else {
				// The contains check keeps each product only once per merchant, however often it
				// is added.
				if (!productList.contains(goods)) {
					productList.add(goods);
				}
			}

		}
	}

	/**
	 * 在购物车中删除
	 */
	public void removeProductDto(ProductDto goods) {
		synchronized (wantedProductDto) {
			if (wantedProductDto.containsKey(goods)) {
				int num = getProductDtoCount(goods);
				// Lowers the count by one: 3 becomes 2, and 1 removes the entry entirely.
				num--;
				if (num <= 0) {
					wantedProductDto.remove(goods);
				} else {
					wantedProductDto.put(goods, num);
				}
				if (listener != null)
					listener.onChange();
			}
		}
	}

	/**
	 * 依据商家，把购物车，所有信息清空
	 * 
	 */
	public void removeMerchantAll(MerchantsDto merchantsDto) {

		synchronized (merchants) {
			// Locks are taken merchants first, then quantities; every other method takes the two
			// locks one at a time, never in the reverse nesting.
			List<ProductDto> productList = merchants.remove(merchantsDto);
			if (productList != null) {
				synchronized (wantedProductDto) {
					for (ProductDto dto : productList) {
						wantedProductDto.remove(dto);
					}
					if (listener != null)
						listener.onChange();
				}

			}
		}
	}

	/**
	 * 把购物车中所有信息清空(丢弃所有的Merchants和ProductDto)
	 * 
	 */
	public void clear() {
		synchronized (merchants) {
			merchants.clear();
		}
		// The listener is notified once, after both maps have been emptied.
		synchronized (wantedProductDto) {
			wantedProductDto.clear();
			if (listener != null)
				listener.onChange();
		}
	}

	/**
	 * 在购物车中删除所有此物品
	 */
	public void removeProductDtoAll(ProductDto goods) {
		synchronized (wantedProductDto) {
			// Drops the quantity whatever its value; the merchant list keeps the product, where it
			// now counts as zero.
			wantedProductDto.remove(goods);
			if (listener != null)
				listener.onChange();
		}
	}

	/**
	 * 取得此物品在购物车中的数量
	 */
	public int getProductDtoCount(ProductDto goods) {
		synchronized (wantedProductDto) {
			Integer count = wantedProductDto.get(goods);
			// Absent products count as zero, and every total in this class relies on that.
			return count == null ? 0 : count.intValue();
		}
	}

	public interface OnShoppingcartChangeListener {
		public void onChange();
	}

}
