/*
 * Groups fixed Bluetooth Low Energy identifiers into services, characteristics and descriptors,
 * each a static constant created once when its nested class is loaded. Most are built on the
 * Bluetooth base UUID, where the 16-bit short id sits in the last four digits of the first group.
 */
package com.dralatec.xunhe.client.medical;

import java.util.UUID;

public class BleDefinedUUIDs {

	public static class Service {

		public final static UUID HEART_RATE= 
				UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
		/**
		 * Unlike the other entries, this is a full 128-bit UUID that is not built on the Bluetooth
		 * base UUID.
		 */
		public final static UUID BLOOD_PRESSURE=
				UUID.fromString("ba11f08c-5f14-0b0d-10a0-007cbe21d124");
	}

	public static class GoodService {

		public final static UUID good = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
		/**
		 * This is a different value from Service.BLOOD_PRESSURE, so the two constants are not
		 * interchangeable.
		 */
		public final static UUID BLOOD_PRESSURE = UUID.fromString("00001808-0000-1000-8000-00805f9b34fb");
		public final static UUID BLOOD_SUGAR_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
		public final static UUID BLOOD_SUGAR_CHRACTERIC_WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
		public final static UUID BLOOD_SUGAR_CHRACTERIC_NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
		/**
		 * Has the same value as BLOOD_SUGAR_CHRACTERIC_NOTIFY, so the two constants compare equal.
		 */
		public final static UUID GOOD_CHRACTERIC = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
		public final static UUID TEMPERATURE_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
		public final static UUID TEMPERATURE_CHRACTERIC = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");

	}


	public static class Characteristic {
		public static final UUID HEART_RATE_MEASUREMENT =
				UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
		public final static UUID MANUFACTURER_STRING = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
		public final static UUID MODEL_NUMBER_STRING = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");

		public static final UUID FIRMWARE_REVISION_STRING =
				UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
		public static final UUID APPEARANCE =
				UUID.fromString("00002a01-0000-1000-8000-00805f9b34fb");
		public static final UUID BODY_SENSOR_LOCATION =
				UUID.fromString("00002a38-0000-1000-8000-00805f9b34fb");
		public static final UUID BATTERY_LEVEL =
				UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	}

	public static class Descriptor {
		/**
		 * Client characteristic configuration descriptor (short id 0x2902), which is written on a
		 * characteristic to turn its notifications or indications on or off.
		 */
		public static final UUID CHAR_CLIENT_CONFIG =
				UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	}
}
