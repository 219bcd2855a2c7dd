/*
 * Shows the signed-in user's profile (avatar, name, sex, birthday, mobile) and lets the user edit
 * it, change the password or log out. onCreate fills the views from MyApplication.userInfo and
 * shows the avatar from a local file when one exists. Name, sex and birthday edits change a
 * working copy, post it as JSON through networkClient, and copy it back into userInfo in
 * onResponse on success. Mobile change and logout go through volleyManager, and their replies
 * reach httpIDRequestLisenter tagged with an action ID. A picked avatar is size-checked, then
 * uploaded on a background thread.
 */
package com.dralatec.xunhe.client;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.NetworkClient;
import com.common.http.PicassoLoader;
import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.BitmapUtils;
import com.common.utils.Formater;
import com.common.utils.TimeHelper;
import com.common.utils.ToastHelper;
import com.common.utils.UploadUtil;
import com.common.widget.DatePickerDialog;
import com.common.widget.EditDialog;
import com.common.widget.EditMobileDialog;
import com.dralatec.xunhe.client.account.LoginActivity;
import com.dralatec.xunhe.client.account.PwdUpdateActivity;
import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.beans.UserDto;
import com.dralatec.xunhe.client.beans.UserDtoNoPerfect;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.engin.LocalStorageMananger;
import com.dralatec.xunhe.client.shoppingcart.ShoppingcartManager;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener, NetworkClient.VisitListener {
	
	/**
	 * These IDs go with each volleyManager request so httpIDRequestLisenter can tell which request
	 * a reply belongs to.
	 */
	private final static int ACTION_ID_UPLOAD = 1001;
	private final static int ACTION_ID_LOGOUT = 1002;
	private final static int ACTION_ID_GET = 1003;
	private final static int ACTION_ID_EDIT_NAME = 1004;
	private final static int ACTION_ID_EDIT_MOBILE = 1005;
	private final static int ACTION_ID_EDIT_SEX = 1006;
	private final static int ACTION_ID_EDIT_BIRTHDAY = 1007;
	/**
	 * Requested crop size in pixels, so pickPhoto asks for a 180 by 180 square.
	 */
	private int crop = 180;  

	private NetworkClient networkClient;

	@Override
	protected void initHeader() {
		setTitle("个人资料");
	}
	
	private VolleyManager volleyManager;

	/**
	 * Working copy used by the name, sex and birthday dialogs. userInfo changes only when
	 * onResponse reports success.
	 */
	private UserDtoNoPerfect userDtoNoPerfect ;

	/**
	 * The dialog opened most recently. onResponse and a successful mobile change dismiss it.
	 */
	private Dialog editDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		volleyManager = VolleyManager.getInstance();
		setContentView(R.layout.activity_myinfo);
		ivIcon = (ImageView) findViewById(R.id.myinfo_img_person_icon);
		tvSex = (TextView) findViewById(R.id.myinfo_txt_sex);
		tvName = (TextView) findViewById(R.id.myinfo_txt_name);
		tvBirthday = (TextView) findViewById(R.id.myinfo_txt_birthday);
		tvMobile = (TextView) findViewById(R.id.myinfo_txt_mobile);
		
		findViewById(R.id.myinfo_layout_icon).setOnClickListener(this);
		findViewById(R.id.myinfo_layout_name).setOnClickListener(this);
		findViewById(R.id.myinfo_layout_sex).setOnClickListener(this);
		findViewById(R.id.myinfo_layout_mobile).setOnClickListener(this);
		findViewById(R.id.myinfo_layout_birthday).setOnClickListener(this);
		findViewById(R.id.myinfo_layout_pathography).setOnClickListener(this);
		findViewById(R.id.myinfo_layout_select_doctor).setOnClickListener(this);
		findViewById(R.id.myinfo_layout_change_password).setOnClickListener(this);
		findViewById(R.id.myinfo_btn_logout).setOnClickListener(this);
		
		// userInfo must be set before refreshUserInfo, which derives iconName from it.
		userInfo = MyApplication.userInfo;
		refreshUserInfo();
		// This runs after refreshUserInfo so the file name is the user's mobile plus ".png" (for
		// example "13800000000.png") rather than the default "tmp.png".
		sdcardTempFile = LocalStorageMananger.getIconFile(iconName);
		if(sdcardTempFile.exists()) {
			icon = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
			setBitmap(icon);
		}else{
			// With no cached file, the avatar loads from the userInfo.Perfect address, and
			// mycenter_person_icon is passed as the default drawable.
			if(userInfo != null && !TextUtils.isEmpty(userInfo.Perfect))PicassoLoader.load(thiz, userInfo.Perfect, ivIcon, R.drawable.mycenter_person_icon);
		}
		networkClient = new NetworkClient(thiz);
		// This activity's onResponse receives the replies to updateUserInfo.
		networkClient.setVisitListener(this);
	}

	/**
	 * Copies userInfo into the text views and also sets iconName. It does nothing when no user is
	 * set.
	 */
	private void refreshUserInfo() {
		if(userInfo != null) {
			iconName = userInfo.Mobile + ".png";
			tvName.setText(userInfo.RealName);
			tvMobile.setText(userInfo.Mobile);
			tvSex.setText(Formater.getSex(userInfo.Sex));
			tvBirthday.setText(TimeHelper.getDateOnly(userInfo.Birthday));
		}
	}

	/**
	 * Asks the image picker for a square crop of crop by crop pixels, written to sdcardTempFile.
	 * onActivityResult handles the result under request code 100.
	 */
	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);
		startActivityForResult(intent, 100);
	}
	
	/**
	 * Posts to the UI thread, so callers on any thread may use it.
	 */
	private void setBitmap(final Bitmap bm){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ivIcon.setImageBitmap(bm);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if ((resultCode == RESULT_OK)) {
			DebugTools.log("resultCode = "+resultCode+"; sdcardTempFile = "+sdcardTempFile.exists());
			if(sdcardTempFile.exists()){
				DebugTools.log("sdcardTempFile.length = "+sdcardTempFile.length());
				// The limit is 1024 * 100 = 102400 bytes. A larger file is deleted and nothing is
				// uploaded.
				if(sdcardTempFile.length() > 1024 * 100){
					ToastHelper.showShortToast(thiz, "头像过大，不能超过100kb");
					sdcardTempFile.delete();
					return;
				}
			}
			// The upload blocks, and Android does not allow network access on the main thread, so
			// it runs on its own thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = UploadUtil.uploadFile(sdcardTempFile, "https://api.service.example/user/UploadPerfect");
					if(result != null){
						JsonResult ret = GsonUtils.jsonDeserializer(result, JsonResult.class);
						// Only Code 20 counts as success. A failed parse or any other code deletes
						// the local file, so the next onCreate loads the remote picture instead.
						if(ret != null && ret.Code == 20) {
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ToastHelper.showShortToast(thiz, "上传头像成功");
									Bitmap bmp = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath());
									setBitmap(bmp);
								}
							});
						}else{
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									ToastHelper.showShortToast(thiz, "上传头像失败");
									if(sdcardTempFile.exists()) sdcardTempFile.delete();
								}
							});
						}
					}
				}
			}).start();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinfo_layout_icon:
			pickPhoto();
			break;
		case R.id.myinfo_layout_name:
			// Each dialog opening builds a fresh copy from userInfo. A cancelled edit therefore
			// leaves no trace.
			userDtoNoPerfect = UserDtoNoPerfect.copyFrom(userInfo);
			editDialog = new EditDialog(thiz) {
				
				@Override
				protected void onOk() {
					String content = getContent();
					if(content == null){
						ToastHelper.showShortToast(thiz,"不能为空");
					}else{
						// An unchanged name sends no request. Only null is rejected, not other
						// input.
						if(!content.equals(userDtoNoPerfect.RealName)){
							userDtoNoPerfect.RealName = content;
							updateUserInfo();
						}
					}
				}

				@Override
				protected String setTitle() {
					return "修改名字";
				}

				@Override
				protected String setContent() {
					return userDtoNoPerfect == null ? null : userDtoNoPerfect.RealName;
				}
				
				@Override
				public void dismiss() {
					super.dismiss();
					// Resets the view to the confirmed value in userInfo. After a successful save,
					// this already holds the new name.
					if(userInfo != null) tvName.setText(userInfo.RealName);
				}
			};
			editDialog.show();
			break;
			
		case R.id.myinfo_layout_sex:
			userDtoNoPerfect = UserDtoNoPerfect.copyFrom(userInfo);
			editDialog = new EditDialog(thiz) {
				
				@Override
				protected void onOk() {
					String content = getContent();
					// Any input other than exactly one of these two words, null included, is
					// rejected. In the else branch content is therefore never null.
					if(!"男".equals(content) && !"女".equals(content)){
						ToastHelper.showShortToast(thiz,"请输入'男'或'女'");
					}else{
						if(content != null && Formater.getSex(content) != userDtoNoPerfect.Sex){
							userDtoNoPerfect.Sex = Formater.getSex(content);
							updateUserInfo();
						}
					}
				}

				@Override
				protected String setTitle() {
					return "修改性别";
				}

				@Override
				protected String setContent() {
					// A Sex value of zero or below opens the dialog with an empty field.
					return userDtoNoPerfect.Sex <= 0 ? null : Formater.getSex(userDtoNoPerfect.Sex);
				}
				
				@Override
				public void dismiss() {
					super.dismiss();
					if(userInfo != null) tvSex.setText(Formater.getSex(userInfo.Sex));
				}
			};
			editDialog.show();
			break;
		case R.id.myinfo_layout_mobile:
			// The mobile change does not use the working copy. It posts the new number and
			// verification code with the session cookie, and the result arrives under
			// ACTION_ID_EDIT_MOBILE.
			editDialog = new EditMobileDialog(thiz) {
				
				@Override
				protected void onOk() {
					String content = getContent();
					if(content == null){
						ToastHelper.showShortToast(thiz,"不能为空");
					}else{
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("mobile", getNewMobile());
						map.put("VerifyCode", content);
						volleyManager.postWithCookie("https://api.service.example/Account/ChangeMobile", map, httpIDRequestLisenter, ACTION_ID_EDIT_MOBILE);
					}
				}
			};
			editDialog.show();
			break;
		case R.id.myinfo_layout_birthday:
			userDtoNoPerfect = UserDtoNoPerfect.copyFrom(userInfo);
			editDialog = new DatePickerDialog(thiz) {
				
				@Override
				protected void onOk() {
					Calendar ca = getDate();
					// Birthday is stored as epoch milliseconds from the chosen Calendar.
					userDtoNoPerfect.Birthday = ca.getTimeInMillis();
					updateUserInfo();
				}
				
				@Override
				protected long setDate() {
					return userDtoNoPerfect.Birthday;
				}
				
				@Override
				public void dismiss() {
					super.dismiss();
					if(userInfo != null) tvBirthday.setText(TimeHelper.getDateOnly(userInfo.Birthday));
				}
				
			};
			editDialog.show();
			break;
		case R.id.myinfo_layout_change_password:
			startActivity(new Intent(thiz,PwdUpdateActivity.class));
			break;
		case R.id.myinfo_btn_logout:
			goLogout(v);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Ends the session on the server, clears session state and the cart on the device, then
	 * finishes so Back cannot return to the profile.
	 */
	public void goLogout(View v) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The mobile number is read from the text view that refreshUserInfo filled.
		map.put("mobile", tvMobile.getText().toString());
		volleyManager.postWithCookie("https://api.shop.example/Account/Logout", map, httpIDRequestLisenter, ACTION_ID_LOGOUT);
		// Session state is cleared at once, without waiting for the server. The listener clears it
		// again on success.
		MyApplication.cookie = null;
		MyApplication.logined = false;
		ShoppingcartManager.getInstance().clear();
		startActivity(new Intent(thiz, LoginActivity.class));
		thiz.finish();
	}
	
	/**
	 * Sends the whole working copy, so a save always sends the copy's current name, sex and
	 * birthday together.
	 */
	private void updateUserInfo(){
		String json = GsonUtils.jsonSerializer(userDtoNoPerfect);
		networkClient.postJsonWithCookie("https://api.service.example/user/Edit", json);
	}

	private VolleyManager.HttpIDRequestLisenter httpIDRequestLisenter = new VolleyManager.HttpIDRequestLisenter() {

		@Override
		public void onHttpFinished(boolean succ, String result, int actionID) {
			// msg stays null when nothing should be shown, as for a successful ACTION_ID_GET.
			String msg = null;
			if (succ) {
				if (ACTION_ID_UPLOAD == actionID) {
					msg = "上传头像成功";
				}else if(ACTION_ID_LOGOUT == actionID){
					msg = "退出成功";
					MyApplication.logined = false;
					MyApplication.cookie = null;
				}else if(ACTION_ID_GET == actionID){
					// The result is decoded as an encoded image string and saved to
					// sdcardTempFile, so later launches read it locally.
					Bitmap bm = BitmapUtils.stringToBitmap(result);
					if(bm != null) {
						setBitmap(bm);
						LocalStorageMananger.saveIcon(sdcardTempFile, bm);
					}
				}else if(ACTION_ID_EDIT_MOBILE == actionID){
					msg = "修改手机号成功,请重新登录";
					// A successful mobile change closes the dialog, clears the session and opens
					// the login screen, then finishes this activity.
					editDialog.dismiss();
					MyApplication.logined = false;
					MyApplication.cookie = null;
					LoginActivity.startSelf(thiz, null);
					thiz.finish();
				}
			
			} else {
				if (ACTION_ID_UPLOAD == actionID) {
					msg = "上传头像失败";
				}else if(ACTION_ID_LOGOUT == actionID){
					msg = "退出失败";
				}else if(ACTION_ID_EDIT_MOBILE == actionID){
					msg = "修改手机号失败";
				}
			}
			if(msg != null) {
				ToastHelper.showShortToast(thiz, msg);
			}
		}
	};

	private TextView tvMobile;

	private ImageView ivIcon;

	private TextView tvSex;

	private TextView tvName;

	private TextView tvBirthday;

	private Bitmap icon;

	/**
	 * Serves both as the crop output of pickPhoto and as the local avatar cache read in onCreate.
	 */
	private File sdcardTempFile;

	private String iconName = "tmp.png";

	/**
	 * Holds the reference taken from MyApplication.userInfo, so the updates in onResponse change
	 * that same object.
	 */
	UserDto userInfo; 
	/**
	 * Only name, sex and birthday are copied back, since those are the fields updateUserInfo
	 * edits. On failure userInfo and the open dialog stay as they are.
	 */
	@Override
	public void onResponse(boolean succ, String response) {
		if(succ){
			userInfo.Birthday = userDtoNoPerfect.Birthday;
			userInfo.RealName = userDtoNoPerfect.RealName;
			userInfo.Sex = userDtoNoPerfect.Sex;
			ToastHelper.showShortToast(thiz, "操作成功");
			if(editDialog != null) editDialog.dismiss();
			refreshUserInfo();
		}else{
			ToastHelper.showShortToast(thiz, "操作失败");
		}
		
	}
}
