/*
 * A loading dialog the user cannot dismiss: the back key is swallowed and outside touches do not
 * cancel it, so only a call to dismiss() or cancel() closes it.
 */
package com.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.dralatec.xunhe.client.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context,R.style.EditDialog_Alert);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loading_dialog);
		// The window is made a system alert, which Android only allows with the
		// SYSTEM_ALERT_WINDOW permission.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		setCanceledOnTouchOutside(false);
	}
	@Override
	public void onBackPressed() {
	}
}
