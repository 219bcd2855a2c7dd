package com.dralatec.xunhe.client.engin;

import android.util.SparseArray;

import com.dralatec.xunhe.client.beans.CategoryDto;
import com.dralatec.xunhe.client.beans.ProductDto;
import com.dralatec.xunhe.client.debug.DebugTools;

import java.util.ArrayList;
import java.util.List;

public class ProductsCacheMananger {
	public final static int PageSize = 20;

	/**
	 * Keyed by category Id; each list holds the cached pages in order, PageSize items each, page 1
	 * first.
	 */
	private SparseArray<List<ProductDto>> products = new SparseArray<List<ProductDto>>();

	public List<ProductDto> getCachedProducts(CategoryDto cate, int pageIndex) {
		// Same lock as putCachedProducts.
		synchronized (products) {
			List<ProductDto> product = products.get(cate.Id);

			if (product != null) {
				DebugTools.log("getCachedProducts cate = " + cate.Name
						+ "; pageIndex = " + pageIndex + "; cached list = "
						+ product.size());

				// True when the page starts inside the cached list, e.g. 30 cached and page 2: 40
				// - 30 = 10 < 20, giving items 20 to 29; page 3 gives null.
				if (pageIndex * PageSize - product.size() < PageSize) {
					int start = (pageIndex - 1) * PageSize;
					int end = pageIndex * PageSize;
					end = end < product.size() ? end : product.size();
					List<ProductDto> p = new ArrayList<ProductDto>();
					for (int i = start; i < end; i++) {
						p.add(product.get(i));
					}
					return p;
				}
			}
			return null;
		}

	}
	
	public List<ProductDto> getCachedProducts(CategoryDto cate) {
		synchronized (products) {
			// Returns the cached list itself, so later puts change what the caller holds.
			return products.get(cate.Id);
		}

	}

	public void putCachedProducts(CategoryDto cate, int pageIndex,
			List<ProductDto> newProducts) {
		DebugTools.log("putCachedProducts 1cate = " + cate.Name
				+ "; pageIndex = " + pageIndex);

		// Null or empty pages leave the cache untouched.
		if (newProducts != null && !newProducts.isEmpty()) {
			synchronized (products) {

				List<ProductDto> p = products.get(cate.Id);

				DebugTools.log("putCachedProducts 0 list = " + p);

				if (p == null) {
					p = new ArrayList<ProductDto>();
					p.addAll(newProducts);
					products.put(cate.Id, p);
				} else {

					DebugTools.log("putCachedProducts  2 pageIndex = "
							+ pageIndex + "; cached list = " + p.size()
							+ "; dtos =" + newProducts.size());

					// A page overlapping the cache replaces those items in place; a page beyond it
					// is appended.
					if (pageIndex * PageSize - p.size() < PageSize) {
						int start = (pageIndex - 1) * PageSize;
						int end = pageIndex * PageSize;
						end = end < p.size() ? end : p.size();

						DebugTools.log("putCachedProducts 2.5 start = "
								+ start + "; end = " + end);

						// drop the cached page before inserting the new one
						p.subList(start, end).clear();

						DebugTools.log("putCachedProducts 3 pageIndex = "
								+ pageIndex + "; cached list = " + p.size());

						p.addAll(start, newProducts);

						DebugTools.log("putCachedProducts 4 pageIndex = "
								+ pageIndex + "; cached list = " + p.size());

					} else {
						p.addAll(newProducts);

						DebugTools.log("putCachedProducts 5 pageIndex = "
								+ pageIndex + "; cached list = " + p.size());
					}
				}

				DebugTools.log("putCachedProducts 6 end cate = "
						+ products.get(cate.Id).size());

			}
		}

	}
}
