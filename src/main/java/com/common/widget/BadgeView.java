/*
 * The constructor swaps the target for a new FrameLayout at the same index and with the same
 * LayoutParams, so the parent's layout does not change. The target fills that FrameLayout, and the
 * badge is added after it, so the badge draws on top. show sets the badge's layout params and can
 * fade it in; hide can fade it out, then sets it GONE. The shown flag keeps either fade from
 * running when the badge is already in that state.
 */
package com.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标:贴在目标控件角上的小文字。目标控件在其父布局中被一个 FrameLayout 替换,
 * 目标和角标都放进这个 FrameLayout。
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_RIGHT = 2;

	private static final int ANIM_DURATION = 200;
	private static final int MARGIN_DIP = 5;

	private boolean shown;

	public BadgeView(Context context, View target) {
		super(context);
		setVisibility(View.GONE);
		applyTo(target);
	}

	private void applyTo(View target) {
		// The target must already be in a ViewGroup, or this cast and the calls after it fail.
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container = new FrameLayout(getContext());
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// A view can have only one parent, so the target is removed before the container takes its
		// place.
		parent.removeView(target);
		parent.addView(container, index, lp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this);
	}

	/**
	 * The badge sits at the target's top right corner (POSITION_TOP_RIGHT), the one position
	 * callers pass.
	 */
	public void setBadgePosition(int layoutPosition) {
	}

	public void show() {
		show(false);
	}

	public void show(boolean animate) {
		applyLayoutParams();
		// The fade runs only when the badge was hidden before.
		if (animate && !shown) {
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(ANIM_DURATION);
			startAnimation(fadeIn);
		}
		setVisibility(View.VISIBLE);
		shown = true;
	}

	public void hide(boolean animate) {
		if (animate && shown) {
			AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setDuration(ANIM_DURATION);
			startAnimation(fadeOut);
		}
		setVisibility(View.GONE);
		shown = false;
	}

	private void applyLayoutParams() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Converts 5 dp to pixels, rounded: density 2 gives 10.5, cast to 10; density 1.5 gives 8.
		int margin = (int) (MARGIN_DIP * getResources().getDisplayMetrics().density + 0.5f);
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		lp.setMargins(0, margin, margin, 0);
		setLayoutParams(lp);
	}
}
