/*
 * Runs one blood-pressure measurement over Bluetooth LE. On resume it checks Bluetooth and the
 * wrapper, then scans in 5-second windows with 10-second pauses until it finds a device whose name
 * ends with the blood-pressure name suffix. On a match it stops scanning, builds a fresh
 * BleWrapper and connects, and after service discovery it subscribes to one characteristic. The
 * notification frames drive a start/finish state machine; finished readings are posted as JSON and
 * shown beside the reference bars. The flags mScanning and mesuring are shared between the handler
 * runnables and the BLE callbacks, and they gate rescans and frame handling.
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
import com.dralatec.xunhe.client.beans.BloodPressureDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.medical.widget.ReferenceBarDBP;
import com.dralatec.xunhe.client.medical.widget.ReferenceBarSBP;

@SuppressLint("NewApi")
public class BloodpressureTestActivity extends Activity implements View.OnClickListener{
	/**
	 * Request code passed to startActivityForResult when asking the user to turn Bluetooth on.
	 */
	private static final int ENABLE_BT_REQUEST_ID = 1;
    /**
     * How long one scan runs before the timeout runnable stops it.
     */
    private static final long SCANNING_TIMEOUT = 5 * 1000; 		/* 5 seconds */
    /**
     * Pause between a scan that fails, or a disconnect, and the next scan, so a failed scan
     * starting at t=0 stops at 5 s and rescans at 15 s.
     */
    private static final long SCANNING_DURATION = 10 * 1000; 	/* 10 seconds */

    
    /**
     * Replaced in handleFoundDevice by a new instance for each connection, so callers must always
     * read the field rather than keep a reference.
     */
    private BleWrapper mBleWrapper = null;
    private TextView tvStatus;
    private TextView tvDBP;
    private TextView tvSBP;
    private TextView tvHeartRate; 
    
    private ReferenceBarDBP referenceBarDBP;
    private ReferenceBarSBP referenceBarSBP;
    
    private View layoutResult;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bloodpressure_test);
		
		tvStatus 		= (TextView) findViewById(R.id.bloodpressure_test_status);
		layoutResult	= findViewById(R.id.bloodpressure_layout_result);
		tvDBP 			= (TextView) findViewById(R.id.bloodpressure_txt_dbp);
		tvSBP 			= (TextView) findViewById(R.id.bloodpressure_txt_sbp);
		tvHeartRate 	= (TextView) findViewById(R.id.bloodpressure_txt_heartrate);
		
		referenceBarDBP = (ReferenceBarDBP) findViewById(R.id.bloodpressure_mark_dbp);
		referenceBarSBP = (ReferenceBarSBP) findViewById(R.id.bloodpressure_mark_sbp);
		
		findViewById(R.id.header_txt_right).setOnClickListener(this);
		findViewById(R.id.header_imgbtn_left).setOnClickListener(this);
		
		// Devices older than API 18 get a toast and finish, and mBleWrapper stays null on that
		// path.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Toast.makeText(this, "系统版本过低，请先升级到4.3以上", Toast.LENGTH_LONG).show();
			finish();
		} else {
			// The same callBack object is shared by this wrapper and by any wrapper created later
			// for a connection.
			mBleWrapper = new BleWrapper(this, callBack);
	        if (mBleWrapper.checkBleHardwareAvailable() == false) {
	            bleMissing();
	        }
		}
	}
    
    @Override
	protected void onResume() {
		super.onResume();

        if (mBleWrapper.isBtEnabled() == false) {
            /* Make sure BT is enabled */
        	Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        	startActivityForResult(enableBtIntent, ENABLE_BT_REQUEST_ID);
        }
        
        // Runs even when the enable request above is still pending; on failure the activity
        // finishes, and the return skips any scan.
        if (mBleWrapper.initialize() == false) {
            showToast("初始化失败");
            finish();
            return;
        }
        
        // An existing connection only refreshes the status text; otherwise a scan is posted at
        // once.
        if (mBleWrapper.isConnected()) {
        	tvStatus.setText("已连接");
        } else {
        	tryAutoScan(0);
        }
        
	}
    
    /**
     * Posts a scan only when nothing is connected and no scan is running, which keeps scan and
     * timeout runnables from stacking up when several paths ask for a rescan.
     */
    private void tryAutoScan(long delay) {
    	if (mBleWrapper.isConnected() == false &&  mScanning == false) {
        	mHandler.postDelayed(scanTask, delay);
        }
    }
    
    @Override
	protected void onPause() {
		super.onPause();
        
        // Clears the flag and removes both runnables, so nothing scans while the activity is in
        // the background and onResume can start again from scratch.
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
    
    private boolean mScanning = false;
    private Handler mHandler = new Handler();
    /**
     * True between a 0xFE start frame and the 0xFD 0xFD result frame; result frames are ignored
     * unless it is set.
     */
    private boolean mesuring = false;
    
    /**
     * Starts a scan and arms the 5-second timeout, then marks scanning so that tryAutoScan and
     * handleFoundDevice see it.
     */
    Runnable scanTask = new Runnable() {
        public void run() {
            mBleWrapper.startScanning();
            addScanningTimeout();
            mScanning = true;
            tvStatus.setText("正在扫描中");
        }
    };
    
    
    /**
     * Fires only when no matching device stopped the scan first, because handleFoundDevice removes
     * this callback.
     */
    Runnable timeout = new Runnable() {
        public void run() {
            if (mBleWrapper == null)
                return;
            
            mScanning = false;
            mBleWrapper.stopScanning();
            tvStatus.setText("未找到医疗设备");
            // Schedules the next attempt, so scanning repeats until a device is found or onPause
            // removes the callbacks.
            tryAutoScan(SCANNING_DURATION);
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
        
        @Override 
        public void uiDeviceDisconnected(BluetoothGatt gatt, final BluetoothDevice device) {
            // Clears the measuring state so a later start frame is accepted, then schedules a
            // rescan after the usual pause.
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
        public void uiDeviceConnected(BluetoothGatt gatt, final BluetoothDevice device) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	tvStatus.setText(device.getName() + "已连接");
                }
            });
        }
        
        // Parses notification frames: byte 0 equal to 0xFE starts a measurement, and 0xFD followed
        // by 0xFD carries either an error code or the readings in byte 3 onward.
        public void uiNewValueForCharacteristic(final BluetoothGatt gatt,
                                                             	final BluetoothDevice device,
                                                             	final BluetoothGattService service,
			                                             		final BluetoothGattCharacteristic ch,
			                                             		final String strValue,
			                                             		final int intValue,
			                                             		final byte[] rawValue,
			                                             		final String timestamp) {
        		
        		// Frames shorter than two bytes are dropped, because both checks below read bytes
        		// 0 and 1.
        		if (rawValue == null || rawValue.length < 2) {
        			return;
        		}
        		debug(" uiNewValueForCharacteristic " + getHexString(rawValue) + "; rawValue[0] " + ((rawValue[0] & 0xFF) == 0xFE) + "; " + rawValue[1] + "; mesuring = " + mesuring);
	            // mesuring is set inside the posted runnable, so a second start frame arriving
	            // before it runs also passes this check.
	            if ((rawValue[0] & 0xFF) == 0xFE && mesuring == false) {
	            
	            	runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                    	mesuring = true;
	                    	tvStatus.setText("测量中");
	                    	layoutResult.setVisibility(View.GONE);
	                    }
	                });
	            }
	            
	            // The length check guards the read of rawValue[3]; handleReuslt needs nine bytes
	            // and checks that itself.
	            if ((rawValue[0] & 0xFF) == 0xFD && (rawValue[1] & 0xFF) == 0xFD && mesuring && rawValue.length > 3) {

	            	// Cleared at once on this callback thread, so a repeated result frame is not
	            	// handled twice.
	            	mesuring = false;
	            	// values below 48 are device error codes rather than measurement data
	            	if ((rawValue[3] & 0xFF) < 48) {
	            		String error = "未知异常";
	            		// A code that has no case here keeps the generic unknown-error text.
	            		switch (rawValue[3]) {
						case 1:
							error = "心跳信号太小或压力突降";
							break;
						case 2:
							error = "有杂讯干扰";
							break;
						case 3:
							error = "测量结果异常，需要重测";
							break;
						case 4:
							error = "测得的结果异常";
							break;
						case 11:
							error = "电源低电压";
							break;
						case 13:
							error = "过压";
							break;
						case 14:
							error = "EEPROM异常";
							break;
						case 15:
							error = "充气时间过长";
							break;

						default:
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
	            
        };
        
        // Subscribes to the blood-pressure characteristic, and this is what makes the device send
        // the frames handled above; a failed status or a missing service leaves nothing
        // subscribed.
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            debug("onServicesDiscovered status = " + status);
        	if (status == BluetoothGatt.GATT_SUCCESS) {
        		BluetoothGattService service = mBleWrapper.getService(BleDefinedUUIDs.GoodService.BLOOD_PRESSURE);
        		debug("onServicesDiscovered service = " + service);
        		if (service != null) {
        			BluetoothGattCharacteristic characteristic = service.getCharacteristic(BleDefinedUUIDs.GoodService.GOOD_CHRACTERIC);
        			mBleWrapper.setNotificationForCharacteristic(characteristic, true);
        		}
        		
        	}
        };
        
    };
    
    /**
     * Runs for every scan result, and devices whose name is null or lacks the suffix are ignored.
     */
    private void handleFoundDevice(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
    	debug("handleFoundDevice " + device.getName() + "; " + device.getAddress());
    	if (device.getName() != null && device.getName().endsWith(MedicalConsts.NAME_BLOOD_PRESSURE)) {

    		// Scanning and both pending runnables stop before connecting, so the timeout cannot
    		// show "device not found" over the connection status.
    		if (mScanning) {
	            mScanning = false;
	            mBleWrapper.stopScanning();
	            mHandler.removeCallbacks(timeout);
	            mHandler.removeCallbacks(scanTask);
	        }
            
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	// The new wrapper replaces the field, and the BleWrapper that was scanning is
                	// not closed here.
                	mBleWrapper = new BleWrapper(BloodpressureTestActivity.this, callBack);
                    if (mBleWrapper.initialize() == false) {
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
    	Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    private void debug(String msg) {
    	Log.i("bptest", msg);
    }
    
    private void handleReuslt(byte[] rawValue) {
    	// Nine bytes are needed because the reading pairs occupy indices 3 to 8.
    	if (rawValue == null || rawValue.length < 9) {
    		return;
    	}
    	// Each value takes a low byte and then a high byte: SBP from bytes 3 and 4, DBP from 5 and
    	// 6, heart rate from 7 and 8.
    	final int sbp = getInt(rawValue[3], rawValue[4]);
    	final int dbp = getInt(rawValue[5], rawValue[6]);
    	final int hr  = getInt(rawValue[7], rawValue[8]);
    	debug("sbp = " + sbp + "; dbp = " + dbp + "; hr = " + hr);
    	
    	BloodPressureDto dto = new BloodPressureDto();
    	dto.SystolicPressure 	= sbp;
    	dto.HeartRate 			= hr;
    	dto.DiastolicPressure 	= dbp;
    	// The timestamp is the phone's clock when the frame is handled, not a time sent by the
    	// device.
    	dto.Time 				= System.currentTimeMillis();
    	// With no logged-in user the record is still posted, but UserId is left unset.
    	if (MyApplication.userInfo != null) {
			dto.UserId = MyApplication.userInfo.Id;
		}
    	String json = GsonUtils.jsonSerializer(dto);
    	DebugTools.log("bloodpressure success json = " + json);
    	// The upload does not block the display below, because the views are updated regardless of
    	// the request's outcome.
    	new NetworkClient(this).postJsonWithCookieNoDialog("https://api.bpservice.example/BloodPressure/Create", json);
    	
    	// The callback may run off the main thread, so view updates are posted to the UI thread.
    	runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	tvStatus.setText("测量结束");
            	layoutResult.setVisibility(View.VISIBLE);
            	tvDBP.setText(dbp + "");
            	tvSBP.setText(sbp + "");
            	tvHeartRate.setText(hr + "");
            	referenceBarDBP.setProgressMark(dbp);
            	referenceBarSBP.setProgressMark(sbp);
            	
            }
        });
    	
    }
    
    
    /**
     * Formats bytes for the debug log: {0xFD, 0x0A} gives "0xFD0A", and a null or empty array
     * gives "".
     */
    public static String getHexString(byte[] rawValue) {
		String hexStr = "";
		if (rawValue != null && rawValue.length > 0) { 
			StringBuilder hexString = new StringBuilder(rawValue.length);
			for (byte byteChar : rawValue) {
				// %02X on a byte prints the two's-complement bits, so a negative byte such as -2
				// appears as FE, not as a signed value.
				hexString.append(String.format("%02X", byteChar));
			}
			hexStr = "0x" + hexString.toString(); 
		}
		return hexStr;
	}
    
    /**
     * Combines two bytes by taking MedicalUtils.getValue of each and weighting the high one by 16;
     * note that the low byte comes first in the parameters.
     */
    public static int getInt(byte ascallL, byte ascallH) {
		return MedicalUtils.getValue(ascallH) * 16 + MedicalUtils.getValue(ascallL);
	}

	@Override
	public void onClick(View v) {
		// The left header button closes the screen, and the right header text opens the record
		// history.
		switch (v.getId()) {
		case R.id.header_imgbtn_left:
			finish();
			break;
		case R.id.header_txt_right:
			startActivity(new Intent(this, BloodpressureRecordActivity.class));
			break;

		default:
			break;
		}
	}
}
