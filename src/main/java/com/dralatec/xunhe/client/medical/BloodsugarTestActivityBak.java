/*
 * Runs a Bluetooth LE measurement screen: it scans for a device whose trimmed name ends with the
 * blood sugar constant, connects, subscribes to one characteristic and turns its notification
 * packets into a reading that is posted to a server. Scanning runs as a cycle on one Handler:
 * scanTask starts a scan and arms timeout, timeout stops the scan and re-arms scanTask ten seconds
 * later, and finding a matching device cancels both and connects. BleWrapper reports events
 * through the callBack object, whose handlers update the status text on the UI thread. The
 * mesuring flag links packets: a 0xFE packet sets it, and a 0xFD packet is parsed only while it is
 * set.
 */
package com.dralatec.xunhe.client.medical;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.http.NetworkClient;
import com.common.izy.GsonUtils;
import com.common.widget.RoundProgressBar;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.beans.BloodPressureDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.medical.widget.ReferenceBarBloodSugar;

public class BloodsugarTestActivityBak extends Activity implements View.OnClickListener {

	private static final int ENABLE_BT_REQUEST_ID = 1;
	private BleWrapper mBleWrapper = null;
	/**
	 * Each scan stops after 5000 ms; a scan that finds nothing, or a disconnect, schedules the
	 * next scan 10000 ms later.
	 */
	private static final long SCANNING_TIMEOUT = 5 * 1000;// 5秒后停止
	private static final long SCANNING_DURATION = 10 * 1000;// 10秒后重新开始扫描
	/**
	 * Set when scanTask runs and cleared whenever the scan is stopped; tryAutoScan checks it
	 * together with the connection state before scheduling another scan.
	 */
	private boolean mScanning = false;
	private Handler mHandler = new Handler();
	/**
	 * Set on the UI thread when a 0xFE packet arrives; cleared when a 0xFD packet is handled or
	 * the device disconnects.
	 */
	private boolean mesuring = false;

	private TextView tvStatus;
	private ReferenceBarBloodSugar referenceBar;
	private RoundProgressBar roundProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bloodsugar_test);

		tvStatus = (TextView) findViewById(R.id.bloodsugar_test_status);

		findViewById(R.id.header_txt_right).setOnClickListener(this);
		findViewById(R.id.header_imgbtn_left).setOnClickListener(this);

		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		// The ring's scale runs from 0 to 200.
		roundProgressBar.setMax(200);

		referenceBar = (ReferenceBarBloodSugar) findViewById(R.id.bloodsugar_mark);

		mBleWrapper = new BleWrapper(this, callBack);

		// Without BLE hardware the activity shows a toast and finishes instead of setting up
		// scanning.
		if (!mBleWrapper.checkBleHardwareAvailable()) {
			bleMissing();
			return;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The enable request is started asynchronously, so initialize below runs before the user
		// answers; if initialize fails, the activity shows a toast and finishes.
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
			// Not connected, so the scan cycle starts with no delay.
			tryAutoScan(0);
		}
	}

	/**
	 * Posts scanTask after delay milliseconds, but only when no device is connected and no scan is
	 * running; a live connection or an active scan suppresses the retry.
	 */
	private void tryAutoScan(long delay) {
		if (!mBleWrapper.isConnected() && !mScanning) {
			mHandler.postDelayed(scanTask, delay);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping the scan and removing both pending runnables breaks the scan/timeout cycle, so
		// nothing restarts while the screen is hidden; onResume starts the cycle again.
		mScanning = false;
		mBleWrapper.stopScanning();
		mHandler.removeCallbacks(timeout);
		mHandler.removeCallbacks(scanTask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBleWrapper.close();
	}

	// 扫描任务
	Runnable scanTask = new Runnable() {

		@Override
		public void run() {
			// 开始扫描
			mBleWrapper.startScanning();
			// 设置扫描时长
			addScanningTimeout();
			mScanning = true;
			tvStatus.setText("正在扫描中");
		}
	};

	// 扫描超时，停止扫描并稍后重试
	Runnable timeout = new Runnable() {
		// Posted by addScanningTimeout 5000 ms after a scan starts; it reports that no device was
		// found and retries through tryAutoScan after 10000 ms.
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

	private void addScanningTimeout() {
		mHandler.postDelayed(timeout, SCANNING_TIMEOUT);
	}

	// 接受设备处理的回调，我们所有的回调都是通过该对象进行处理的。
	private BleWrapperUiCallbacks.Null callBack = new BleWrapperUiCallbacks.Null() {

		@Override
		public void uiDeviceFound(final BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			// 扫描到的设备处理
			handleFoundDevice(device, rssi, scanRecord);
		}

		public void uiDeviceDisconnected(BluetoothGatt gatt,
				final BluetoothDevice device) {
			debug("uiDeviceDisconnected .... ");
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A disconnect also clears mesuring, so a half-finished measurement is
					// dropped, and scanning resumes after 10000 ms.
					tvStatus.setText(device.getName().trim() + "已断开");

					// 结束测量
					mesuring = false;
					tryAutoScan(SCANNING_DURATION);
				}
			});
		};

		public void uiDeviceConnected(BluetoothGatt gatt,
				final BluetoothDevice device) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					tvStatus.setText(device.getName().trim() + "已连接");
				}
			});

		};

		@Override
		public void uiNewValueForCharacteristic(BluetoothGatt gatt,
				BluetoothDevice device, BluetoothGattService service,
				BluetoothGattCharacteristic ch, String strValue,
				int intValue, byte[] rawValue, String timestamp) {
			debug(" uiNewValueForCharacteristic " + getHexString(rawValue)
					+ "; rawValue[0] " + ((rawValue[0] & 0xff) == 0xfe) + "; "
					+ rawValue[1] + "; mesuring = " + mesuring);
			
			// The first byte selects the packet kind: 0xFE marks a measurement in progress and
			// 0xFD a finished one; any other value is only logged.
			if ((rawValue[0] & 0xff) == 0xfe) {
				// 测量中
				if (!mesuring) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mesuring = true;
							tvStatus.setText("测量中");
						}
					});
				}
			}
			
			if ((rawValue[0] & 0xff) == 0xfd) {
				if ((rawValue[0] & 0xff) == 0xfd) {					
					// A finished packet is ignored unless a 0xFE packet has set mesuring first;
					// clearing the flag here means a repeated 0xFD packet is not handled twice.
					if (mesuring) {
						mesuring = false;
						
						// A byte 3 below 0x30, the ASCII code of '0', is read as an error code;
						// otherwise bytes 3 to 8 hold ASCII hex digits and go to handleReuslt.
						if ((rawValue[3] & 0xff) < 0x30) {
							String error = "未知异常";
							// Codes not listed in the switch keep the generic message set above.
							switch (rawValue[3]) {

							case 0x01:
								error = "心跳信号太小或压力突降";
								break;
							case 0x02:
								error = "有杂讯干扰";
								break;
							case 0x03:
								error = "测量结果异常，需要重测";
								break;
							case 0x04:
								error = "测得的结果异常";
								break;
							case 0x0B:
								error = "电源低电压";
								break;
							case 0x0D:
								error = "过压";
								break;
							case 0x0E:
								error = "EEPROM异常";
								break;
							case 0x0F:
								error = "充气时间过长";
								break;
							}
							
							final String errorText = error;
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									tvStatus.setText("测量失败," + errorText);										
								}
							});
						} else {
							handleReuslt(rawValue);
						}
					}
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			debug("onServicesDiscovered status = " + status);

			// Notifications are enabled on the one characteristic of the blood sugar service; if
			// discovery fails or the service is absent, nothing is subscribed and no packets
			// arrive.
			if (status == BluetoothGatt.GATT_SUCCESS) {

				// 该设备只需要打开一个通知即可
				BluetoothGattService service = mBleWrapper
						.getService(BleDefinedUUIDs.GoodService.BLOOD_SUGAR_SERVICE);
				debug("onServicesDiscovered service = " + service);

				if (service != null) {
					BluetoothGattCharacteristic characteristic = service
							.getCharacteristic(BleDefinedUUIDs.GoodService.GOOD_CHRACTERIC);
					mBleWrapper.setNotificationForCharacteristic(
							characteristic, true);
				}
			}
		};

	};

	private void handleFoundDevice(final BluetoothDevice device, int rssi,
			byte[] scanRecord) {
		// Devices that advertise no name are skipped before the name is trimmed.
		if (device.getName() == null)
			return;
		debug("handleFoundDevice " + device.getName().trim() + "; "
				+ device.getAddress());
		// Match rule: the trimmed advertised name must end with the constant.
		if (device.getName().trim().endsWith(MedicalConsts.NAME_BLOOD_SUGAR)) {
			// The scan and its pending timeout and rescan are cancelled only if a scan is running,
			// but connect is requested for every matching result either way.
			if (mScanning) {
				mScanning = false;
				mBleWrapper.stopScanning();

				mHandler.removeCallbacks(timeout);
				mHandler.removeCallbacks(scanTask);
			}

			mBleWrapper.connect(device.getAddress());
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvStatus.setText("正在连接中");
				}
			});
		}
	}

	private void bleMissing() {
		Toast.makeText(this, "本设备不支持蓝牙BLE", Toast.LENGTH_LONG).show();
		finish();
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void debug(String msg) {
		Log.i("hegang", msg);
	}

	/**
	 * Each value is two ASCII hex characters with the low digit first: bytes 3-4, 5-6 and 7-8 give
	 * the systolic, diastolic and heart-rate fields. For example, bytes '2','7' give 7*16+2 = 114.
	 */
	private void handleReuslt(byte[] rawValue) {
		int sbp = getInt(rawValue[3], rawValue[4]);
		int dbp = getInt(rawValue[5], rawValue[6]);
		int hr = getInt(rawValue[7], rawValue[8]);

		debug("sbp = " + sbp + "; dbp = " + dbp + "; hr = " + hr);

		BloodPressureDto dto = new BloodPressureDto();
		dto.SystolicPressure = sbp;
		dto.HeartRate = hr;
		dto.DiastolicPressure = dbp;
		dto.Time = System.currentTimeMillis();

		// UserId stays unset when no user is logged in, but the record is still posted.
		if (MyApplication.userInfo != null) {
			dto.UserId = MyApplication.userInfo.Id;
		}

		String json = GsonUtils.jsonSerializer(dto);
		DebugTools.log("bloodsugar success json = " + json);
		new NetworkClient(this).postJsonWithCookie(
				"https://api.health.example/BloodPressure/Create", json);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tvStatus.setText("测量结束");
				// The reference bar marks the diastolic value.
				referenceBar.setProgressMark(dbp);
			}
		});
	}

	/**
	 * Formats each byte as two uppercase hex digits after a 0x prefix, so {0xFE, 0x01} gives
	 * "0xFE01"; null or empty input returns an empty string.
	 */
	public static String getHexString(byte[] rawValue) {
		if (rawValue != null && rawValue.length > 0) {
			StringBuilder stringBuilder = new StringBuilder(rawValue.length);
			for (byte byteChar : rawValue)
				stringBuilder.append(String.format("%02X", byteChar));
			return "0x" + stringBuilder.toString();
		} else {
			return "";
		}
	}

	/**
	 * Combines two ASCII hex characters with the second as the high digit, so getInt('5', 'A') =
	 * 10*16+5 = 165; results range from 0 to 255.
	 */
	public static int getInt(byte ascallL, byte ascallH) {
		return getValue(ascallH) * 16 + getValue(ascallL);
	}

	/**
	 * Maps '0'-'9' to 0-9 and 'A'-'F' to 10-15; any other byte, including lowercase letters,
	 * counts as 0.
	 */
	private static int getValue(byte s) {
		int s1 = (s & 0xFF);
		if (s1 >= '0' && s1 <= '9') {
			s1 -= '0';
		} else if (s1 >= 'A' && s1 <= 'F') {
			s1 = s1 - 'A' + 10;
		} else {
			s1 = 0;
		}
		return s1;
	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen, and the header's right text opens the blood sugar
		// record list.
		switch (v.getId()) {
		// 返回
		case R.id.header_imgbtn_left:
			finish();
			break;

		// 记录
		case R.id.header_txt_right:
			this.startActivity(new Intent(this, BloodsugarRecordActivity.class));
			break;
		}
	}

}
