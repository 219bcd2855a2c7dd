/*
 * A RadioButton subclass that declares only the constructor taking attributes, which layout
 * inflation uses, plus a private count field.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 带提醒功能的单选按钮。
 *
 */
public class BadgeRadioButton extends RadioButton {
	public BadgeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private int count;
	
}
