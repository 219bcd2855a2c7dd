/*
 * Dialog that shows a title and a message with a single OK button, and closes when OK is tapped.
 */
package com.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatec.xunhe.client.R;

/**
 * 抢购失败提示框:标题、说明文字和一个确定按钮,点确定关闭。
 */
public class PanicFailDialog extends Dialog implements View.OnClickListener {
	private TextView title;

	public PanicFailDialog(Context context) {
		super(context, R.style.EditDialog);
		setContentView(R.layout.layout_panicfail_dialog);
		title = (TextView) findViewById(R.id.title);
		Button ok = (Button) findViewById(R.id.ok);
		ok.setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence text) {
		// The title goes into the layout's own title TextView rather than the window title, since
		// the dialog style supplies the whole layout.
		title.setText(text);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
