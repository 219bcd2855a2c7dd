/*
 * Stand-in for StickyGridHeadersGridView of the StickyGridHeaders library
 * (com.sticky.gridheaders, not served by any registry). Only the members this app uses are here.
 */
package com.sticky.gridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView showing the items of a StickyGridHeadersSimpleAdapter grouped under their header
 * views. Each header takes a whole row and each group starts on a new row. Headers scroll with
 * the items (this stand-in does not pin them; the app turns pinning off).
 * Item clicks reach the OnItemClickListener with the adapter's own item position; a click on a
 * header row reaches the OnHeaderClickListener with the header's index (0 for the first group).
 */
public class StickyGridHeadersGridView extends GridView {

	public interface OnHeaderClickListener {
		public void onHeaderClick(AdapterView<?> parent, View view, long id);
	}

	private StickyGridHeadersAdapterWrapper wrapper;
	private OnHeaderClickListener onHeaderClickListener;

	public StickyGridHeadersGridView(Context context) {
		super(context);
		init();
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// A header is drawn across its row from the row's first cell.
		setClipChildren(false);
	}

	/** adapter must be a StickyGridHeadersSimpleAdapter. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (wrapper != null) {
			wrapper.release();
		}
		wrapper = adapter == null ? null
				: new StickyGridHeadersAdapterWrapper(getContext(), (StickyGridHeadersSimpleAdapter) adapter);
		super.setAdapter(wrapper);
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		onHeaderClickListener = listener;
	}

	/** Only false is taken: headers always scroll with the grid here. */
	public void setAreHeadersSticky(boolean sticky) {
		if (sticky) {
			// The library takes true and pins the current group's header at the top; this stub
			// throws instead.
			throw new UnsupportedOperationException("Sticky headers are not part of this stand-in");
		}
	}

	/**
	 * Whether the grid shows through a pinned header; headers are never pinned here, so this has
	 * no effect.
	 */
	public void setStickyHeaderIsTranscluent(boolean transcluent) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The row layout depends on the column count, known only once the grid is measured.
		if (wrapper != null && wrapper.setNumColumns(getNumColumns())) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (wrapper == null) {
			return false;
		}
		int itemPosition = wrapper.getItemPosition(position);
		if (itemPosition >= 0) {
			OnItemClickListener listener = getOnItemClickListener();
			if (listener == null) {
				return false;
			}
			playSoundEffect(SoundEffectConstants.CLICK);
			listener.onItemClick(this, view, itemPosition, wrapper.getWrappedAdapter().getItemId(itemPosition));
			return true;
		}
		int headerIndex = wrapper.getHeaderIndex(position);
		if (headerIndex >= 0 && onHeaderClickListener != null) {
			playSoundEffect(SoundEffectConstants.CLICK);
			View headerView = wrapper.findHeaderView(this, position);
			onHeaderClickListener.onHeaderClick(this, headerView != null ? headerView : view, headerIndex);
			return true;
		}
		return false;
	}
}
