/*
 * Is the only way BleWrapper reports back: scan results, connection changes, the end of service
 * discovery and each notified value. The wrapper calls the single instance given to its
 * constructor and never checks it for null. device is always the one last passed to connect, and
 * service is found through the characteristic's own getService. After uiDeviceDisconnected the
 * wrapper ignores every further event from that connection. Screens implement all five methods or
 * extend Null.
 */
package com.dralatec.xunhe.client.medical;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

/**
 * Events that BleWrapper reports to its screen. They arrive on the thread that Bluetooth calls
 * back on, so view changes belong in runOnUiThread.
 */
public interface BleWrapperUiCallbacks {

	/** A device was seen during an LE scan; record is its advertisement. */
	public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] record);

	/** The GATT connection to device is up; service discovery has been asked for. */
	public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device);

	/** The GATT connection to device went down. */
	public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device);

	/** Service discovery finished with status (BluetoothGatt.GATT_SUCCESS on success). */
	public void onServicesDiscovered(BluetoothGatt gatt, int status);

	/**
	 * A notified characteristic changed. rawValue is the frame, strValue the same bytes as text,
	 * intValue its first byte (unsigned) and timestamp the receipt time as HH:mm:ss.SSS.
	 */
	public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device,
			BluetoothGattService service, BluetoothGattCharacteristic ch, String strValue,
			int intValue, byte[] rawValue, String timestamp);

	/** Does nothing; screens override the events they need. */
	public static class Null implements BleWrapperUiCallbacks {
		@Override
		public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] record) {
		}

		@Override
		public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {
		}

		@Override
		public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device) {
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		}

		/**
		 * Empty bodies make every event optional for a subclass.
		 */
		@Override
		public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device,
				BluetoothGattService service, BluetoothGattCharacteristic ch, String strValue,
				int intValue, byte[] rawValue, String timestamp) {
		}
	}
}
