/*
 * Converts between byte arrays and standard Base64 text ('+', '/', '=' padding) through two lookup
 * tables filled once in the static initializer. encode turns each three bytes into four characters
 * and pads a one- or two-byte tail. decode strips whitespace from a copy of the text, decodes
 * every full group but the last strictly, then handles padding in the last group. Both return null
 * for null input, and decode also returns null on characters outside the alphabet or on misplaced
 * padding.
 */
package com.selvarel;

public final class Base64Codec {
	/**
	 * Entries outside the alphabet stay -1, which is how isBase64Char rejects characters.
	 */
	private static final byte[] decodeTable = new byte[128]; 
	private static final char[] encodeTable = new char[64]; 
	static {
		int i;
		int j;
		for (i = 0; i < decodeTable.length; i++) {
			decodeTable[i] = -1;
		}
		for (i = 'Z'; i >= 'A'; i--) {
			decodeTable[i] = (byte) (i - 'A');
		}
		for (i = 'z'; i >= 'a'; i--) {
			decodeTable[i] = (byte) (i - 'a' + 26);
		}
		for (i = '9'; i >= '0'; i--) {
			decodeTable[i] = (byte) (i - '0' + 52);
		}
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
		for (i = 0; i <= 25; i++) {
			encodeTable[i] = (char) ('A' + i);
		}

		for (i = 26, j = 0; i <= 51; i++, j++) {
			encodeTable[i] = (char) ('a' + j);
		}
		for (i = 52, j = 0; i <= 61; i++, j++) {
			encodeTable[i] = (char) ('0' + j);
		}
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	private static boolean isWhitespace(char ch) {
		return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
	}

	private static boolean isPadding(char ch) {
		return ch == '=';
	}

	/**
	 * The ch < 128 test keeps non-ASCII characters from indexing past the 128-entry table; '='
	 * maps to -1, so padding fails this check.
	 */
	private static boolean isBase64Char(char ch) {
		return ch < 128 && decodeTable[ch] != -1;
	}

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		} else {
			int numberBits = data.length * 8;
			if (numberBits == 0) {
				return "";
			} else {
				// The remainder is 0, 8 or 16 bits, and a nonzero one adds a padded quartet, so 4
				// input bytes give 8 characters.
				int fewerThan24Bits = numberBits % 24;
				int numberTriplets = numberBits / 24;
				int numberQuartets = fewerThan24Bits != 0 ? numberTriplets + 1 : numberTriplets;

				char[] chars = new char[numberQuartets * 4];
				int byteIndex = 0;
				int charIndex = 0;

				// the XOR masks clear the sign-extended bits of negative bytes after shifting
				for (int i = 0; i < numberTriplets; i++) {
					byte b1 = data[byteIndex++];
					byte b2 = data[byteIndex++];
					byte b3 = data[byteIndex++];

					byte low2 = (byte) (b2 & 0xF);
					byte low1 = (byte) (b1 & 0x3);
					byte val1 = (b1 & ~0x7F) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xC0);
					byte val2 = (b2 & ~0x7F) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xF0);
					byte val3 = (b3 & ~0x7F) == 0 ? (byte) (b3 >> 6) : (byte) (b3 >> 6 ^ 0xFC);

					// For "Man" (0x4D 0x61 0x6E): 77>>2 = 19 is 'T', 1<<4 | 6 = 22 is 'W', 1<<2 |
					// 1 = 5 is 'F', and 110 & 0x3F = 46 is 'u', giving "TWFu".
					chars[charIndex++] = encodeTable[val1];
					chars[charIndex++] = encodeTable[val2 | low1 << 4];
					chars[charIndex++] = encodeTable[val3 | low2 << 2];
					chars[charIndex++] = encodeTable[b3 & 0x3F];
				}

				// One leftover byte gives its top 6 bits, then its low 2 bits moved to the top of
				// a second index, then "==".
				if (fewerThan24Bits == 8) {
					byte b1 = data[byteIndex];
					byte low1 = (byte) (b1 & 0x3);
					byte val1 = (b1 & ~0x7F) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xC0);
					chars[charIndex++] = encodeTable[val1];
					chars[charIndex++] = encodeTable[low1 << 4];
					chars[charIndex++] = '=';
					chars[charIndex++] = '=';
				} else if (fewerThan24Bits == 16) {
					byte b1 = data[byteIndex];
					byte b2 = data[byteIndex + 1];

					byte low2 = (byte) (b2 & 0xF);
					byte low1 = (byte) (b1 & 0x3);
					byte val1 = (b1 & ~0x7F) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xC0);
					byte val2 = (b2 & ~0x7F) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xF0);
					chars[charIndex++] = encodeTable[val1];
					chars[charIndex++] = encodeTable[val2 | low1 << 4];
					chars[charIndex++] = encodeTable[low2 << 2];
					chars[charIndex++] = '=';
				}
				return new String(chars);
			}
		}
	}

	public static byte[] decode(String encoded) {
		if (encoded == null) {
			return null;
		} else {
			char[] base64Data = encoded.toCharArray();
			// Only the first len characters are meaningful after compaction.
			int len = stripWhitespace(base64Data);

			// trailing characters beyond the last full quadruple are ignored
			int numberQuadruple = len / 4;
			if (numberQuadruple == 0) {
				return new byte[0];
			} else {
				int encodedIndex = 0;
				int dataIndex = 0;

				byte[] decoded = new byte[numberQuadruple * 3];
				int i;
				// Groups before the last must hold four alphabet characters, so '=' there makes
				// the result null.
				for (i = 0; i < (numberQuadruple - 1); i++) {
					char d1, d2, d3, d4;
					if (!isBase64Char(d1 = base64Data[dataIndex++])
							|| !isBase64Char(d2 = base64Data[dataIndex++])
							|| !isBase64Char(d3 = base64Data[dataIndex++]) || !isBase64Char(d4 = base64Data[dataIndex++])) {

						return null;
					}
					int bd1 = decodeTable[d1];
					int bd2 = decodeTable[d2];
					int bd3 = decodeTable[d3];
					int bd4 = decodeTable[d4];

					decoded[encodedIndex++] = (byte) ((bd1 << 2) | (bd2 >> 4));
					decoded[encodedIndex++] = (byte) ((bd2 & 0xF) << 4 | ((bd3 >> 2) & 0xF));
					decoded[encodedIndex++] = (byte) ((bd3 << 6) | bd4);
				}

				byte[] lastData;
				char d1, d2, d3, d4;

				if (!isBase64Char(d1 = base64Data[dataIndex++])
						|| !isBase64Char(d2 = base64Data[dataIndex++])) {
					return null;
				}

				int bd1 = decodeTable[d1];
				int bd2 = decodeTable[d2];

				d3 = base64Data[dataIndex++];
				d4 = base64Data[dataIndex++];
				if (!isBase64Char(d3) || !isBase64Char(d4)) {
					// "==" carries one byte and needs the low 4 bits of the second value to be
					// zero; "TQ==" gives 19<<2 | 16>>4 = 77.
					if (isPadding(d3) && isPadding(d4)) {
						if ((bd2 & 0xF) != 0) {
							return null;
						}
						// After the loop, i is numberQuadruple - 1 and encodedIndex equals i * 3,
						// so the shorter array takes the earlier bytes first.
						lastData = new byte[i * 3 + 1];
						System.arraycopy(decoded, 0, lastData, 0, i * 3);
						lastData[encodedIndex] = (byte) (bd1 << 2 | bd2 >> 4);
						return lastData;
					} else if (isBase64Char(d3) && isPadding(d4)) {
						int bd3 = decodeTable[d3];
						if ((bd3 & 0x3) != 0) {
							return null;
						}
						lastData = new byte[i * 3 + 2];
						System.arraycopy(decoded, 0, lastData, 0, i * 3);
						lastData[encodedIndex++] = (byte) (bd1 << 2 | bd2 >> 4);
						lastData[encodedIndex++] = (byte) ((bd2 & 0xF) << 4 | bd3 >> 2 & 0xF);
						return lastData;
					} else {
						return null;
					}
				}

				int bd3 = decodeTable[d3];
				int bd4 = decodeTable[d4];

				decoded[encodedIndex++] = (byte) (bd1 << 2 | bd2 >> 4);
				decoded[encodedIndex++] = (byte) ((bd2 & 0xF) << 4 | ((bd3 >> 2) & 0xF));
				decoded[encodedIndex++] = (byte) (bd3 << 6 | bd4);

				return decoded;
			}
		}
	}

	/**
	 * Moves every character other than space, CR, LF and tab forward in order, in place, and
	 * returns the kept count; entries past that count are stale.
	 */
	private static int stripWhitespace(char[] data) {
		if (data == null) {
			return 0;
		}

		int size = data.length;
		int index = 0;
		int newSize = 0;

		while (index < size) {
			if (!isWhitespace(data[index])) {
				data[newSize++] = data[index];
			}
			index++;
		}
		return newSize;
	}

}
