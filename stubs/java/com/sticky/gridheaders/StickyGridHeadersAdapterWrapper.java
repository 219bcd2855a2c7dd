/*
 * Part of the stand-in for the StickyGridHeaders library (com.sticky.gridheaders, not served by
 * any registry): the adapter StickyGridHeadersGridView really shows.
 */
package com.sticky.gridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items of a StickyGridHeadersSimpleAdapter out in grid cells: for each group a header
 * row (the header view in the first cell, drawn across the row, and filler cells after it), then
 * the group's items, then filler cells up to the end of the row. For example with 2 columns and
 * header ids [3, 3, 3, 5]: H f / 0 1 / 2 f / H f / 3.
 */
class StickyGridHeadersAdapterWrapper extends BaseAdapter {

	private static final int KIND_ITEM = 0;
	private static final int KIND_HEADER = 1;
	private static final int KIND_HEADER_FILLER = 2;
	private static final int KIND_FILLER = 3;

	private final Context context;
	private final StickyGridHeadersSimpleAdapter adapter;
	private int numColumns = 1;
	/** Per cell: kind, item position (the group's first item for header cells), header index. */
	private final List<int[]> cells = new ArrayList<int[]>();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			build();
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			build();
			notifyDataSetInvalidated();
		}
	};

	StickyGridHeadersAdapterWrapper(Context context, StickyGridHeadersSimpleAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		build();
	}

	StickyGridHeadersSimpleAdapter getWrappedAdapter() {
		return adapter;
	}

	void release() {
		adapter.unregisterDataSetObserver(observer);
	}

	/** Returns true when the count changed and the cells were laid out again. */
	boolean setNumColumns(int columns) {
		if (columns < 1) {
			columns = 1;
		}
		if (columns == numColumns) {
			return false;
		}
		numColumns = columns;
		build();
		notifyDataSetChanged();
		return true;
	}

	private void build() {
		cells.clear();
		int count = adapter.getCount();
		int header = -1;
		long lastHeaderId = 0;
		for (int i = 0; i < count; i++) {
			long headerId = adapter.getHeaderId(i);
			if (i == 0 || headerId != lastHeaderId) {
				while (cells.size() % numColumns != 0) {
					cells.add(new int[] { KIND_FILLER, -1, header });
				}
				header++;
				lastHeaderId = headerId;
				cells.add(new int[] { KIND_HEADER, i, header });
				for (int c = 1; c < numColumns; c++) {
					cells.add(new int[] { KIND_HEADER_FILLER, i, header });
				}
			}
			cells.add(new int[] { KIND_ITEM, i, header });
		}
	}

	/** The adapter's item position of the cell, -1 for header and filler cells. */
	int getItemPosition(int position) {
		int[] cell = cells.get(position);
		return cell[0] == KIND_ITEM ? cell[1] : -1;
	}

	/** The header index of a header row's cell, -1 for other cells. */
	int getHeaderIndex(int position) {
		int[] cell = cells.get(position);
		return cell[0] == KIND_HEADER || cell[0] == KIND_HEADER_FILLER ? cell[2] : -1;
	}

	/** The header view shown in the row of a header row's cell, null when it is not on screen. */
	View findHeaderView(GridView grid, int position) {
		int rowStart = position - position % numColumns;
		View child = grid.getChildAt(rowStart - grid.getFirstVisiblePosition());
		if (child instanceof HeaderCell && ((HeaderCell) child).getChildCount() > 0) {
			return ((HeaderCell) child).getChildAt(0);
		}
		return null;
	}

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		int item = getItemPosition(position);
		return item >= 0 ? adapter.getItem(item) : null;
	}

	@Override
	public long getItemId(int position) {
		int item = getItemPosition(position);
		return item >= 0 ? adapter.getItemId(item) : -1;
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		int[] cell = cells.get(position);
		switch (cell[0]) {
		case KIND_ITEM:
			return adapter.getItemViewType(cell[1]);
		case KIND_HEADER:
			return adapter.getViewTypeCount();
		default:
			return adapter.getViewTypeCount() + 1;
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int[] cell = cells.get(position);
		switch (cell[0]) {
		case KIND_ITEM:
			return adapter.isEnabled(cell[1]);
		case KIND_FILLER:
			return false;
		default:
			return true;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] cell = cells.get(position);
		switch (cell[0]) {
		case KIND_ITEM:
			return adapter.getView(cell[1], convertView, parent);
		case KIND_HEADER:
			HeaderCell headerCell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(context);
			View old = headerCell.getChildCount() > 0 ? headerCell.getChildAt(0) : null;
			View header = adapter.getHeaderView(cell[1], old, headerCell);
			if (header != old) {
				headerCell.removeAllViews();
				headerCell.addView(header);
			}
			headerCell.requestLayout();
			return headerCell;
		default:
			View filler = convertView instanceof FillerView ? convertView : new FillerView(context);
			// Its height follows the row, which may differ from the row it was last in.
			filler.requestLayout();
			return filler;
		}
	}

	/**
	 * First cell of a header row: as wide as one column for the grid, but it lays its header view
	 * out (and draws it) across the whole row.
	 */
	static class HeaderCell extends FrameLayout {

		HeaderCell(Context context) {
			super(context);
			setClipChildren(false);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int cellWidth = MeasureSpec.getSize(widthMeasureSpec);
			int rowWidth = cellWidth;
			if (getParent() instanceof View) {
				View grid = (View) getParent();
				if (grid.getWidth() > 0) {
					rowWidth = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
				}
			}
			int height = 0;
			if (getChildCount() > 0) {
				View header = getChildAt(0);
				ViewGroup.LayoutParams lp = header.getLayoutParams();
				int heightSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				header.measure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY), heightSpec);
				height = header.getMeasuredHeight();
			}
			setMeasuredDimension(cellWidth, height);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			if (getChildCount() > 0) {
				View header = getChildAt(0);
				header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
			}
		}
	}

	/**
	 * Empty cell, as high as the cell before it in the row (GridView starts the next row under the
	 * row's last cell).
	 */
	static class FillerView extends View {

		FillerView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int height = 0;
			if (getParent() instanceof ViewGroup) {
				ViewGroup grid = (ViewGroup) getParent();
				int index = grid.indexOfChild(this);
				if (index > 0) {
					height = grid.getChildAt(index - 1).getMeasuredHeight();
				}
			}
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}
}
