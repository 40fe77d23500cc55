/*
 * Converts a hex string into a byte array, two characters per byte.
 */
package com.cylalix.codec;

public class HexUtil {
	private static String HEX_DIGITS = "0123456789ABCDEF";

	public static byte[] hexToBytes(String hexString) {
		byte[] temp = null;
		// Null, empty or odd-length input returns null instead of throwing.
		if (hexString == null || hexString.length() == 0 || hexString.length() % 2 != 0)
			temp = null;
		else {
			temp = new byte[hexString.length() / 2];
			String sb = hexString.toString();
			for (int i = 0; i < sb.length() - 1; i += 2) {
				String substring = hexString.substring(i, i + 2);
				// For example, "0AFF" gives {10, -1}. A pair that isn't valid base-16 throws
				// NumberFormatException.
				temp[i / 2] = (byte) Integer.parseInt(substring, 16);
			}
		}
		return temp;
	}
}
