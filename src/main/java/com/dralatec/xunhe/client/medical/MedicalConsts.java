/*
 * Holds constants for the medical screens: advertised BLE name prefixes, each paired with a
 * parameter string, and fixed command byte arrays with the acknowledgement codes expected for two
 * devices.
 */
package com.dralatec.xunhe.client.medical;

/**
 * Names are compared against advertised BLE device names; the blood sugar test screen requires
 * the device's trimmed name to end with NAME_BLOOD_SUGAR.
 */
public class MedicalConsts {

	public static final String NAME_BLOOD_PRESSURE = "AES-XY";
	public static final String PARAM_VALUE_PRESSURE = "10";
	public static final String NAME_TEMPERATURE = "AET-WD";
	public static final String PARAM_VALUE_TEMPERATURE = "30";
	public static final String NAME_BLOOD_SUGAR = "LT-XT";
	public static final String PARAM_VALUE_SUGAR = "20";

	public interface Hemopiezometer {

		public static final String CMD_READ = "FDFD070707070D0A";
		public static final byte[] CMD_CODE_READ = { (byte) 0xFD, (byte) 0xFD,
				(byte) 0x07, (byte) 0x07, (byte) 0x07, (byte) 0x07,
				(byte) 0x0D, (byte) 0x0A };
		/**
		 * Unlike CMD_CODE_READ, this holds the platform-charset bytes of the hex text, so it has
		 * 16 character codes rather than 8 raw bytes.
		 */
		public static final byte[] CMD_CODE_READ2 = CMD_READ.getBytes();
		public static final byte[] CMD_CODE_START = { (byte) 0xFD, (byte) 0xFD,
				(byte) 0x05, (byte) 0x05, (byte) 0x05, (byte) 0x05,
				(byte) 0x0D, (byte) 0x0A };
		public static final byte[] CMD_CODE_STOP = { (byte) 0xFD, (byte) 0xFD,
				(byte) 0x05, (byte) 0x05, (byte) 0x05, (byte) 0x05,
				(byte) 0x0D, (byte) 0x0A };

	}
	
	public static class BLOODSUGAR {
		public static final byte[] CMD_READ_COUNT = {0x7b, 0x4c, 0x23, (byte) 0xef, 0x7d};
		
		public static final byte[] CMD_READ_CURRENT = {0x7b, 0x44, 0x23, (byte) 0xe7, 0x7d};
		
		public static final byte[] CMD_MOVE_PRE = {0x7b, 0x50, 0x23, (byte) 0xf3, 0x7d};
		
		/**
		 * ACK_READ_COUNT and ACK_READ_CURRENT equal the second byte of CMD_READ_COUNT and
		 * CMD_READ_CURRENT; the move command has three acknowledgement values, and none equals its
		 * second byte.
		 */
		public static final int ACK_READ_COUNT = 0x4c;
		public static final int ACK_READ_CURRENT = 0x44;
		public static final int ACK_MOVE_PRE1 = 0x41;
		public static final int ACK_MOVE_PRE2 = 0x43;
		public static final int ACK_MOVE_PRE3 = 0x4b;
	}


}
