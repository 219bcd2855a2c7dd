/*
 * Horizontal AdapterView that lays every adapter item side by side and scrolls them by moving its
 * own layout. On a data change it rebuilds all children during the next measure or layout, and
 * measures each child from its LayoutParams. onLayout then places the children at scrollOffset to
 * the left of the padding edge. A GestureDetector fed from dispatchTouchEvent drives drags
 * directly and flings through a Scroller polled by flingTask. Every offset change goes through
 * setScrollOffset, which clamps the offset to 0..maxOffset and requests a new layout.
 */
package com.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向排列的列表,可左右拖动和滑动。适用于项数不多的列表:每项都建一个 View,不回收。
 * 点一下等于点最近的可点击上级。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/** 内容向左滚过的像素 */
	private int scrollOffset;
	/**
	 * Largest allowed scrollOffset. It is computed in onLayout, so it stays 0 before the first
	 * layout and any offset set earlier clamps to 0.
	 */
	private int maxOffset;
	/**
	 * Set by setAdapter and by the data observer, and consumed by rebuildChildren so the children
	 * are rebuilt once per change.
	 */
	private boolean dataChanged;

	private GestureDetector gestureDetector;
	private Scroller scroller;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable flingTask = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset() returns false once the fling ends, and then the task stops
			// reposting itself.
			if (scroller.computeScrollOffset()) {
				setScrollOffset(scroller.getCurrX());
				post(this);
			}
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// A new adapter stops any running fling and returns to the start of the content.
		scroller.forceFinished(true);
		scrollOffset = 0;
		dataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * 数据变了就按适配器重建全部子 View。
	 */
	private void rebuildChildren() {
		// Both onMeasure and onLayout call this, and the flag ensures only the first of them in a
		// pass does the rebuild.
		if (!dataChanged) {
			return;
		}
		dataChanged = false;
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is always null, so each item view is newly created on every rebuild.
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Items without params default to content width and full height.
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout adds the child without triggering another layout request while
			// measure or layout is already running.
			addViewInLayout(child, -1, params, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		rebuildChildren();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int vPadding = getPaddingTop() + getPaddingBottom();
		int availableWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int availableHeight = Math.max(0, heightSize - vPadding);

		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int childWidthSpec;
			// A fixed width is used exactly and MATCH_PARENT takes the padded width. WRAP_CONTENT
			// is measured unconstrained, because the row may be wider than the view.
			if (lp.width >= 0) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			} else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY);
			} else {
				childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			int childHeightSpec;
			// A fixed height is exact, an unconstrained parent leaves the child unconstrained, and
			// MATCH_PARENT gets the padded height only when this view's height is exact. In every
			// other case the padded height is an upper bound.
			if (lp.height >= 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.AT_MOST);
			}
			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}

		// AT_MOST takes the tallest child plus padding but never exceeds the offered size:
		// children of 80 with padding 10 under AT_MOST 60 give 60.
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(heightSize, maxChildHeight + vPadding);
		} else {
			height = maxChildHeight + vPadding;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		rebuildChildren();
		int contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		int visibleWidth = right - left - getPaddingLeft() - getPaddingRight();
		// Example: children totalling 500 px in a 300 px visible width give maxOffset 200. Content
		// narrower than the view gives 0, so it cannot scroll.
		maxOffset = Math.max(0, contentWidth - visibleWidth);
		// The offset is clamped again here because the content may have shrunk since the offset
		// was set.
		scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset));

		// Children are laid out consecutively from the left padding edge, shifted left by the
		// scroll offset; there is no View scrolling.
		int x = getPaddingLeft() - scrollOffset;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w;
		}
	}

	private void setScrollOffset(int offset) {
		// Out-of-range offsets are clamped, and an unchanged value skips the relayout, so dragging
		// past either end costs nothing.
		int clamped = Math.max(0, Math.min(offset, maxOffset));
		if (clamped != scrollOffset) {
			scrollOffset = clamped;
			requestLayout();
			invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first. The detector sees every event anyway, including ones a
		// child consumed, so drags work over clickable items too.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			removeCallbacks(flingTask);
			// Returning true from onDown makes this view claim the gesture, so later moves keep
			// arriving and scroll and fling can be detected.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (getParent() != null) {
				// Once a horizontal drag starts, parents such as a vertical list or a pager may no
				// longer take the gesture away.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// distanceX is positive when the finger moves left, which increases the offset and
			// reveals items to the right.
			setScrollOffset(scrollOffset + (int) distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A leftward fling has a negative velocityX, so it is negated to move the offset
			// forward, bounded to 0..maxOffset.
			scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxOffset, 0, 0);
			post(flingTask);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// 点击交给最近的可点击上级(如包住本列表的整行区域)
			ViewParent parent = getParent();
			// The search walks up the parents until it reaches the first clickable View. If none
			// is found the tap is still consumed and nothing happens.
			while (parent instanceof View) {
				View v = (View) parent;
				if (v.isClickable()) {
					v.performClick();
					break;
				}
				parent = v.getParent();
			}
			return true;
		}
	};
}
