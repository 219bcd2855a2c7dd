/*
 * TextView whose text is drawn with a strike-through line.
 */
package com.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字中间带删除线的 TextView(用于原价)。
 */
public class LineTextView extends TextView {

	public LineTextView(Context context) {
		super(context);
		init();
	}

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// OR-ing the flags keeps any paint flags already set. Anti-aliasing smooths both the
		// glyphs and the line.
		setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
