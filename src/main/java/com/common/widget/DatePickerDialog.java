/*
 * Date picker dialog built from R.layout.layout_datepicker_dialog and styled with
 * R.style.EditDialog. Each time it is shown, the picker is set to the subclass's setDate() value.
 * A tap on OK calls onOk, and the subclass reads the chosen day back through getDate(). Cancel
 * closes the dialog.
 */
package com.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.dralatec.xunhe.client.R;

import java.util.Calendar;

/**
 * 选日期的对话框。打开时显示 setDate() 给出的日期(毫秒);点确定调用 onOk,由子类用 getDate() 取所选日期;
 * 点取消关闭。
 */
public abstract class DatePickerDialog extends Dialog implements View.OnClickListener {
	private DatePicker datePicker;
	private Button ok;
	private Button cancle;

	protected DatePickerDialog(Context context) {
		super(context, R.style.EditDialog);
		setContentView(R.layout.layout_datepicker_dialog);
		datePicker = (DatePicker) findViewById(R.id.date_picker);
		ok = (Button) findViewById(R.id.ok);
		cancle = (Button) findViewById(R.id.cancle);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	public void show() {
		Calendar ca = Calendar.getInstance();
		// setDate() is read again on every show(), so the picker always opens at the subclass's
		// current value rather than at the last day picked.
		ca.setTimeInMillis(setDate());
		// Calendar.MONTH is 0-based, and DatePicker.updateDate also takes a 0-based month, so the
		// value passes through unchanged.
		datePicker.updateDate(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
		super.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// The dialog stays open after onOk; closing it on OK is up to the subclass.
			onOk();
			break;
		case R.id.cancle:
			dismiss();
			break;
		}
	}

	/**
	 * 所选日期,时分秒为 0。
	 */
	public Calendar getDate() {
		Calendar ca = Calendar.getInstance();
		// clear() drops the current time of day that getInstance() filled in, so only year, month
		// and day remain set.
		ca.clear();
		ca.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		return ca;
	}

	protected abstract long setDate();

	protected abstract void onOk();
}
