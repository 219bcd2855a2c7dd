/*
 * ListView with a built-in load-more footer. The scroll callback decides when to ask the listener
 * for more rows and shows the footer. The caller hides it again with onLoadMoreComplete.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dralatec.xunhe.client.R;

/**
 * ListView that asks its listener for more rows when scrolled to its last row, once for each row
 * count until the rows are reloaded to fewer, showing a footer until onLoadMoreComplete is called.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener onLoadMoreListener;
	private View footer;
	private boolean isLoading = false;
	/** Row count when more was last asked for, so the same end is not asked past again. */
	private int askedAtCount = -1;

	public LoadMoreListView(Context context) {
		this(context, null);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		footer.setVisibility(View.GONE);
		// The footer is not selectable, and it starts GONE until a load begins.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	public void onLoadMoreComplete() {
		// Until this is called, isLoading blocks every further request, so it must also be called
		// when the load fails.
		isLoading = false;
		footer.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer counts as a row, so the last data row is visible once the footer is. Rows that
		// all fit on the screen are all there is: nothing is scrolled to, so nothing more is asked.
		// Fewer rows than at the last ask mean the list was reloaded, so its end is asked past again.
		if (totalItemCount < askedAtCount) {
			askedAtCount = -1;
		}
		if (onLoadMoreListener != null && !isLoading && visibleItemCount > 0 && visibleItemCount < totalItemCount
				&& totalItemCount > getFooterViewsCount() && totalItemCount != askedAtCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Example: 20 rows plus the footer give totalItemCount 21, and 21 is recorded. After
			// 20 more rows, 41 differs and may ask again. A reload to 10 rows gives 11 < 21, which
			// resets the record.
			askedAtCount = totalItemCount;
			isLoading = true;
			footer.setVisibility(View.VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}
}
