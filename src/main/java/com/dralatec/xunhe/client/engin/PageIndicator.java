/*
 * Tracks 1-based paging over totalCount items: the current page, the page size and the derived
 * page count, with moves that stay within bounds.
 */
package com.dralatec.xunhe.client.engin;

public class PageIndicator {
	private static final int DEFAULT_PAGESIZE = 20;
	private long totalCount = 0;
	private int pageSize = DEFAULT_PAGESIZE;
	private int currentPage = 1;

	public PageIndicator() {

	}

	public PageIndicator(int currentPage) {
		this(currentPage, DEFAULT_PAGESIZE);
	}

	public PageIndicator(int currentPage, int pageSize) {
		this(currentPage, pageSize, 0);
	}

	public PageIndicator(int currentPage, int pageSize, long totalCount) {
		this.currentPage = currentPage;
		this.pageSize = pageSize;
		this.totalCount = totalCount;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public long getPageSize() {
		// A non-positive size falls back to 20, which also keeps getTotalPage from dividing by
		// zero.
		if (pageSize <= 0)
			return DEFAULT_PAGESIZE;
		else
			return pageSize;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public long getTotalPage() {
		// Ceiling division: 45 items at 20 per page gives 2 + 1 = 3 pages.
		return (totalCount / getPageSize())
				+ (totalCount % getPageSize() == 0 ? 0 : 1);
	}

	public boolean hasPrevPage() {
		return (currentPage > 1);
	}

	public boolean hasNextPage() {
		return (currentPage < getTotalPage());
	}

	public boolean prevPage() {
		if (hasPrevPage()) {
			currentPage--;
			return true;
		} else {
			return false;
		}
	}

	public boolean nextPage() {
		if (hasNextPage()) {
			currentPage++;
			return true;
		} else {
			return false;
		}
	}

	public void moveToFristPage() {
		currentPage = 1;
	}

	public void reset() {
		// Page size is kept; only the count and the position return to their start values.
		this.totalCount = 0;
		currentPage = 1;
	}
}
