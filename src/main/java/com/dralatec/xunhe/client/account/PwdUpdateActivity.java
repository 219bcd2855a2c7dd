/*
 * Changes the password for a phone number using an SMS code, with the same 90-second code
 * countdown as the retrieve flow. The code request goes through RequestManager and its action-id
 * listener. The change itself is sent through a NetworkClient with the session cookie and answered
 * by the listener set in onCreate. On success that listener marks the user as logged out, opens
 * LoginActivity and closes this screen. Pressing back cancels only the RequestManager call, and
 * onDestroy removes the countdown.
 */
package com.dralatec.xunhe.client.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.http.LoadControler;
import com.android.http.RequestManager;
import com.common.http.NetworkClient;
import com.common.izy.GsonUtils;
import com.common.utils.Formater;
import com.common.utils.MD5Tool;
import com.common.utils.ToastHelper;
import com.dralatec.xunhe.client.BaseActivity;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.debug.DebugTools;

import java.util.HashMap;
import java.util.Map;

public class PwdUpdateActivity extends BaseActivity implements View.OnClickListener {

    private NetworkClient networkClient;
    private EditText edt_mobile;
    private EditText edt_verifycode;
    private EditText edt_password;
    private EditText edt_password_confirm;
    private Button btnSubmit;
    private Button btnVerifycode;

    private Handler handler;

    /** 获取验证码的时间 */
    private int count = 90;
    private boolean agreed = true;

    /**
     * Each tick decrements, then shows the value and reschedules after one second. From 90 the
     * button shows 89 down to 0, and the next tick makes count -1, re-enables the button and
     * stops.
     */
    private Runnable countDown = new Runnable() {
        public void run() {
            count--;
            if (count < 0) {
                btnVerifycode.setEnabled(true);
                btnVerifycode.setText("重新获取");
                handler.removeCallbacks(countDown);
            } else {
                btnVerifycode.setText(count + "");
                handler.postDelayed(this, 1000);
            }
        }
    };

    private LoadControler mLoadControler;

    public static final int ACTIONID_VERIFYCODE = 1;
    public static final int ACTIONID_SUBMIT = 2;

    /**
     * In this class only the verification-code request goes through RequestManager. The password
     * change is answered by the NetworkClient listener in onCreate.
     */
    private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

        @Override
        public void onSuccess(String response, String url, int actionId) {

            DebugTools.log("response = " + response + "; actionId = " + actionId + "; url = " + url);

            JsonResult result = GsonUtils.jsonDeserializer(response, JsonResult.class);

            if (ACTIONID_VERIFYCODE == actionId) {
                ToastHelper.showShortToast(thiz, "发送验证码成功");
            } else if (ACTIONID_SUBMIT == actionId) {
                // Code 20 is the only value this branch treats as success.
                if (result.Code == 20) {
                    ToastHelper.showShortToast(thiz, "修改密码成功");
                    LoginActivity.startSelf(thiz, null);
                    thiz.finish();
                } else {
                    ToastHelper.showShortToast(thiz, "修改密码失败");
                }
            }
        }

        @Override
        public void onRequest() {

        }

        @Override
        public void onError(String errorMsg, String url, int actionId) {

            DebugTools.log("errorMsg = " + errorMsg);
            if (ACTIONID_VERIFYCODE == actionId) {
                // Setting count to 0 makes the next tick reach -1, which re-enables the button at
                // once so the user can ask again.
                count = 0;
                ToastHelper.showShortToast(thiz, "发送验证码失败");
            } else if (ACTIONID_SUBMIT == actionId) {
                ToastHelper.showShortToast(thiz, "修改密码失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_update);
        handler = new Handler();
        edt_password = (EditText) findViewById(R.id.account_edt_password);
        edt_password_confirm = (EditText) findViewById(R.id.account_edt_password_confirm);
        edt_verifycode = (EditText) findViewById(R.id.account_etx_verifycode);
        edt_mobile = (EditText) findViewById(R.id.account_etx_mobile);
        btnVerifycode = (Button) findViewById(R.id.account_btn_verifycode);
        btnVerifycode.setOnClickListener(this);
        btnSubmit = (Button) findViewById(R.id.account_btn_commit);
        btnSubmit.setOnClickListener(this);
        networkClient = new NetworkClient(this);
        // Every successful response counts as a change. Unlike the retrieve flow, the reply body
        // is not parsed and no Code is checked.
        networkClient.setVisitListener(new NetworkClient.VisitListener() {
            @Override
            public void onResponse(boolean succ, String response) {
                if (succ) {
                    ToastHelper.showShortToast(thiz, "修改密码成功");
                    // The logged-in flag is cleared so the user must log in again. LoginActivity
                    // starts with a plain intent, so its static follow-up target keeps whatever
                    // the last startSelf call stored.
                    MyApplication.logined = false;
                    startActivity(new Intent(thiz, LoginActivity.class));
                    thiz.finish();
                } else {
                    ToastHelper.showShortToast(thiz, "修改密码失败");
                }
            }
        });
    }

    public void doGetVerifycode(View v) {

        if (TextUtils.isEmpty(edt_mobile.getText())) {
            ToastHelper.showShortToast(thiz, "手机号不能为空");
            return;
        } else {
            String mobile = edt_mobile.getText().toString();
            boolean check = Formater.checkPhone(mobile);
            if (!check) {
                ToastHelper.showShortToast(thiz, "请输入合法手机号");
                return;
            } else {
                // The countdown restarts at 90 and the button is disabled before the request, so a
                // second tap cannot start another countDown chain.
                count = 90;
                handler.post(countDown);
                btnVerifycode.setEnabled(false);

                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", edt_mobile.getText().toString());

                mLoadControler = RequestManager.getInstance().get("https://api.shop.example/Account/RegisterVerifyCode", params, requestListener, ACTIONID_VERIFYCODE);
            }
        }
    }

    public void doSubmit(View v) {

        // There is no empty-phone check at the start; an empty phone falls through to the format
        // check at the end. The order is password, confirmation, match, code, agreement, then
        // phone format, and the first failure returns.
        if (TextUtils.isEmpty(edt_password.getText())) {
            ToastHelper.showShortToast(thiz, "密码不能为空");
            edt_password.setText(null);
            edt_password.requestFocus();
            return;
        } else if (TextUtils.isEmpty(edt_password_confirm.getText())) {
            ToastHelper.showShortToast(thiz, "确认密码不能为空");
            edt_password_confirm.setText(null);
            edt_password_confirm.requestFocus();
            return;
        } else {
            // Both passwords are trimmed before comparing, and only the MD5 digest of the trimmed
            // value is sent.
            String password = edt_password.getText().toString().trim();
            String password_confirm = edt_password_confirm.getText().toString().trim();
            if (!password.equals(password_confirm)) {
                ToastHelper.showShortToast(thiz, "两次输入密码不一致");
                edt_password_confirm.setText(null);
                edt_password_confirm.requestFocus();
                return;
            } else if (TextUtils.isEmpty(edt_verifycode.getText())) {
                ToastHelper.showShortToast(thiz, "验证码不能为空");
                edt_verifycode.setText(null);
                edt_verifycode.requestFocus();
                return;
            } else if (!agreed) {
                ToastHelper.showShortToast(thiz, "请先同意用户修改密码协议");
                return;
            } else {
                String mobile = edt_mobile.getText().toString().trim();
                if (Formater.checkPhone(mobile)) {
                    postChangePassword(mobile, MD5Tool.encodeMD5(password));
                } else {
                    ToastHelper.showShortToast(thiz, "请输入合法手机号");
                }
            }
        }
    }

    private void postChangePassword(String mobile, String md5Pwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("newPassword", md5Pwd);
        params.put("VerifyCode", edt_verifycode.getText().toString());
        params.put("mobile", mobile);
        // The request carries the session cookie, and its reply goes to the listener set in
        // onCreate, not to requestListener.
        networkClient.visitWithCookie("https://api.shop.example/Account/ChangePassword", params);
    }

    @Override
    public void onBackPressed() {
        // Only the code request is tracked here, so a password change already in flight on
        // networkClient is not cancelled.
        if (mLoadControler != null) {
            mLoadControler.cancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // This stops a queued tick from updating the button after the activity is destroyed.
        handler.removeCallbacks(countDown);
        super.onDestroy();
    }

    @Override
    protected void initHeader() {
        setTitle("修改密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_btn_verifycode:
                doGetVerifycode(v);
                break;

            case R.id.account_btn_commit:
                doSubmit(v);
                break;

            default:
                break;
        }
    }
}
