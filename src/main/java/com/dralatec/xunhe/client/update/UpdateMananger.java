/*
 * Checks a server for a newer build of the running app, downloads its APK and hands it to the
 * system installer. checkUpdate reads the installed version into versionInfo and posts it to the
 * server. onHttpFinished compares the returned Internal code and, if it is higher, shows a dialog
 * whose OK button starts AsyncDownLoad. That background task streams the file to external storage,
 * posts progress messages to handler, and checks the package name and signatures against the
 * installed app. handler then updates the notification or launches installation, and the steps
 * share versionInfo, the cached APK path and the downloading flag.
 */
package com.dralatec.xunhe.client.update;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.Formater;
import com.common.utils.NetStatusUtils;
import com.common.utils.ToastHelper;
import com.common.widget.UpdateDialog;
import com.dralatec.xunhe.client.CommonConfig;
import com.dralatec.xunhe.client.beans.UpdateDto;
import com.dralatec.xunhe.client.beans.json.UpdateDtoJson;
import com.dralatec.xunhe.client.debug.DebugTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

import lib.common.base.PreferencesUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateMananger implements VolleyManager.HttpRequestLisenter {

	class VersionInfo {
		String versionName;
		int versionCode;
		String appName;
	}

	/**
	 * Keys into cache, where the background task records the app name and full APK path for
	 * handler to read.
	 */
	private static final String APK_PATH = "APK_PATH";

	private static final String APP_NAME = "APP_NAME";
	/**
	 * Message codes for handler; progress messages carry the percentage in arg1 and the UpdateDto
	 * in obj.
	 */
	private static final int UPDATE_NOTIFICATION_PROGRESS = 1;
	private static final int COMPLETE_DOWNLOAD_APK = 2;
	private static final int DOWNLOAD_NOTIFICATION_ID = 3;
	private static final boolean isAutoInstall = true; // 是否直接安装
	private static final String SUFFIX = ".apk";

	/**
	 * Root for downloads; the APK goes into a subfolder named after the app label.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory().getPath(); 

	private NotificationManager nm;
	private NotificationCompat.Builder ntfBuilder;
	private Context mContext;

	private VersionInfo versionInfo;
	/**
	 * Set by cancleUpdate and cleared by each checkUpdate; while set, showUpdateDialog does
	 * nothing.
	 */
	private boolean cancled = false;
	private boolean manual = false;
	private UpdateDialog dialog;
	private HashMap<String, String> cache = new HashMap<String, String>();
	/**
	 * True from the OK press until the download ends, so repeated presses cannot start a second
	 * task.
	 */
	private boolean downloading = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_NOTIFICATION_PROGRESS:
				showDownloadNotificationUI((UpdateDto) msg.obj, msg.arg1);
				break;
			// Resets downloading and dismisses the dialog, which a forced update left open, then
			// installs from the path the background task cached.
			case COMPLETE_DOWNLOAD_APK:
				downloading = false;
				if (dialog != null) {
					dialog.dismiss();
				}
				if (isAutoInstall) {
					installApk(Uri.parse("file://" + cache.get(APK_PATH)));
				}
				break;
			default:
				break;
			}

		}
	};

	public UpdateMananger(Context context) {
		mContext = context;
	}

	@SuppressWarnings("deprecation")
	private void getCurrentVersion() {
		if (mContext != null) {
			PackageManager pm = mContext.getPackageManager();
			try {
				// Created before the lookup, so after a NameNotFoundException versionInfo still
				// exists with version code 0 and null names.
				versionInfo = new VersionInfo();
				PackageInfo pInfo = mContext.getPackageManager()
						.getPackageInfo(mContext.getPackageName(), 0);
				versionInfo.versionName = pInfo.versionName;
				versionInfo.versionCode = pInfo.versionCode;
				versionInfo.appName = pInfo.applicationInfo.loadLabel(pm)
						.toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace(System.err);
			}
		}
	}

	/**
	 * 校验APK的包名与签名是否与当前应用一致
	 */
	@SuppressWarnings("deprecation")
	private boolean hasSameSignature(File apk) {
		if (mContext == null) {
			return false;
		}
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
				PackageManager.GET_SIGNATURES);
		// Rejects an unreadable archive, one with no signatures, or one for a different package
		// before any comparison.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so the certificates must match in number
			// and order.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void checkUpdate(boolean manual) {
		this.manual = manual;

		if (!NetStatusUtils.isNetworkAvailable(mContext)) {
			if (manual) {
				ToastHelper.showLongToast(mContext, "网络异常，请检查网络后重试~");
			}
			return;
		}
		// Clears an earlier cancellation so this check may show a dialog again.
		cancled = false;
		getCurrentVersion();
		if (versionInfo != null) {
			// versionInfo is filled here before the request, and onHttpFinished reads it when the
			// answer arrives.
			PreferencesUtils.setInt("SaveCurrentVersion",
					versionInfo.versionCode);

			HashMap<String, String> data = new HashMap<String, String>();
			data.put("platform", String.valueOf(Formater.Upgrade_Platform));
			data.put("internal", String.valueOf(versionInfo.versionCode));
			VolleyManager.getInstance().postNoLoading(
					"http://api.vendor.example/Issued/Get", data, this);
		}
	}

	@Override
	public void onHttpFinished(boolean isSuccess, String result) {
		if (isSuccess) {
			UpdateDtoJson jsonInfo = GsonUtils.jsonDeserializer(result,
					UpdateDtoJson.class);
			if (jsonInfo != null && jsonInfo.Data != null) {
				UpdateDto updateInfo = jsonInfo.Data;
				// Only a strictly higher build shows the dialog, e.g. installed 12 and Internal
				// 13; an equal or lower code with Data present shows no toast even when manual.
				if (updateInfo.Internal > versionInfo.versionCode) {
					DebugTools.log("updateDto: Internal = "
							+ updateInfo.Internal + "; url = "
							+ updateInfo.Package);
					showUpdateDialog(updateInfo);
				}
			} else if (manual) {
				ToastHelper.showLongToast(mContext, "已是最新版，无需更新");
			}
		} else {
			if (manual) {
				ToastHelper.showLongToast(mContext, "检查更新失败");
			}
		}
	}

	private void showUpdateDialog(final UpdateDto updateInfo) {
		if (mContext != null && !cancled) {
			dialog = new UpdateDialog(mContext) {

				@Override
				protected String setTitle() {
					return "发现新版本:" + updateInfo.Public;
				}

				@Override
				protected String setContent() {
					return updateInfo.Contents == null ? "暂无升级日志"
							: updateInfo.Contents;
				}

				@Override
				protected void onOk() {
					if (!downloading) {
						// For a forced update the dialog stays open during the download; handler
						// dismisses it when the download completes.
						if (!updateInfo.Force) {
							dismiss();
						}
						AsyncDownLoad task = new AsyncDownLoad();
						task.execute(updateInfo);
						downloading = true;
					}
				}
			};

			dialog.show();
			// A forced update hides the cancel button and ignores back, leaving OK as the only way
			// out.
			dialog.setCancleVisible(!updateInfo.Force);
			dialog.setCancelable(!updateInfo.Force);
		}
	}

	public void cancleUpdate() {
		cancled = true;
	}

	private void showDownloadNotificationUI(UpdateDto updateInfo, int progress) {
		if (mContext != null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(progress).append("%");
			String contentText = buffer.toString();
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			if (nm == null) {
				nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			}

			// The builder is made once and reused, and the fixed notification id makes each notify
			// replace the previous progress.
			if (ntfBuilder == null) {
				ntfBuilder = new NotificationCompat.Builder(mContext)
						.setSmallIcon(mContext.getApplicationInfo().icon)
						.setTicker("开始下载...")
						.setContentTitle(versionInfo.appName)
						.setContentIntent(contentIntent);
			}

			ntfBuilder.setContentText(contentText);
			// A maximum of 100 with determinate progress matches the percentage computed in
			// doInBackground.
			ntfBuilder.setProgress(100, progress, false);
			nm.notify(DOWNLOAD_NOTIFICATION_ID, ntfBuilder.build()); 
		}
	}

	/**
	 * 安装APK
	 */
	private void installApk(Uri uri) {
		if (mContext != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			if (nm != null) {
				// Removes the progress notification once the installer activity has been started.
				nm.cancel(DOWNLOAD_NOTIFICATION_ID);
			}
		} else {
			Log.e("NullPointerException", "The context must not be null.");
		}
	}

	private class AsyncDownLoad extends AsyncTask<UpdateDto, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(UpdateDto... params) {
			// 根据下载地址，下载最新的APK
			// 然后保存APK到指定目录
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(CommonConfig.getPicUrl(params[0].Package));
			try {
				HttpResponse response = client.execute(get);
				int code = response.getStatusLine().getStatusCode();
				if (code == 200) {
					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					long total = entity.getContentLength();

					// The file name is the app label followed by Public and the .apk suffix; any
					// existing file of that name is deleted before writing.
					String fileName = new StringBuilder(String.valueOf(versionInfo.appName)).append(params[0].Public).append(SUFFIX).toString();
					cache.put(APP_NAME, versionInfo.appName);
					cache.put(APK_PATH, new StringBuilder(PATH).append(File.separator)
							.append(versionInfo.appName).append(File.separator)
							.append(fileName).toString());
					
					File directory = new File(new StringBuilder(PATH).append(File.separator)
							.append(versionInfo.appName).toString());
					
					if (!directory.exists()) {
						directory.mkdirs();
					}
					File file = new File(directory, fileName);
					if (file.exists()) {
						file.delete();
					}
					FileOutputStream fos = new FileOutputStream(file);

					try {
						int count = 0;
						byte[] buf = new byte[1024];
						do {
							int numRead = is.read(buf);
							// The -1 returned at end of stream is added to count just before the
							// loop exits, so it never reaches a progress value.
							count += numRead;
							if (numRead == -1) {
								break;
							}
							fos.write(buf, 0, numRead);

							// Percentage of bytes so far, e.g. 1024 of 2048 gives 50; several
							// chunks can round to the same multiple of 5, so one percentage may be
							// posted more than once.
							int progress = (int) (((float) count / total) * 100);

							// 更新进度（长度未知时 total 为 -1，不显示进度）
							if (total > 0 && progress % 5 == 0) {
								handler.obtainMessage(UPDATE_NOTIFICATION_PROGRESS,
										progress, -1, params[0]).sendToTarget();
							}
						} while (true);
					} finally {
						// The finally closes both streams even when a read or write throws; that
						// IOException then reaches the outer catch, and the task returns false.
						is.close();
						fos.close();
					}

					// The check runs after the streams are closed, so it sees the complete file; a
					// mismatch deletes it and installation never starts.
					if (!hasSameSignature(file)) {
						file.delete();
						Log.e("IllegalArgumentException", "APK签名校验失败。");
						return false;
					}

					return true;
				} else {
					Log.e("IllegalArgumentException",
							"APK路径出错，请检查服务端配置接口。");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread; success is passed to handler, so installation happens in
			// its COMPLETE_DOWNLOAD_APK case.
			if (result) {
				handler.obtainMessage(COMPLETE_DOWNLOAD_APK).sendToTarget();
			} else {
				// 下载失败后允许再次点击确定重试
				downloading = false;
				Log.e("Error", "下载失败。");
			}
		}

	}
}
