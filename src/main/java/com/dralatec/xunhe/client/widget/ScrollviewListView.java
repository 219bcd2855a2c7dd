/*
 * Replaces the parent's height limit with a huge AT_MOST bound, so the list measures every row and
 * reports their total height.
 */
package com.dralatec.xunhe.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView:高度按全部行撑开,不自己滚动。
 */
public class ScrollviewListView extends ListView {

	public ScrollviewListView(Context context) {
		super(context);
	}

	public ScrollviewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The value is shifted right by 2 because a MeasureSpec keeps its size in the low 30 bits
		// and its mode in the top two.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
