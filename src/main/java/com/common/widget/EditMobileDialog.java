/*
 * Abstract dialog for changing the phone number: the user enters a new number, requests a
 * verification code, and then confirms with OK, whose action a subclass provides. A request checks
 * the number, disables the code button, starts a 90-second countdown that rewrites the button text
 * once a second through a Handler made in onCreate, and sends an HTTP GET through RequestManager.
 * The countdown and the request listener share the count field, so a failed request ends the
 * countdown early.
 */
package com.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.http.RequestManager;
import com.common.utils.Formater;
import com.common.utils.ToastHelper;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.debug.DebugTools;

import java.util.HashMap;
import java.util.Map;

public abstract class EditMobileDialog extends Dialog implements
		View.OnClickListener {
	private TextView title;
	private EditText content;
	private Button ok;
	private Button cancle;
	private EditText newMobile;
	private Button btnVerifycode;
	/**
	 * Action id sent with the verification-code request and passed back to the listener callbacks.
	 */
	public static final int ACTIONID_VERIFYCODE = 1;
	protected EditMobileDialog(Context context) {
		super(context, R.style.EditDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_mobile);
		// The Handler is bound to the looper of the thread running onCreate, so the countdown
		// ticks run on that same thread.
		handler = new Handler();
		title = (TextView) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);
		ok = (Button) findViewById(R.id.ok);
		cancle = (Button) findViewById(R.id.cancle);
		newMobile = (EditText) findViewById(R.id.account_etx_mobile);
		btnVerifycode = (Button) findViewById(R.id.account_btn_verifycode);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
		btnVerifycode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			onOk();
			break;
		case R.id.cancle:
			onCancle();
			break;
		case R.id.account_btn_verifycode:
			// doGetVerifycode never reads its View argument, so null is passed.
			doGetVerifycode(null);
			break;
		}
	}

	public String getContent() {
		return TextUtils.isEmpty(content.getText()) ? null
				: content.getText().toString();
	}

	/**
	 * Like getContent, maps an empty field to null.
	 */
	public String getNewMobile() {
		return TextUtils.isEmpty(newMobile.getText()) ? null : newMobile
				.getText().toString();
	}

	protected void onCancle() {
		dismiss();
	}

	protected abstract void onOk();

	public void doGetVerifycode(View v) {
		// Checks run in order: an empty field, then a length other than 11, then equality with
		// MyApplication.userInfo.Mobile; only a number that passes all three starts the countdown
		// and the request.
		if (TextUtils.isEmpty(newMobile.getText())) {
			ToastHelper.showShortToast(getContext(), "手机号不能为空");
		} else {
			String mobile = newMobile.getText().toString();
			if (!Formater.checkPhone(mobile)) {
				ToastHelper.showShortToast(getContext(), "请输入合法手机号");
			} else if (mobile.equals(MyApplication.userInfo.Mobile)) {
				ToastHelper.showShortToast(getContext(), "新手机号不能和原手机号一样");
			} else {
				// Setting count to 90 and posting the runnable at once makes the button show 89
				// right away, then count down to 0; the tick after 0 takes count to -1 and
				// re-enables the button as "重新获取", about 90 seconds later.
				count = 90;
				handler.post(countDown);
				// With the button disabled, a second tap cannot post another countdown runnable
				// next to the one already running.
				btnVerifycode.setEnabled(false);
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", mobile);
				String url = "https://api.shop.example/Account/RegisterVerifyCode";
				// The result arrives asynchronously on requestListener; the countdown runs on its
				// own schedule.
				RequestManager.getInstance().get(url, params, requestListener,
						ACTIONID_VERIFYCODE);
			}
		}
	}

	private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

		@Override
		public void onSuccess(String response, String url, int actionId) {
			DebugTools.log("response = " + response + "; actionId = "
					+ actionId + "; url = " + url);
		}

		@Override
		public void onError(String errorMsg, String url, int actionId) {
			DebugTools.log("errorMsg = " + errorMsg);
			// Setting count to 0 makes the next tick take it to -1, which re-enables the button
			// within about a second so the user can retry.
			count = 0;
			ToastHelper.showShortToast(getContext(), "获取验证码失败");
		}

		@Override
		public void onRequest() {
		}
	};

	private Handler handler;
	/**
	 * Seconds left, shared by doGetVerifycode, the countdown runnable and onError; a negative
	 * value ends the countdown.
	 */
	private int count = 90;
	private Runnable countDown = new Runnable() {

		@Override
		public void run() {
			count--;
			if (count < 0) {
				btnVerifycode.setEnabled(true);
				btnVerifycode.setText("重新获取");
				// This branch posts nothing further, which stops the chain; removeCallbacks also
				// drops any copy still queued.
				handler.removeCallbacks(countDown);
			} else {
				btnVerifycode.setText(count + "");
				handler.postDelayed(this, 1000);
			}
		}
	};
}
