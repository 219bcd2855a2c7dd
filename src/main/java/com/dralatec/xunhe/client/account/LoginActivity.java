/*
 * Logs a user in with a phone number and password, then optionally opens a follow-up screen.
 * startSelf stores that target in a static field before it launches this screen. onCreate wires
 * the inputs and a response listener, and doLogin checks the phone and posts the hashed password.
 * On success the listener fills MyApplication's login state, saves the phone in preferences,
 * starts the stored target if there is one and closes. A receiver registered in onCreate and
 * removed in onDestroy also closes this screen when the registration-finished broadcast arrives.
 */
package com.dralatec.xunhe.client.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.common.http.NetworkClient;
import com.common.izy.GsonUtils;
import com.common.utils.Formater;
import com.common.utils.MD5Tool;
import com.common.utils.ToastHelper;
import com.dralatec.xunhe.client.BaseActivity;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.account.beans.UserDtoJson;
import com.dralatec.xunhe.client.debug.DebugTools;

import java.util.HashMap;
import java.util.Map;

import lib.common.base.PreferencesUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private View submit;
    private EditText edt_phone;
    private EditText edt_password;
    /**
     * The field is static, so all instances share it and it outlives the activity. The last
     * startSelf call wins, and null means the screen only closes after login.
     */
    private static Class<? extends BaseActivity> nextActivity;

    public static void startSelf(Context context, Class<? extends BaseActivity> nextActivity) {
        // The field is set before startActivity because the new instance reads it only when a
        // login response arrives.
        LoginActivity.nextActivity = nextActivity;
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void initHeader() {
        setTitle("登录");
        setRightText(true, -1, "注册");
        // Opening RegisterActivity leaves this screen on the back stack until the REGISTER_OVER
        // broadcast finishes it.
        setRightTextOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        edt_phone = (EditText) findViewById(R.id.account_etx_mobile);
        edt_password = (EditText) findViewById(R.id.account_edt_password);
        submit = findViewById(R.id.account_login_btn_login);
        submit.setOnClickListener(this);
        findViewById(R.id.login_txt_retrieve_pwd).setOnClickListener(this);

        networkClient = new NetworkClient(this);
        networkClient.setVisitListener(new NetworkClient.VisitListener() {
            @Override
            public void onResponse(boolean succ, String response) {
                if (succ) {

                    // result.Data becomes the app-wide user info that other screens read, such as
                    // the feedback form's user id.
                    UserDtoJson result = GsonUtils.jsonDeserializer(response, UserDtoJson.class);

                    ToastHelper.showShortToast(thiz, "登陆成功");
                    // The phone is read from the field when the response arrives, not from the
                    // saved phone field.
                    PreferencesUtils.setString("save_mobile", edt_phone.getText().toString());

                    MyApplication.logined = true;
                    MyApplication.userInfo = result.Data;
                    DebugTools.log("userInfo = " + MyApplication.userInfo);

                    // The follow-up screen is started before finish so the user lands on it
                    // instead of returning to the previous screen.
                    if (nextActivity != null) {
                        LoginActivity.this.startActivity(new Intent(thiz, nextActivity));
                    }
                    LoginActivity.this.finish();
                } else {
                    ToastHelper.showShortToast(thiz, "登陆失败");
                }
            }
        });

        registerOverBroadCast();
    }

    public void registerOverBroadCast() {
        // REGISTER_OVER is inherited from BaseActivity; any broadcast with that action finishes
        // this screen.
        IntentFilter registerover = new IntentFilter(REGISTER_OVER);
        registerOver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                DebugTools.log("broadCast: registerover");
                LoginActivity.this.finish();
            }
        };
        registerReceiver(registerOver, registerover);
    }

    private BroadcastReceiver registerOver;

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so registerOverBroadCast must keep running
        // in onCreate.
        unregisterReceiver(registerOver);
        super.onDestroy();
    }

    private NetworkClient networkClient;
    /**
     * Holds the trimmed phone from the last doLogin call, and goLogout sends it. It stays null
     * until a login attempt.
     */
    private String phone = null;

    public void doLogin() {
        String phone = edt_phone.getText().toString().trim();
        this.phone = phone;
        // Only the MD5 digest of the trimmed password is sent. Surrounding spaces are dropped
        // before hashing.
        String password = edt_password.getText().toString().trim();
        // An invalid phone shows a toast and sends no request.
        if (Formater.checkPhone(phone)) {
            postLogin(phone, MD5Tool.encodeMD5(password));
        } else {
            ToastHelper.showShortToast(thiz, "请输入合法手机号");
        }
    }

    public void goLogout(View v) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        networkClient.visitWithCookie("https://api.shop.example/Account/Logout", params);
    }

    private void postLogin(String phone, String md5Pwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("password", md5Pwd);
        // Login is a plain POST without the cookie, and its reply goes to the listener set in
        // onCreate.
        networkClient.visitWithPost("https://api.shop.example/Account/Login", params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_login_btn_login:
                doLogin();
                break;

            case R.id.login_txt_retrieve_pwd:
                startActivity(new Intent(thiz, PwdRetrieveActivity.class));
                break;
            default:
                break;
        }
    }
}
