/*
 * Drives a Bluetooth LE glucose meter from one screen: it scans for a device whose name has the
 * meter suffix, connects, and enables notifications on the meter's notify characteristic. After
 * the user taps the status text, it writes commands to the write characteristic, and each reply in
 * uiNewValueForCharacteristic decides the next command, 30 ms later. Records that arrive in two
 * halves are joined, parsed into BloodsugarDto objects and queued in records if newer than the
 * stored cutoff. The queue is then posted one entry per network response. The fields count, index,
 * preValue, valueSet, records and the two upload times carry state between these asynchronous
 * callbacks.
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
import com.common.utils.TimeHelper;
import com.common.widget.RoundProgressBar;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.beans.BloodsugarDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.medical.widget.ReferenceBarBloodSugar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.common.base.PreferencesUtils;

/**
 * 血糖测试
 */
@SuppressLint("NewApi")
public class BloodsugarTestActivity extends Activity implements View.OnClickListener, NetworkClient.VisitListener {
	/**
	 * How long one scan runs before the timeout task stops it.
	 */
	private static final long SCANNING_TIMEOUT = 10 * 1000;
	/**
	 * Request code for the system dialog that asks to switch Bluetooth on.
	 */
	private final static int ENABLE_BT_REQUEST_ID = 1;
	/**
	 * Idle delay before a new scan after a timeout or disconnect, so scans alternate 10 s on and
	 * 10 s off.
	 */
	private static final long SCANNING_DURATION = 10 * 1000;
	private RoundProgressBar roundProgressBar;
	private BleWrapper mBleWrapper = null;
	private boolean mScanning = false;
	private Handler mHandler = new Handler();
	private TextView tvStatus;
	private View viewTestLayout;
	private boolean mesuring = false;
	private float value = 0;
	/**
	 * Number of stored records the meter reports. Together with index, it bounds how many records
	 * one read session walks through.
	 */
	private int count = 0;
	/**
	 * 1-based position of the record being read. It is set to 1 after the first read command and
	 * raised with each move command.
	 */
	private int index = 0;
	/**
	 * First half of a split record, kept until the notification that ends with '}' arrives.
	 */
	private byte[] preValue;
	/**
	 * Whether the ring has shown a value in this session. Only the first parsed record is
	 * displayed, and showResult(false) clears this flag.
	 */
	private boolean valueSet = false;
	private ReferenceBarBloodSugar referenceBar;

	private List<BloodsugarDto> records = new ArrayList<BloodsugarDto>();
	/**
	 * Time of the newest record known to be uploaded, persisted under "bloodsugar_time". Records
	 * at or before it are not queued.
	 */
	private long recentUploadTime = 0;
	/**
	 * Time of the record whose upload is in flight. It becomes the cutoff only after a successful
	 * response.
	 */
	private long uploadingTime;
	private NetworkClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bloodsugar_test);
		viewTestLayout = findViewById(R.id.bloodsugar_test_layout);
		tvStatus = (TextView) findViewById(R.id.bloodsugar_test_status);
		referenceBar = (ReferenceBarBloodSugar) findViewById(R.id.bloodsugar_mark);
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		// The ring's maximum, in the same units as the parsed value passed to setProgress.
		roundProgressBar.setMax(20);

		findViewById(R.id.header_txt_right).setOnClickListener(this);
		findViewById(R.id.header_imgbtn_left).setOnClickListener(this);
		tvStatus.setOnClickListener(this);
		// Below API 18 the activity finishes before any BLE wrapper is created.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Toast.makeText(BloodsugarTestActivity.this, "系统版本过低，请先升级到4.3以上", Toast.LENGTH_LONG).show();
			finish();
		} else {
			mBleWrapper = new BleWrapper(this, callBack);
			if (mBleWrapper.checkBleHardwareAvailable() == false) {
				bleMissing();
			} else {
				// The cutoff and network client are set up only when BLE hardware is present.
				recentUploadTime = PreferencesUtils.getLong("bloodsugar_time", 0);
				client = new NetworkClient(this);
				client.setVisitListener(this);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The enable request runs asynchronously, so initialization continues without waiting for
		// the user's answer.
		if (!mBleWrapper.isBtEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, ENABLE_BT_REQUEST_ID);
		}
		if (!mBleWrapper.initialize()) {
			showToast("初始化失败");
			finish();
			return;
		}

		// When a link survived the pause, no scan is started. Otherwise a scan is queued at once
		// and the result view is hidden.
		if (mBleWrapper.isConnected()) {
			tvStatus.setText("已连接");
		} else {
			tryAutoScan(0);
			showResult(false);
		}
	}

	private void tryAutoScan(long delay) {
		// Posts the scan only when not connected and not already scanning. mScanning is set inside
		// scanTask, not here.
		if (!mBleWrapper.isConnected()) {
			if (!mScanning) {
				mHandler.postDelayed(scanTask, delay);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the scan and cancels both pending tasks so no scan or timeout fires while the
		// screen is hidden. onResume starts scanning again.
		mScanning = false;
		mBleWrapper.stopScanning();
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

	Runnable scanTask = new Runnable() {
		@Override
		public void run() {
			debug("开始扫描");
			// Arms the timeout together with the scan, so every scan that finds no meter ends
			// after SCANNING_TIMEOUT.
			mBleWrapper.startScanning();
			addScanningTimeout();
			mScanning = true;
			tvStatus.setText("正在扫描中");
		}
	};

	private void addScanningTimeout() {
		mHandler.postDelayed(timeout, SCANNING_TIMEOUT);
	}

	private BleWrapperUiCallbacks.Null callBack = new BleWrapperUiCallbacks.Null() {
		@Override
		public void uiDeviceFound(final BluetoothDevice device, final int rssi, final byte[] record) {
			handleFoundDevice(device, rssi, record);
		};

		public void uiDeviceDisconnected(BluetoothGatt gatt, final BluetoothDevice device) {
			// 设备已断开
			debug("uiDeviceDisconnected .... ");
			// Runs on the UI thread because it touches views. It hides the result, which also
			// resets valueSet, and schedules a rescan after the idle delay.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvStatus.setText(device.getName().trim() + "已断开");
					mesuring = false;
					tryAutoScan(SCANNING_DURATION);
					showResult(false);
				}
			});
		}

		public void uiDeviceConnected(BluetoothGatt gatt, final BluetoothDevice device) {
			// 设备已连接
			runOnUiThread(new Runnable() {
				public void run() {
					// Reading does not start on connect. The user must tap this status text, which
					// calls readCount.
					tvStatus.setText(device.getName().trim() + "已连接\n点击查看结果");
				}
			});
		};

		public void uiNewValueForCharacteristic(final BluetoothGatt gatt, final BluetoothDevice device,
				final BluetoothGattService service, final BluetoothGattCharacteristic ch, final String strValue,
				final int intValue, final byte[] rawValue, final String timestamp) {
			if (rawValue != null) {
				debug(" uiNewValueForCharacteristic " + getHexString(rawValue) + "; rawValue[1] " + (rawValue[1] & 0xff));
				int len = rawValue.length;
				if (len < 2)
					return;
				// Bytes are signed in Java, so masking with 0xff yields 0..255 before comparing
				// with the reply codes.
				if ((rawValue[1] & 0xff) == MedicalConsts.BLOODSUGAR.ACK_READ_COUNT) {
					// Example of the chain with count 3: read (index 1), second half arrives, 1<3
					// so move (index 2), move ack, read, second half, 2<3 so move (index 3), read,
					// second half, 3 is not <3 so upload. That gives three parsed records.
					count = getCount(rawValue);
					debug("\t\tcount = " + count);
					if (count > 0) {
						postDelayIn30ms(new Runnable() {
							public void run() {
								readRecord();
								index = 1;
							}
						});
					}
				} else if ((rawValue[1] & 0xff) == MedicalConsts.BLOODSUGAR.ACK_READ_CURRENT) {
					// A current-record reply that lacks a closing '}' is the first half of a split
					// record.
					if ((rawValue[len - 1] & 0xff) != '}') {
						debug("\t\t上半截数据，index = " + index);
						preValue = rawValue;
					}
				} else if ((rawValue[1] & 0xff) == MedicalConsts.BLOODSUGAR.ACK_MOVE_PRE1 && (rawValue[2] & 0xff) == MedicalConsts.BLOODSUGAR.ACK_MOVE_PRE2 && (rawValue[3] & 0xff) == MedicalConsts.BLOODSUGAR.ACK_MOVE_PRE3) {
					debug("\t\tmoved to pre ");
					postDelayIn30ms(new Runnable() {
						@Override
						public void run() {
							readRecord();
						}
					});
				} else if ((rawValue[0] & 0xff) != '{' && (rawValue[len - 1] & 0xff) == '}') {
					debug("\t\t下半截数据，index = " + index + "; preValue = " + preValue);
					if (preValue == null)
						return;
					// The halves are joined so parseToDto can index from the record's start.
					// parseToDto reads up to index 20, so the joined array needs at least 21
					// bytes, or the parse is skipped by its catch.
					byte[] value = new byte[preValue.length + len];
					System.arraycopy(preValue, 0, value, 0, preValue.length);
					System.arraycopy(rawValue, 0, value, preValue.length, len);
					preValue = null;
					parseToDto(value);
					if (index < count) {
						postDelayIn30ms(new Runnable() {
							public void run() {
								moveToPre();
								index++;
							}
						});
					} else {
						uploadRecords();
					}
				}
			}
		};

		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			debug("onServicesDiscovered status = " + status);
			// Enabling notifications here is what routes every later reply into
			// uiNewValueForCharacteristic.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				BluetoothGattService service = mBleWrapper.getService(BleDefinedUUIDs.GoodService.BLOOD_SUGAR_SERVICE);
				debug("onServicesDiscovered service = " + service);
				if (service != null) {
					BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleDefinedUUIDs.GoodService.BLOOD_SUGAR_CHRACTERIC_NOTIFY);
					mBleWrapper.setNotificationForCharacteristic(characteristic, true);
				}
			}
		};
	};

	private void handleFoundDevice(final BluetoothDevice device, int rssi, byte[] scanRecord) {
		// 无名称的设备不可能是血糖仪
		if (device.getName() == null)
			return;
		debug("handleFoundDevice " + device.getName().trim() + "; " + device.getAddress());
		// This matches names that end with "LT-XT".
		if (device.getName().trim().endsWith(MedicalConsts.NAME_BLOOD_SUGAR)) {
			// Stops the scan and cancels both timers before connecting, so no rescan or "not
			// found" message interrupts the connection.
			if (mScanning) {
				mScanning = false;
				mBleWrapper.stopScanning();
				mHandler.removeCallbacks(timeout);
				mHandler.removeCallbacks(scanTask);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A fresh wrapper with the same callbacks is created and initialized on the UI
					// thread, then connects by the found device's address.
					mBleWrapper = new BleWrapper(BloodsugarTestActivity.this, callBack);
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

	private void bleMissing() {
		Toast.makeText(this, "本设备不支持蓝牙BLE", Toast.LENGTH_LONG).show();
		finish();
	}

	private void showToast(String msg) {
		Toast.makeText(BloodsugarTestActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	private void debug(String msg) {
		Log.i("hegang", msg);
	}

	Runnable timeout = new Runnable() {
		@Override
		public void run() {
			// 扫描超时
			if (mBleWrapper != null) {
				// On timeout the status reports that no meter was found, and tryAutoScan queues
				// the next scan after the idle delay.
				mScanning = false;
				mBleWrapper.stopScanning();
				tvStatus.setText("未找到医疗设备");
				tryAutoScan(SCANNING_DURATION);
			}
		}
	};

	private void postDelayIn30ms(Runnable runnable) {
		// Every follow-up command goes through this 30 ms delay rather than being written from
		// inside the notification callback.
		mHandler.postDelayed(runnable, 30);
	}

	private int getCount(byte[] rawValue) {
		// Three digit bytes form a decimal count. For example, digit values 0, 1 and 2 give 0*100
		// + 1*10 + 2 = 12.
		int hundreds = MedicalUtils.getValue(rawValue[2]);
		int tens = MedicalUtils.getValue(rawValue[3]);
		int units = MedicalUtils.getValue(rawValue[4]);
		return hundreds * 100 + tens * 10 + units;
	}

	private String getState(float value) {
		// Below 3.9 is low, from 3.9 up to but not including 6.1 is normal, and anything else is
		// high. So 6.0 is normal and 6.1 is high.
		return value < 3.9 ? "偏低" : value >= 3.9 && value < 6.1 ? "正常" : "偏高";
	}

	private void parseToDto(byte[] value) {
		try {
			final BloodsugarDto dto = new BloodsugarDto();
			// US symbols make the decimal separator '.', which Float.parseFloat requires.
			DecimalFormat df = new DecimalFormat("##.0", DecimalFormatSymbols.getInstance(Locale.US));
			// Bytes 2 to 5 are four decimal digits. For example, x = 108 gives 108/18 = 6.0,
			// formatted as "6.0". x = 100 gives 5.555…, which becomes "5.6".
			int x = MedicalUtils.getValue(value[2]) * 1000 + MedicalUtils.getValue(value[3]) * 100 + MedicalUtils.getValue(value[4]) * 10
					+ MedicalUtils.getValue(value[5]);
			DebugTools.log("x = " + x + "; x/18" + (x / 18f));
			dto.Value = Float.parseFloat(df.format(x / 18f));
			if (MyApplication.userInfo != null)
				dto.UserId = MyApplication.userInfo.Id;
			// Bytes 11 to 20 are pairs of digits for year, month, day, hour and minute. For
			// example, hour digits 0 and 9 with minute digits 3 and 0 give "09:30".
			String year = "20" + MedicalUtils.getValue(value[11]) + MedicalUtils.getValue(value[12]);
			String month = MedicalUtils.getValue(value[13]) + "" + MedicalUtils.getValue(value[14]);
			String day = MedicalUtils.getValue(value[15]) + "" + MedicalUtils.getValue(value[16]);
			String hour = MedicalUtils.getValue(value[17]) + "" + MedicalUtils.getValue(value[18]);
			String minute = MedicalUtils.getValue(value[19]) + "" + MedicalUtils.getValue(value[20]);
			String time = year + "-" + month + "-" + day + " " + hour + ":" + minute;
			dto.Time = TimeHelper.getDateFromString(time);
			DebugTools.log("parseToDto time = " + time + "; dto.Time = " + dto.Time);
			// Only strictly newer records are queued, so a record equal to the cutoff is not
			// uploaded twice.
			if (dto.Time > recentUploadTime)
				records.add(dto);
			if (!valueSet) {
				runOnUiThread(new Runnable() {
					public void run() {
						roundProgressBar.setProgress(dto.Value, getState(dto.Value));
						referenceBar.setProgressMark(dto.Value);
					}
				});
				valueSet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records are sent one at a time, oldest first (they are read newest first), so the stored
	 * cutoff never passes a record that is not uploaded. A successful onResponse sends the next
	 * one, while a failure ends the chain; the next read queues the rest again.
	 */
	private void uploadRecords() {
		debug("uploadRecords num = " + records.size());
		if (records.size() > 0) {
			// Takes the last queued entry, and uploadingTime remembers its time for onResponse. An
			// empty queue posts nothing, which ends the chain.
			BloodsugarDto dto = records.remove(records.size() - 1);
			String json = GsonUtils.jsonSerializer(dto);
			client.postJsonWithCookieNoDialog("https://api.medapp.example/BloodSugar/Create", json);
			uploadingTime = dto.Time;
		}
	}

	public static String getHexString(byte[] rawValue) {
		// Each byte becomes two uppercase hex digits after "0x". For example, bytes 0x7B and 0x01
		// give "0x7B01". Null or empty input gives "".
		if (rawValue != null && rawValue.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(rawValue.length);
			for (byte byteChar : rawValue) {
				stringBuilder.append(String.format("%02X", byteChar));
			}
			return "0x" + stringBuilder.toString();
		}
		return "";
	}

	public static int getInt(byte ascallL, byte ascallH) {
		// Combines two digit values as high*16 + low. For example, high 1 and low 10 give 26.
		return MedicalUtils.getValue(ascallH) * 16 + MedicalUtils.getValue(ascallL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_txt_right:
			startActivity(new Intent(this, BloodsugarRecordActivity.class));
			break;
		case R.id.header_imgbtn_left:
			finish();
			break;
		case R.id.bloodsugar_test_status:
			if (mBleWrapper.isConnected()) {
				// Pending records are discarded before a new read, and the read starts only when a
				// link exists.
				records.clear();
				readCount();
				showResult(true);
			}
			break;
		}
	}

	private void readCount() {
		// Starts a read session with the count command. If the service is missing, nothing is
		// written and no reply will follow.
		BluetoothGattService service = mBleWrapper.getService(BleDefinedUUIDs.GoodService.BLOOD_SUGAR_SERVICE);
		debug("readCount service = " + service);
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleDefinedUUIDs.GoodService.BLOOD_SUGAR_CHRACTERIC_WRITE);
			mBleWrapper.writeDataToCharacteristic(characteristic, MedicalConsts.BLOODSUGAR.CMD_READ_COUNT);
		}
	}

	private void readRecord() {
		// Asks for the current record. The reply arrives split and is joined in the notification
		// handler.
		BluetoothGattService service = mBleWrapper.getService(BleDefinedUUIDs.GoodService.BLOOD_SUGAR_SERVICE);
		debug("readRecords service = " + service);
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleDefinedUUIDs.GoodService.BLOOD_SUGAR_CHRACTERIC_WRITE);
			mBleWrapper.writeDataToCharacteristic(characteristic, MedicalConsts.BLOODSUGAR.CMD_READ_CURRENT);
		}
	}

	private void moveToPre() {
		// Steps the meter to the previous record. Its three-byte acknowledgement triggers the next
		// readRecord.
		BluetoothGattService service = mBleWrapper.getService(BleDefinedUUIDs.GoodService.BLOOD_SUGAR_SERVICE);
		debug("moveToPre service = " + service);
		if (service != null) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleDefinedUUIDs.GoodService.BLOOD_SUGAR_CHRACTERIC_WRITE);
			mBleWrapper.writeDataToCharacteristic(characteristic, MedicalConsts.BLOODSUGAR.CMD_MOVE_PRE);
		}
	}

	private void showResult(boolean show) {
		if (show) {
			tvStatus.setVisibility(View.GONE);
			roundProgressBar.setVisibility(View.VISIBLE);
			viewTestLayout.setBackgroundResource(R.color.medical_bloodsugar);
		} else {
			// Hiding the result resets valueSet, so the next session shows its first parsed
			// record.
			valueSet = false;
			tvStatus.setVisibility(View.VISIBLE);
			roundProgressBar.setVisibility(View.GONE);
			viewTestLayout.setBackgroundResource(R.drawable.bloodsugar_test_bg);
		}
	}

	@Override
	public void onResponse(boolean success, String response) {
		if (success) {
			// The cutoff only moves forward, and it is saved before the next record is sent.
			if (uploadingTime > recentUploadTime) {
				recentUploadTime = uploadingTime;
				PreferencesUtils.setLong("bloodsugar_time", recentUploadTime);
			}
			uploadRecords();
		} else {
			DebugTools.log("上传失败");
		}
	}
}
