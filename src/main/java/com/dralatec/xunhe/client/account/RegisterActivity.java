/*
 * Runs the sign-up screen: the user enters a mobile number, requests an SMS code, types a password
 * twice and submits. The code request goes through RequestManager with action id 1 and reports
 * back to requestListener, while the registration POST goes through networkClient, whose listener
 * stores the session in MyApplication, broadcasts REGISTER_OVER and closes the screen. The handler
 * and the countDown runnable share the count field to lock the code button for about 90 seconds.
 * The agreed flag, toggled by tapping the agreement text, has to be true before doRegister will
 * submit.
 */
package com.dralatec.xunhe.client.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.dralatec.xunhe.client.account.beans.UserDtoJson;
import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.debug.DebugTools;

import java.util.HashMap;
import java.util.Map;

import lib.common.base.PreferencesUtils;

/** 注册页面 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

   private EditText edt_password, edt_password_confirm, edt_verifycode, edt_mobile;
   private Button btnVerifycode, btnSubmit;
   /**
    * Handle of the latest verification-code request, so that onBackPressed can cancel it; it stays
    * null until the first request.
    */
   private LoadControler mLoadControler;
   /**
    * Created in onCreate on the UI thread, so every countDown tick runs there and may update the
    * button.
    */
   private Handler handler;
   /**
    * Seconds left on the code-button countdown, shared by doGetVerifycode, countDown and onError.
    */
   private int count = 90;
   /**
    * Starts true, so the agreement counts as accepted until the user taps txtAgree to clear it.
    */
   private boolean agreed = true;
   private TextView txtAgree, txtAgreement;
   /**
    * Sends the registration POST; the listener set in onCreate receives the result.
    */
   private NetworkClient networkClient;   // 网络访问的客户端

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_register);

      handler = new Handler();

      edt_password = (EditText) findViewById(R.id.account_edt_password);
      edt_password_confirm = (EditText) findViewById(R.id.account_edt_password_confirm);
      edt_verifycode = (EditText) findViewById(R.id.account_etx_verifycode);
      edt_mobile = (EditText) findViewById(R.id.account_etx_mobile);

      btnVerifycode = (Button) findViewById(R.id.account_btn_verifycode);
      btnVerifycode.setOnClickListener(this);

      btnSubmit = (Button) findViewById(R.id.account_btn_register);
      btnSubmit.setOnClickListener(this);

      txtAgree = (TextView) findViewById(R.id.account_register_txt_agree);
      txtAgree.setOnClickListener(this);

      txtAgreement = (TextView) findViewById(R.id.account_register_txt_agreement);
      txtAgreement.setOnClickListener(this);

      networkClient = new NetworkClient(this);

      // Registration outcome: success needs both a successful call and a response that parses as
      // UserDtoJson.
      networkClient.setVisitListener(new NetworkClient.VisitListener() {

         @Override
         public void onResponse(boolean succ, String response) {
            DebugTools.log("userInfo = " + response);
            // A failed call or an unparsable body both give null, which the code below treats as
            // failure.
            UserDtoJson result = succ ? GsonUtils.jsonDeserializer(response, UserDtoJson.class) : null;
            if (result != null) {
               // Saves the number typed in the field, so the login state and the stored mobile are
               // set together before the screen closes.
               PreferencesUtils.setString("save_mobile", edt_mobile.getText().toString());

               MyApplication.logined = true;
               MyApplication.userInfo = result.Data;
            }

            ToastHelper.showShortToast(thiz, result != null ? "注册成功" : "注册失败");
            // The broadcast and finish() run on failure too, so the screen closes whatever the
            // result.
            sendBroadcast(new Intent(REGISTER_OVER));
            finish();
         }
      });
   }

   public void goLogin(View view) {
      LoginActivity.startSelf(thiz, null);
      finish();
   }

   /** 调用接口获取手机验证码 */
   public static final int ACTIONID_VERIFYCODE = 1;

   /**
    * Checks the mobile number, starts the countdown and asks the server to send a code.
    */
   public void doGetVerifycode(View view) {
      if (TextUtils.isEmpty(edt_mobile.getText())) {
         ToastHelper.showShortToast(thiz, "手机号不能为空");
      } else {
         String mobile = edt_mobile.getText().toString();
         if (!Formater.checkPhone(mobile)) {
            ToastHelper.showShortToast(thiz, "请输入合法手机号");
         } else {
            // Posting countDown right away shows 89 at once; 89 more ticks at 1 s reach 0, and the
            // next tick drops count to -1 and re-enables the button.
            count = 90;
            handler.post(countDown);
            btnVerifycode.setEnabled(false);

            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", edt_mobile.getText().toString());

            // Action id 1 lets the shared requestListener tell this response from others.
            mLoadControler = RequestManager.getInstance().get("https://api.shop.example/Account/RegisterVerifyCode", params, requestListener, ACTIONID_VERIFYCODE);
         }
      }
   }

   /** 调用接口提交注册 */
   public static final int ACTIONID_REGISTRY = 2;

   /**
    * Checks run in a fixed order (password empty, confirm empty, mismatch, agreement, phone
    * format) and stop at the first failure, focusing the field concerned.
    */
   public void doRegister(View view) {
      if (TextUtils.isEmpty(edt_password.getText())) {
         ToastHelper.showShortToast(thiz, "密码不能为空");
         edt_password.setText(null);
         edt_password.requestFocus();
      } else if (TextUtils.isEmpty(edt_password_confirm.getText())) {
         ToastHelper.showShortToast(thiz, "确认密码不能为空");
         edt_password_confirm.setText(null);
         edt_password_confirm.requestFocus();
      } else {
         // Both entries are trimmed before comparing, so surrounding spaces neither cause a
         // mismatch nor reach the hash.
         String password = edt_password.getText().toString().trim();
         String password2 = edt_password_confirm.getText().toString().trim();

         if (!password.equals(password2)) {
            ToastHelper.showShortToast(thiz, "两次输入密码不一致");
            edt_password_confirm.setText(null);
            edt_password_confirm.requestFocus();
         } else if (!agreed) {
            ToastHelper.showShortToast(thiz, "请先同意用户注册协议");
         } else {
            String mobile = edt_mobile.getText().toString().trim();
            if (Formater.checkPhone(mobile)) {// 校验手机合法性
               // The request carries only the MD5 digest of the password, never the typed text.
               postRegistry(mobile, MD5Tool.encodeMD5(password));
            } else {
               ToastHelper.showShortToast(thiz, "请输入合法手机号");
            }
         }
      }
   }

   /**
    * The code field is sent as typed, with no check here; the result comes back through
    * networkClient's listener.
    */
   private void postRegistry(String mobile, String md5Pwd) {
      Map<String, String> params = new HashMap<String, String>();
      params.put("password", md5Pwd);
      params.put("mobile", mobile);
      params.put("VerifyCode", edt_verifycode.getText().toString());

      networkClient.visitWithPost("https://api.shop.example/Account/Register", params);
   }

   /** 90秒倒数的计时器 */
   private Runnable countDown = new Runnable() {

      @Override
      public void run() {
         // Counting down before the check makes count 0 show "0" and the next tick end the
         // countdown.
         count--;
         if (count < 0) {
            btnVerifycode.setEnabled(true);
            btnVerifycode.setText("重新获取");
            // No new post is made in this branch, so the removal only clears any tick already
            // queued.
            handler.removeCallbacks(countDown);
         } else {
            btnVerifycode.setText(count + "");
            handler.postDelayed(this, 1000);
         }
      }
   };

   /**
    * Listener for RequestManager calls; actionId tells which request a callback belongs to.
    */
   private RequestManager.RequestListener requestListener = new RequestManager.RequestListener() {

      @Override
      public void onSuccess(String response, String url, int actionId) {
         DebugTools.log("response = " + response + "; actionId = " + actionId + "; url = " + url);
         JsonResult result = GsonUtils.jsonDeserializer(response, JsonResult.class);

         if (ACTIONID_VERIFYCODE == actionId) {
         } else if (ACTIONID_REGISTRY == actionId) {
            UserDtoJson resultReg = GsonUtils.jsonDeserializer(response, UserDtoJson.class);
            if (resultReg == null || resultReg.Code != 20) {
               ToastHelper.showShortToast(thiz, "注册失败");
               return;
            }
            ToastHelper.showShortToast(thiz, "登陆成功");

            PreferencesUtils.setString("save_mobile", edt_mobile.getText().toString());

            MyApplication.logined = true;
            MyApplication.userInfo = resultReg.Data;

            DebugTools.log("userInfo = " + MyApplication.userInfo);
            sendBroadcast(new Intent(REGISTER_OVER));

            finish();
         }
      }

      @Override
      public void onRequest() {
      }

      @Override
      public void onError(String errorMsg, String url, int actionId) {
         DebugTools.log("errorMsg = " + errorMsg);
         if (ACTIONID_VERIFYCODE == actionId) {
            // Setting 0 makes the next countDown tick fall to -1, which re-enables the button and
            // shows the retry text.
            count = 0;
            ToastHelper.showShortToast(thiz, "获取验证码失败");
         } else if (ACTIONID_REGISTRY == actionId) {
            ToastHelper.showShortToast(thiz, "注册失败");
         }
      }
   };

   @Override
   public void onBackPressed() {
      // Only the verification-code request is cancelled here; the registration POST is not
      // tracked.
      if (null != mLoadControler) {
         mLoadControler.cancel();
      }
      super.onBackPressed();
   }

   @Override
   protected void onDestroy() {
      // Drops queued ticks so countDown no longer touches the button after the activity is gone.
      handler.removeCallbacks(countDown);
      super.onDestroy();
   }

   @Override
   protected void initHeader() {
      setTitle("注册");
   }

   @SuppressWarnings("deprecation")
   @Override
   public void onClick(View v) {
      switch (v.getId()) {

         case R.id.account_btn_verifycode:
            doGetVerifycode(v);
            break;
         case R.id.account_btn_register:
            doRegister(v);
            break;
         case R.id.account_register_txt_agree:
            // Each tap flips the flag and swaps the tick icon to match.
            agreed = !agreed;
            Drawable drawable = getResources().getDrawable(agreed ? R.drawable.common_selected : R.drawable.common_unselected);
            // setCompoundDrawables uses the drawable's own bounds, so without this the icon would
            // have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            txtAgree.setCompoundDrawables(drawable, null, null, null);
            break;

         default:
            break;
      }
   }

}
