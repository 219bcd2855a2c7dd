/*
 * Shows the signed-in user's profile hub. onResume fills the name and mobile from
 * MyApplication.userInfo and shows the avatar, and onClick opens the related screens, the app's
 * store page or clears the image cache. The avatar comes from a local file named after the mobile
 * number when that file exists, otherwise from the URL in userInfo.Perfect. That file is held in
 * sdcardTempFile, which httpIDRequestLisenter also writes a downloaded bitmap to. setBitmap rounds
 * any bitmap and posts it to the UI thread, so callers need not be on that thread.
 */
package com.dralatec.xunhe.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.studio.utils.FileUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.PicassoLoader;
import com.common.http.VolleyManager;
import com.common.utils.BitmapUtils;
import com.common.utils.ToastHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoWapper;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.engin.LocalStorageMananger;
import com.dralatec.xunhe.client.fovorites.FavoritesListActivity;
import com.dralatec.xunhe.client.medical.HealthHistoryActivity;

import java.io.File;

public class MycenterActivity extends BaseActivity implements View.OnClickListener{

	private ImageView ivIcon;
	private TextView tvName;
	private TextView tvMobile;
	private TextView tvCleanCache;
	private File sdcardTempFile;
	/**
	 * Used as the file name when userInfo is null, and otherwise replaced in onResume by the
	 * mobile number plus .png.
	 */
	private String iconName="tmp.png";
	private VolleyManager volleyManager;
	/**
	 * Matched in httpIDRequestLisenter so that only responses with this id are decoded as an
	 * avatar.
	 */
	private static final int ACTION_ID_GET=1201;
	View viewHealthInfo;

	@Override
	protected void initHeader() {
		setTitleDrawableRight(-1);
		setTitle("我的");
	}
	@Override
	protected void onResume(){
		super.onResume();
		// finish only schedules closing, and the rest of onResume still runs, which is why the
		// code below checks userInfo for null.
		if(!MyApplication.logined){
			finish();
		}
		if(MyApplication.userInfo!=null){
			iconName=MyApplication.userInfo.Mobile+".png";
			tvMobile.setText(MyApplication.userInfo.Mobile);
			tvName.setText(MyApplication.userInfo.RealName);
		}
		// Resolved on every resume because iconName follows the current user, and an existing
		// local copy is preferred over the remote URL.
		sdcardTempFile=LocalStorageMananger.getIconFile(iconName);
		if(sdcardTempFile.exists()){		
			Bitmap icon=  BitmapFactory.decodeFile(sdcardTempFile .getAbsolutePath());
			setBitmap(icon);
		}else if(MyApplication.userInfo!=null&&!TextUtils.isEmpty(MyApplication.userInfo.Perfect)){
			PicassoLoader.load(thiz, MyApplication.userInfo.Perfect, ivIcon, R.drawable.mycenter_person_icon);
		}
	}
	
	private void setBitmap(Bitmap bm){
		final Bitmap icon = BitmapUtils.toRoundBitmap(bm);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ivIcon.setImageBitmap(icon);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		volleyManager=VolleyManager.getInstance();
		setContentView(R.layout.activity_mycenter);
		
		ivIcon=(ImageView) findViewById(R.id.mycenter_img_person_icon);
		findViewById(R.id.mycenter_layout_myinfo).setOnClickListener(this);
		findViewById(R.id.mycenter_layout_healthinfo).setOnClickListener(this);
		findViewById(R.id.mycenter_layout_order).setOnClickListener(this);
		findViewById(R.id.mycenter_layout_favorite).setOnClickListener(this);
		findViewById(R.id.mycenter_layout_message).setOnClickListener(this);
		findViewById(R.id.mycenter_layout_address).setOnClickListener(this);
		findViewById(R.id.mycenter_layout_comment).setOnClickListener(this);
		findViewById(R.id.mycenter_layout_about).setOnClickListener(this);
		findViewById(R.id.mycenter_layout_suggestion).setOnClickListener(this);
		findViewById(R.id.mycenter_layout_cleancache).setOnClickListener(this);
		tvName=(TextView) findViewById(R.id.mycenter_txt_name);
		tvMobile=(TextView) findViewById(R.id.mycenter_txt_phone);
		tvCleanCache=(TextView) findViewById(R.id.mycenter_txt_cleancache);
	}
	/**
	 * Decodes the response text into a bitmap, shows it and saves it to sdcardTempFile, so later
	 * resumes read the file instead. Failed responses and other action ids are ignored.
	 */
	private VolleyManager.HttpIDRequestLisenter httpIDRequestLisenter=new VolleyManager.HttpIDRequestLisenter(){
		@Override
		public void onHttpFinished(boolean succ, String result, int actionId) {
			if(succ&&ACTION_ID_GET==actionId){
				Bitmap bm = BitmapUtils.stringToBitmap(result);
				if(bm!=null){
					setBitmap(bm);
					LocalStorageMananger.saveIcon(sdcardTempFile, bm);
				}					
			}
		}
	};
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.mycenter_layout_myinfo:
			startActivity(new Intent(this, MyInfoActivity.class));			
			break;
		case R.id.mycenter_layout_order:
			startActivity(new Intent(this, MyOrdersActivity.class));			
			break;
		case R.id.mycenter_layout_favorite:
			startActivity(new Intent(this, FavoritesListActivity.class));
			break;
		case R.id.mycenter_layout_message:
			startActivity(new Intent(this, MessageActivity.class));
			break;
		case R.id.mycenter_layout_healthinfo:
			startActivity(new Intent(this, HealthHistoryActivity.class));
			break;
		case R.id.mycenter_layout_address:
			startActivity(new Intent(this, MyAddressActivity.class));
			break;
		case R.id.mycenter_layout_comment:
			// Opens the app's store page through a market URI. When no app can handle it,
			// startActivity throws and a toast says no store was found.
			try {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				ToastHelper.showShortToast(thiz, "未找到相关应用市场");
				return;
			}
			break;
		case R.id.mycenter_layout_about:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.mycenter_layout_suggestion:
				startActivity(new Intent(thiz, SuggestionActivity.class));
				break;
		case R.id.mycenter_layout_cleancache:
				// Deleting the cache directory runs on a worker thread, and the toast and Picasso
				// reset are sent back to the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						FileUtils.deleteFile(MyApplication.cacheRootDir);
						runOnUiThread(new Runnable() {							
							@Override
							public void run() {
								try{
									// Picasso accepts a singleton only once, so this call can
									// throw on later clears; the Throwable is logged and the toast
									// still shows.
									Picasso.setSingletonInstance(PicassoWapper.newExtendPicasso(getApplicationContext()));
								}catch(Throwable e){
									DebugTools.log(e.getMessage());
								}
								ToastHelper.showShortToast(thiz, "缓存已清除");
							}
						});
					}
				}).start();
			
			break;
		}
	}
}
