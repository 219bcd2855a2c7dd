/*
 * Measures every adapter row and sets the list's layout height to the sum of the rows, plus the
 * dividers and vertical padding. The list then never needs to scroll inside its ScrollView. Call
 * it again whenever the adapter's data changes.
 */
package com.common.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 放在 ScrollView 中时,按全部子项的高度设置其高度,使所有行都显示出来。
 */
public class ListViewUtils {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		// Before layout, getWidth is 0, so rows are then measured with no width limit.
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is a fresh view with no convertView, measured once and then discarded.
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				// A row inflated without a parent has no LayoutParams; defaults are set before
				// measure.
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For 3 rows of 50 px, a divider of 2 and padding of 4 top and 4 bottom: 150 + 2*2 + 8 =
		// 162.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
