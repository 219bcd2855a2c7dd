/*
 * Shows a confirm dialog built from a layout that has a content text and two buttons; the setters
 * change those texts. onClick sends the cancle button to dismiss followed by onCancle, which opens
 * the dialer. The ok button goes to onOk, which dismisses by default. Subclasses change what the
 * buttons do by overriding onOk or onCancle.
 */
package com.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatec.xunhe.client.R;

/**
 * 拨打商家电话的确认框。cancle 按钮(默认文字"拨打")打开拨号界面,ok 按钮(默认文字"确定")关闭对话框。
 * 子类可改写 onOk/onCancle;点任一按钮时对话框先关闭。
 */
public class CallMerchantDialog extends Dialog implements View.OnClickListener {
	private String mobile;
	private TextView content;
	private Button ok;
	private Button cancle;

	public CallMerchantDialog(Context context, String mobile) {
		super(context, R.style.EditDialog);
		this.mobile = mobile;
		setContentView(R.layout.layout_confirm_dialog);
		content = (TextView) findViewById(R.id.content);
		ok = (Button) findViewById(R.id.ok);
		cancle = (Button) findViewById(R.id.cancle);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ok does not dismiss here; onOk does, so an override decides whether the dialog closes.
		case R.id.ok:
			onOk();
			break;
		case R.id.cancle:
			dismiss();
			onCancle();
			break;
		}
	}

	public void setContent(String text) {
		content.setText(text);
	}

	public void setOkText(String text) {
		ok.setText(text);
	}

	public void setCancleText(String text) {
		cancle.setText(text);
	}

	protected void onOk() {
		dismiss();
	}

	/**
	 * 打开拨号界面,号码已填好。
	 */
	protected void onCancle() {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
		// The dialog's context may not be an Activity, and starting an activity from a
		// non-Activity context needs NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}
}
