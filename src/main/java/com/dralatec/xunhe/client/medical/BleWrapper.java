/*
 * Keeps one Bluetooth LE session for one device. Calls go in this order: initialize, startScanning
 * and stopScanning, then connect with an address taken from uiDeviceFound. Once services are
 * known, the screen uses getService, setNotificationForCharacteristic and
 * writeDataToCharacteristic, and notified values come back through deliverValue. mConnected
 * follows the link. mClosed is set by close or by a disconnect and is never cleared, so each
 * object serves a single connection.
 */
package com.dralatec.xunhe.client.medical;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Bluetooth LE for the measuring screens: scans for devices, connects to one, discovers its
 * services, turns on notifications, writes commands and hands every event to a
 * BleWrapperUiCallbacks.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class BleWrapper {

	/**
	 * mParent supplies the system services and is the context handed to connectGatt.
	 */
	private Context mParent;
	private BleWrapperUiCallbacks mUiCallback;

	private BluetoothManager mBluetoothManager = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothDevice mBluetoothDevice = null;
	private BluetoothGatt mBluetoothGatt = null;
	/**
	 * mConnected is set and cleared by the GATT callback and by close. Once mClosed is true, the
	 * callback ignores every later state change.
	 */
	private boolean mConnected = false;
	private boolean mClosed = false;

	public BleWrapper(Context parent, BleWrapperUiCallbacks callback) {
		mParent = parent;
		mUiCallback = callback;
	}

	/** True when the phone has Bluetooth with LE support. */
	public boolean checkBleHardwareAvailable() {
		// Without an adapter there is no Bluetooth at all, so the LE feature flag is only checked
		// when an adapter exists.
		if (getAdapter() == null) {
			return false;
		}
		return mParent.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	/** True when Bluetooth is switched on; may be asked before initialize. */
	public boolean isBtEnabled() {
		BluetoothAdapter adapter = getAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/** Takes the phone's Bluetooth adapter; false when there is none. */
	public boolean initialize() {
		// Both lookups are cached, so repeated calls return the same adapter. startScanning,
		// stopScanning and connect do nothing, or return false, until this has succeeded.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) mParent.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = mBluetoothManager.getAdapter();
		}
		return mBluetoothAdapter != null;
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** Starts an LE scan; each device seen goes to uiDeviceFound. */
	public void startScanning() {
		// Before initialize the adapter is null and no scan starts; nothing reports this.
		if (mBluetoothAdapter == null) {
			return;
		}
		mBluetoothAdapter.startLeScan(mDeviceFoundCallback);
	}

	public void stopScanning() {
		if (mBluetoothAdapter == null) {
			return;
		}
		// stopLeScan only stops a scan started with the same callback object, so both calls use
		// the one mDeviceFoundCallback field.
		mBluetoothAdapter.stopLeScan(mDeviceFoundCallback);
	}

	/**
	 * Opens a GATT connection to the device with this address. uiDeviceConnected follows once the
	 * link is up, and then onServicesDiscovered.
	 */
	public boolean connect(String deviceAddress) {
		if (mBluetoothAdapter == null || deviceAddress == null) {
			return false;
		}
		// getRemoteDevice throws IllegalArgumentException for a string that is not a valid
		// Bluetooth address, and that exception leaves this method.
		mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(deviceAddress);
		if (mBluetoothDevice == null) {
			return false;
		}
		// With autoConnect false, Android tries a direct connection now instead of waiting for the
		// device to appear. A null return means the request could not be started.
		mBluetoothGatt = mBluetoothDevice.connectGatt(mParent, false, mBleCallback);
		return mBluetoothGatt != null;
	}

	/** Ends the connection and frees the GATT client; the wrapper hears nothing more. */
	public void close() {
		// mClosed is set before disconnecting, so a state change arriving from this disconnect is
		// dropped rather than passed on as uiDeviceDisconnected.
		mClosed = true;
		mConnected = false;
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
		}
	}

	/** A service the connected device offers, or null (also before discovery). */
	public BluetoothGattService getService(UUID uuid) {
		if (mBluetoothGatt == null) {
			return null;
		}
		return mBluetoothGatt.getService(uuid);
	}

	/**
	 * Turns notifications (or indications, for a characteristic that only indicates) of ch on or
	 * off, locally and in the device's client configuration descriptor.
	 */
	public void setNotificationForCharacteristic(BluetoothGattCharacteristic ch, boolean enabled) {
		if (mBluetoothGatt == null || ch == null) {
			return;
		}
		// This line only makes Android pass notifications on. The device starts sending them only
		// once its client configuration descriptor is written too, which the steps below do.
		mBluetoothGatt.setCharacteristicNotification(ch, enabled);

		BluetoothGattDescriptor descriptor = ch.getDescriptor(BleDefinedUUIDs.Descriptor.CHAR_CLIENT_CONFIG);
		if (descriptor != null) {
			byte[] value;
			// Example: a characteristic with only PROPERTY_INDICATE gets ENABLE_INDICATION_VALUE.
			// One with PROPERTY_NOTIFY, alone or with indicate, gets ENABLE_NOTIFICATION_VALUE,
			// and so does one with neither. Without the descriptor, only the local setting above
			// changes.
			if (!enabled) {
				value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
			} else if ((ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
					&& (ch.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
				value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
			} else {
				value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
			}
			descriptor.setValue(value);
			// writeDescriptor starts the write and returns at once. Android runs one GATT request
			// at a time, so a request issued before this one finishes can be refused.
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/** Sends data to the device through characteristic ch. */
	public void writeDataToCharacteristic(BluetoothGattCharacteristic ch, byte[] data) {
		if (mBluetoothGatt == null || ch == null) {
			return;
		}
		// The data is stored on the characteristic first, because writeCharacteristic sends
		// whatever value the characteristic holds, using the characteristic's own write type.
		ch.setValue(data);
		mBluetoothGatt.writeCharacteristic(ch);
	}

	/**
	 * Unlike initialize, this caches nothing. checkBleHardwareAvailable and isBtEnabled can
	 * therefore run before initialize without changing its state.
	 */
	private BluetoothAdapter getAdapter() {
		if (mBluetoothAdapter != null) {
			return mBluetoothAdapter;
		}
		BluetoothManager manager = (BluetoothManager) mParent.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}

	private void deliverValue(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] rawValue) {
		// The bytes are decoded with the platform default charset; a null frame gives an empty
		// string.
		String strValue = rawValue == null ? "" : new String(rawValue);
		// The first byte is read as unsigned. For example, 0xC8 is -56 as a Java byte and 200
		// after & 0xFF. A null or empty frame gives 0.
		int intValue = rawValue == null || rawValue.length == 0 ? 0 : rawValue[0] & 0xFF;
		// A new formatter per call, so no SimpleDateFormat instance is shared between Bluetooth
		// callback threads. The time is the phone's local time at receipt.
		String timestamp = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
		mUiCallback.uiNewValueForCharacteristic(gatt, mBluetoothDevice, ch.getService(), ch,
				strValue, intValue, rawValue, timestamp);
	}

	private BluetoothAdapter.LeScanCallback mDeviceFoundCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Every scan result is passed on as it arrives, with no filtering or de-duplication
			// here.
			mUiCallback.uiDeviceFound(device, rssi, scanRecord);
		}
	};

	private BluetoothGattCallback mBleCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// a closed client hears nothing more, as on a phone
			if (mClosed) {
				return;
			}
			// The status argument is not looked at; only the new state decides which branch runs.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnected = true;
				mUiCallback.uiDeviceConnected(gatt, mBluetoothDevice);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnected = false;
				mUiCallback.uiDeviceDisconnected(gatt, mBluetoothDevice);
				// the screen connects again with a new wrapper
				mClosed = true;
				// Together with mClosed, this makes a disconnect final: any later callback returns
				// at the check above.
				gatt.close();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Passed on unchanged; the wrapper keeps no state about discovery.
			mUiCallback.onServicesDiscovered(gatt, status);
		}

		// Android 13 and later call this one with the frame
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value) {
			deliverValue(gatt, ch, value);
		}

		// earlier versions leave the frame in the characteristic
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic ch) {
			deliverValue(gatt, ch, ch.getValue());
		}
	};
}
