/*
 * Finds a thermometer over Bluetooth LE, connects to it, shows each reading it sends and posts
 * that reading to the server. Scanning runs in a loop on mHandler: scanTask scans for five
 * seconds, timeout stops the scan and schedules the next one ten seconds later, and tryAutoScan
 * schedules only while neither connected nor scanning. The BleWrapper callbacks drive the rest: a
 * device whose name ends with MedicalConsts.NAME_TEMPERATURE stops the loop and gets a connection,
 * discovered services turn on notifications for the temperature characteristic, and matching
 * notification frames reach handleReuslt. A disconnect restarts the scan loop, and onPause cancels
 * it.
 */
package com.dralatec.xunhe.client.medical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.NetworkClient;
import com.common.izy.GsonUtils;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.beans.TemperatureDto;
import com.dralatec.xunhe.client.medical.widget.ReferenceBarTemperature;
import com.dralatec.xunhe.client.medical.widget.TemperatureView;

@SuppressLint("NewApi")
public class TemperatureTestActivity extends Activity implements View.OnClickListener {

	private TextView tvStatus;
	private static final int ENABLE_BT_REQUEST_ID = 1;

	private ReferenceBarTemperature referenceBar;

	private TemperatureView resultView;

	/**
	 * Replaced by a fresh wrapper for each connection in handleFoundDevice, so later calls go to
	 * the connecting wrapper.
	 */
	private BleWrapper mBleWrapper = null;
	private boolean mScanning = false;
	/**
	 * Pause before scanning again after a timeout or a disconnect.
	 */
	private static final long SCANNING_DURATION = 10000L;

	/**
	 * Cleared on disconnect; otherwise it is only logged.
	 */
	private boolean mesuring = false;

	private Handler mHandler = new Handler();
	/**
	 * How long each scan runs before timeout stops it.
	 */
	private static final long SCANNING_TIMEOUT = 5 * 1000;

	/**
	 * Each run scans and arms the timeout, so a scan that finds no match ends after
	 * SCANNING_TIMEOUT.
	 */
	Runnable scanTask = new Runnable() {
		@Override
		public void run() {
			mBleWrapper.startScanning();
			addScanningTimeout();
			mScanning = true;
			tvStatus.setText("正在扫描中");
		}
	};

	Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (mBleWrapper != null) {
				mScanning = false;
				mBleWrapper.stopScanning();
				tvStatus.setText("未找到医疗设备");
				tryAutoScan(SCANNING_DURATION);
			}
		}
	};

	/**
	 * Last parsed reading, shared with the UI runnable in handleReuslt.
	 */
	private float value = 0.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temperature_test);

		tvStatus = (TextView) findViewById(R.id.temperature_test_status);
		resultView = (TemperatureView) findViewById(R.id.temperature_test_result_layout);

		findViewById(R.id.header_txt_right).setOnClickListener(this);
		findViewById(R.id.header_imgbtn_left).setOnClickListener(this);

		tvStatus.setOnClickListener(this);

		referenceBar = (ReferenceBarTemperature) findViewById(R.id.temperature_mark);

		// BLE needs API 18; on older systems a toast is shown and the screen closes.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Toast.makeText(this, "系统版本过低，请先升级到4.3以上",
					Toast.LENGTH_LONG).show();
			finish();
		} else {
			mBleWrapper = new BleWrapper(this, callBack);
			if (!mBleWrapper.checkBleHardwareAvailable()) {
				bleMissing();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Asks the user to turn Bluetooth on; the code below runs without waiting for that answer.
		if (!mBleWrapper.isBtEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, ENABLE_BT_REQUEST_ID);
		}

		if (!mBleWrapper.initialize()) {
			showToast("初始化失败");
			finish();
			return;
		}

		if (mBleWrapper.isConnected()) {
			tvStatus.setText("已连接");
		} else {
			// Not connected, so scanning starts at once.
			tryAutoScan(0);
		}
	}

	/**
	 * Skips scheduling while connected or while a scan is running.
	 */
	private void tryAutoScan(long delay) {
		if (!mBleWrapper.isConnected() && !mScanning) {
			mHandler.postDelayed(scanTask, delay);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mScanning = false;
		mBleWrapper.stopScanning();
		// Removes both pending runnables so no scan restarts while the screen is paused; onResume
		// starts the loop again.
		mHandler.removeCallbacks(timeout);
		mHandler.removeCallbacks(scanTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBleWrapper != null) {
			mBleWrapper.close();
		}
	}

	private void addScanningTimeout() {
		mHandler.postDelayed(timeout, SCANNING_TIMEOUT);
	}

	private void handleFoundDevice(final BluetoothDevice device, int rssi,
			byte[] scanRecord) {
		debug("handleFoundDevice " + device.getName() + "; "
				+ device.getAddress());
		// Only devices whose name ends with the thermometer suffix are taken; nameless devices are
		// ignored.
		if (device.getName() != null && device.getName().endsWith(MedicalConsts.NAME_TEMPERATURE)) {
			// Ends the scan loop so the timeout does not restart scanning during the connection.
			if (mScanning) {
				mScanning = false;
				mBleWrapper.stopScanning();
				mHandler.removeCallbacks(timeout);
				mHandler.removeCallbacks(scanTask);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A new wrapper is created for the connection. It connects only when
					// initialize succeeds.
					mBleWrapper = new BleWrapper(TemperatureTestActivity.this,
							callBack);
					if (!mBleWrapper.initialize()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								tvStatus.setText(device.getName() + "连接失败");
							}
						});
						return;
					}
					mBleWrapper.connect(device.getAddress());
					tvStatus.setText("正在连接中");
				}
			});
		}
	}

	/**
	 * Receives BleWrapper events; the callbacks that touch views post to the UI thread.
	 */
	private BleWrapperUiCallbacks.Null callBack = new BleWrapperUiCallbacks.Null() {

		@Override
		public void uiDeviceFound(BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			handleFoundDevice(device, rssi, scanRecord);
		}

		@Override
		public void uiDeviceDisconnected(BluetoothGatt gatt,
				final BluetoothDevice device) {
			debug("uiDeviceDisconnected .... ");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvStatus.setText(device.getName() + "已断开");
					mesuring = false;
					tryAutoScan(SCANNING_DURATION);
				}
			});
		}

		@Override
		public void uiDeviceConnected(BluetoothGatt gatt,
				final BluetoothDevice device) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvStatus.setText(device.getName() + "已连接\n点击查看结果");
				}
			});
		}

		@Override
		public void uiNewValueForCharacteristic(BluetoothGatt gatt,
				BluetoothDevice device, BluetoothGattService service,
				BluetoothGattCharacteristic ch, String strValue, int intValue,
				byte[] rawValue, String timestamp) {

			if (rawValue != null) {

				debug(" uiNewValueForCharacteristic "
						+ getHexString(rawValue) + "; rawValue[0] "
						+ ((rawValue[0] & 0xFF) == 255) + "; " + rawValue[1]
						+ "; mesuring = " + mesuring);

				int len = rawValue.length;

				// Accepts only frames that start with two 0xFF bytes and end with 0xA6; every
				// other notification is dropped.
				if ((rawValue[0] & 0xFF) == 0xFF && (rawValue[1] & 0xFF) == 0xFF
						&& (rawValue[len - 1] & 0xFF) == 0xA6) {
					handleReuslt(rawValue);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			debug("onServicesDiscovered status = " + status);
			// Notifications are turned on only after a successful discovery that includes the
			// temperature service; otherwise no readings arrive.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				BluetoothGattService service = mBleWrapper
						.getService(BleDefinedUUIDs.GoodService.TEMPERATURE_SERVICE);

				debug("onServicesDiscovered service = " + service);

				if (service != null) {
					BluetoothGattCharacteristic characteristic = service
							.getCharacteristic(BleDefinedUUIDs.GoodService.TEMPERATURE_CHRACTERIC);

					mBleWrapper.setNotificationForCharacteristic(
							characteristic, true);
				}
			}
		}
	};

	private void bleMissing() {
		Toast.makeText(this, "本设备不支持蓝牙BLE", Toast.LENGTH_LONG).show();
		finish();
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void debug(String msg) {
		Log.i("tempdebug", msg);
	}

	/**
	 * Builds the reading as the decimal text of the byte at len - 4, a dot and the byte at len -
	 * 3, so 36 and 5 give "36.5". It then labels the value in one of three bands (below 34, 34
	 * through 38 inclusive, above 38) and updates the bar and result view.
	 */
	private void handleReuslt(byte[] rawValue) {
		int len = rawValue.length;
		// integer part at len - 4, fractional part at len - 3

		String val = "";

		val += Integer.parseInt(rawValue[len - 4] + "");
		val += ".";
		val += Integer.parseInt(rawValue[len - 3] + "");
		value = Float.parseFloat(val);

		debug("value = " + val);

		String info = null;

		if (value < 34.0f) {
			info = "偏低";
		} else if (value >= 34.0f && value <= 38.0f) {
			info = "正常";
		} else {
			info = "偏高";
		}
		final String text = info;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				referenceBar.setProgressMark(value);
				resultView.setValue(value, text);
			}
		});

		// Each accepted frame is stored on the server as a new reading stamped with the current
		// time; UserId is set only when a user is logged in.
		TemperatureDto dto = new TemperatureDto();
		dto.Time = System.currentTimeMillis();
		dto.Value = value;

		if (MyApplication.userInfo != null) {
			dto.UserId = MyApplication.userInfo.Id;
		}

		String json = GsonUtils.jsonSerializer(dto);
		NetworkClient client = new NetworkClient(this);
		client.postJsonWithCookieNoDialog(
				"https://api.health-records.example/Temperature/Create", json);

	}

	/**
	 * Writes two uppercase hex digits per byte after "0x", so {0x0A, 0xFF} gives "0x0AFF"; null or
	 * empty input gives "".
	 */
	public static String getHexString(byte[] rawValue) {
		String result = "";
		if (rawValue != null && rawValue.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(
					rawValue.length);
			for (byte byteChar : rawValue)
				stringBuilder.append(String.format("%02X", byteChar));
			return "0x" + stringBuilder.toString();
		}
		return result;
	}

	/**
	 * Combines two bytes, weighting the value of ascallH by 16 and adding that of ascallL.
	 */
	public static int getInt(byte ascallL, byte ascallH) {
		return (MedicalUtils.getValue(ascallH) * 16 + MedicalUtils
				.getValue(ascallL));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_txt_right:
			startActivity(new Intent(this, TemperatureRecordActivity.class));
			break;
		case R.id.header_imgbtn_left:
			finish();
			break;
		case R.id.temperature_test_status:
			// Tapping the status text swaps it for the result view, but only while connected.
			if (mBleWrapper.isConnected()) {
				tvStatus.setVisibility(View.GONE);
				resultView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
