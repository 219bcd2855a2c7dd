/*
 * A counter widget that inflates a layout holding a minus image, a plus image and a number label,
 * and sends clicks on both images through one shared listener. That listener moves the stored
 * count by one, never lets a minus click take it below zero, and writes the result into the label.
 * It notifies the registered listener only when the value really changed. setNumber writes the
 * count and label directly, fires no callback, and takes any int, negatives included.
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

public class AddMinusNobgView extends RelativeLayout {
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
			// The value is saved before the step so the callback can report both values. A minus
			// click at 0 leaves number unchanged, so preNum equals number and nothing fires.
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
			// A null listener is allowed; the count and label still update without one.
			if (number != preNum && onValueChangedLisenter != null) {
				onValueChangedLisenter.onValueChange(AddMinusNobgView.this,
						preNum, number);
			}
		}
	};

	public AddMinusNobgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化布局
		LayoutInflater.from(context).inflate(R.layout.widget_add_remove_nobg,
				this);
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
