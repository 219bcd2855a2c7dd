/*
 * Turns one ASCII hex digit from a device frame into its value, for example 'B' (66) gives 66 - 65
 * + 10 = 11.
 */
package com.dralatec.xunhe.client.medical;

/**
 * Helpers for reading the measuring devices' frames, which carry numbers as ASCII characters.
 */
public class MedicalUtils {

	/**
	 * Maps one ASCII hex character to 0–15: '0'–'9' give 0–9 and 'A'–'F' give 10–15; lowercase
	 * letters and any other byte count as 0.
	 */
	public static int getValue(byte s) {
		// The mask makes a byte above 127 compare as 128–255 rather than as a negative number, so
		// it ends at 0 as well.
		int c = s & 0xFF;
		if (c >= '0' && c <= '9') {
			return c - '0';
		} else if (c >= 'A' && c <= 'F') {
			return c - 'A' + 10;
		}
		return 0;
	}
}
