/*
 * Stand-in for PullToRefreshBase of the Android-PullToRefresh library
 * (com.handmark.pulltorefresh.library, not served by any registry). Only the members this app
 * uses are here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical layout holding the refreshable view T and, under it, a loading footer shown while a
 * pull-up refresh runs. Subclasses decide when the user has pulled up and call pullUpToRefresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The library's Mode also has PULL_FROM_START, PULL_FROM_END, BOTH and MANUAL_REFRESH_ONLY.
	 * This stub supports only pull-up.
	 */
	public enum Mode {
		/** No refreshing. */
		DISABLED,
		/** Refreshes when the view is pulled up at its end. */
		PULL_UP_TO_REFRESH
	}

	/** Callbacks for both pull directions. */
	public interface OnRefreshListener2<V extends View> {
		/**
		 * This stub never calls this because it has no pull-down; the library calls it when the
		 * view is dragged down from its start.
		 */
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final ProgressBar footer;
	private Mode mode = Mode.DISABLED;
	private OnRefreshListener2<T> listener;
	private boolean refreshing = false;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		footer = new ProgressBar(context);
		footer.setVisibility(View.GONE);
		LayoutParams footerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		footerParams.gravity = Gravity.CENTER_HORIZONTAL;
		addView(footer, footerParams);
	}

	/** Makes the wrapped view; attrs are the layout's attributes of this view. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	T getWrappedView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/**
	 * Ends the running refresh and hides the footer; the next pull can refresh again.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		footer.setVisibility(View.GONE);
	}

	/**
	 * The user pulled the view up at its end: starts a refresh unless one is running or the mode
	 * does not pull up. Returns whether it started one.
	 */
	boolean pullUpToRefresh() {
		if (refreshing || mode != Mode.PULL_UP_TO_REFRESH || listener == null) {
			return false;
		}
		refreshing = true;
		footer.setVisibility(View.VISIBLE);
		listener.onPullUpToRefresh(this);
		return true;
	}
}
