/*
 * Caches product lists per category id. Each list holds pages of 20 in order, so page n occupies
 * indices (n-1)*20 up to n*20. Every read and write locks on the shared SparseArray.
 */
package com.dralatec.xunhe.client.engin;

import android.util.SparseArray;

import com.dralatec.xunhe.client.beans.CategoryDto;
import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.debug.DebugTools;

import java.util.ArrayList;
import java.util.List;

public class ProductsCacheMananger {
	public final static int PageSize = 20;

	private SparseArray<List<ProductDto>> products = new SparseArray<List<ProductDto>>();

	public List<ProductDto> getCachedProducts(CategoryDto cate, int pageIndex) {
		synchronized (products) {
			List<ProductDto> cached = products.get(cate.Id);

			if (cached != null) {
				DebugTools.log("getCachedProducts cate = " + cate.Name
						+ "; pageIndex = " + pageIndex + "; cached list = "
						+ cached.size());

				// A page is served only when the cache reaches into it. For page 3 with 45 cached
				// items, 60 - 45 = 15 < 20, so items 40 to 44 are returned. For page 4, 80 - 45 =
				// 35, so the method returns null.
				if (pageIndex * PageSize - cached.size() < PageSize) {
					int start = (pageIndex - 1) * PageSize;
					int end = pageIndex * PageSize;
					end = end < cached.size() ? end : cached.size();
					List<ProductDto> page = new ArrayList<ProductDto>();
					for (int i = start; i < end; i++) {
						page.add(cached.get(i));
					}
					return page;
				}
			}
			return null;
		}

	}
	
	public List<ProductDto> getCachedProducts(CategoryDto cate) {
		synchronized (products) {
			// Returns the stored list itself, so caller changes alter the cache.
			return products.get(cate.Id);
		}

	}

	public void putCachedProducts(CategoryDto cate, int pageIndex,
			List<ProductDto> newProducts) {
		DebugTools.log("putCachedProducts 1cate = " + cate.Name
				+ "; pageIndex = " + pageIndex);

		// Null or empty results leave the cache untouched.
		if (newProducts != null && !newProducts.isEmpty()) {
			synchronized (products) {

				List<ProductDto> cached = products.get(cate.Id);

				DebugTools.log("putCachedProducts 0 list = " + cached);

				if (cached == null) {
					// The first put for a category stores the products as given, whatever
					// pageIndex is.
					cached = new ArrayList<ProductDto>();
					cached.addAll(newProducts);
					products.put(cate.Id, cached);
				} else {

					DebugTools.log("putCachedProducts  2 pageIndex = "
							+ pageIndex + "; cached list = " + cached.size()
							+ "; dtos =" + newProducts.size());

					// Uses the same test as the reader. When the page overlaps the cache, the old
					// slice is replaced in place: page 2 with 30 cached drops items 20 to 29 and
					// inserts the new ones at index 20. Otherwise the products are appended at the
					// end.
					if (pageIndex * PageSize - cached.size() < PageSize) {
						int start = (pageIndex - 1) * PageSize;
						int end = pageIndex * PageSize;
						end = end < cached.size() ? end : cached.size();

						DebugTools.log("putCachedProducts 2.5 start = "
								+ start + "; end = " + end);

						// drop the cached page before inserting the new one
						cached.subList(start, end).clear();

						DebugTools.log("putCachedProducts 3 pageIndex = "
								+ pageIndex + "; cached list = " + cached.size());

						cached.addAll(start, newProducts);

						DebugTools.log("putCachedProducts 4 pageIndex = "
								+ pageIndex + "; cached list = " + cached.size());

					} else {
						cached.addAll(newProducts);

						DebugTools.log("putCachedProducts 5 pageIndex = "
								+ pageIndex + "; cached list = " + cached.size());
					}
				}

				DebugTools.log("putCachedProducts 6 end cate = "
						+ products.get(cate.Id).size());

			}
		}

	}
}
