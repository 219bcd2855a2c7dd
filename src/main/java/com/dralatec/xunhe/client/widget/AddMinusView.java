/*
 * The same add/minus counter as the no-background variant, but inflated from a different layout.
 * One click listener serves both images: plus adds one, and minus subtracts one only while the
 * count is above zero. Every real change updates the label and then calls the value listener with
 * the old and new numbers. setNumber sets any value silently, without calling back.
 */
package com.dralatec.xunhe.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatec.xunhe.client.R;

public class AddMinusView  extends RelativeLayout {
	public static interface OnValueChangedLisenter {
		/**
		 * 当数值改变的时候回调
		 * 
		 * @param v
		 * @param preNum
		 *            改变之前的值
		 * @param num
		 *            改变之后的值
		 */
		 void onValueChange(View v, int preNum, int num);
	}

	private int number = 0;
	private ImageView imgMinus, imgAdd;
	private TextView tvNumber;
	private OnValueChangedLisenter onValueChangedLisenter;
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// For example, from 2 a plus click gives preNum 2 and number 3, so the callback
			// receives (this, 2, 3). From 0 a minus click changes nothing and no call is made.
			int preNum = number;
			if (imgMinus == v) {
				if (number > 0) {
					number--;
					tvNumber.setText(number + "");
				}
			} else if (imgAdd == v) {
				number++;
				tvNumber.setText(number + "");
			}
			if (number != preNum && onValueChangedLisenter != null) {
				onValueChangedLisenter.onValueChange(AddMinusView.this, preNum,
						number);
			}
		}
	};

	public AddMinusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化布局
		LayoutInflater.from(context).inflate(R.layout.widget_add_remove, this);
		imgMinus = (ImageView) findViewById(R.id.img_minus);
		imgAdd = (ImageView) findViewById(R.id.img_add);
		tvNumber = (TextView) findViewById(R.id.txt_number);
		imgMinus.setOnClickListener(onClickListener);
		imgAdd.setOnClickListener(onClickListener);
	}

	public void setOnValueChangedLisenter(
			OnValueChangedLisenter onValueChangedLisenter) {
		this.onValueChangedLisenter = onValueChangedLisenter;
	}

	public void setNumber(int number) {
		this.number = number;
		tvNumber.setText(number + "");
	}

	public int getNumber() {
		return number;
	}
}
