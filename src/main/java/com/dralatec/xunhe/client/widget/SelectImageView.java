/*
 * An ImageView that works as a toggle. Its selected flag starts from the XML selected attribute,
 * which defaults to false, picks between the selected and unselected drawables, and flips on each
 * click. The click handler calls back only when the view becomes selected, never when it is
 * deselected. setSelected changes the flag and the image without calling back.
 */
package com.dralatec.xunhe.client.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dralatec.xunhe.client.R;

/**
 * 选择类ImageView
 * 
 */
public class SelectImageView extends ImageView implements View.OnClickListener {
	public static interface OnSelectedLisenter {
		/**
		 * 选中的时候回调
		 */
		public void onSelected(SelectImageView iv);
	}

	private boolean selected = false;
	private OnSelectedLisenter onSelectedLisenter;

	public SelectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attributes are read before updateSrc so the first drawable matches the XML value.
		// recycle frees the TypedArray once the flag is read.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.SelectImageView, 0, 0);
		selected = ta.getBoolean(R.styleable.SelectImageView_selected, false);
		ta.recycle();
		updateSrc();
		setOnClickListener(this);
	}

	public void setOnSelectedLisenter(OnSelectedLisenter onSelectedLisenter) {
		this.onSelectedLisenter = onSelectedLisenter;
	}

	@Override
	public void onClick(View v) {
		// For example, clicking a selected view deselects it and fires nothing; clicking it again
		// selects it and fires onSelected.
		selected = !selected;
		updateSrc();
		if (selected && onSelectedLisenter != null) {
			onSelectedLisenter.onSelected(this);
		}
	}

	private void updateSrc() {
		setImageResource(selected ? R.drawable.common_selected
				: R.drawable.common_unselected);
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		updateSrc();
	}

	public boolean getSelected() {
		return selected;
	}
}
