/*
 * Stand-in for PullToRefreshGridView of the Android-PullToRefresh library
 * (com.handmark.pulltorefresh.library, not served by any registry). Only the members this app
 * uses are here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView (taking this view's layout attributes such as android:numColumns) with pull-up to
 * refresh: scrolling the grid to its last item pulls up, once for each new item count.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	/** Item count at the last pull-up, so the same end does not pull again on every layout. */
	private int pulledAtCount = -1;

	public PullToRefreshGridView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = attrs == null ? new GridView(context) : new GridView(context, attrs);
		// The attributes carry this view's id; the inner grid must not share it.
		gridView.setId(View.NO_ID);
		return gridView;
	}

	private void init() {
		getWrappedView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// In this stub, scrolling to the last item is enough to start a refresh. The
				// library refreshes only after the user drags past the end and lets go.
				boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
				if (atEnd && totalItemCount != pulledAtCount && pullUpToRefresh()) {
					pulledAtCount = totalItemCount;
				}
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		pulledAtCount = -1;
		getWrappedView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getWrappedView().setOnItemClickListener(listener);
	}
}
