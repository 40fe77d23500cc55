/*
 * Turns a string of PIN digits into a 52-character uppercase hex string of 26 bytes. The bytes are
 * a freshly shuffled table of the digits 0-9, then the PIN length, then each PIN digit replaced by
 * its position in that table, with 0xFF filling the rest. The table is drawn again on every call,
 * so the same PIN gives different output each time.
 */
package com.welvevia.method;

import java.util.Arrays;
import java.security.SecureRandom;
import java.util.Random;

/**
 * PIN (Personal Identification Number) encryption helper
 */
public class PinEncryptor {
    /**
     * Each digit is drawn once: pick a random slot among the first 10-i, take its digit, then move
     * the last unused digit into that slot. This yields a uniform permutation of '0'..'9' from
     * SecureRandom.
     */
    private static byte[] randomDigits() {
        byte[] digits = {'0','1', '2' ,'3', '4', '5', '6', '7', '8', '9'};
        byte[] randoms = new byte[digits.length];
        Random r = new SecureRandom();
        // 打乱字节
        for (int i = 0; i < digits.length; i++) {
            int index = r.nextInt(digits.length - i);
            randoms[i] =(digits[index]);
            digits[index] = digits[digits.length-1-i];
        }
        return randoms;
    }

    private static String toHex(byte[] bytes) {
        if (bytes == null) return null;
        StringBuffer sb = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns negative bytes such as (byte)0xFF into 255, so they print as
            // FF; values below 16 get a leading 0.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }
    private static int indexOf(byte[] bytes, byte b) {
        int index = 0;
        for (index = 0; index < bytes.length; index++) {
            if (bytes[index] == b) break;
        }
        return index;
    }

    public static String encryptPin(String pin) {
        byte[] data = new byte[26];

        Arrays.fill(data, (byte) (0xFF));
        int pinSize = pin.length();
        // The length is written as two ASCII characters: a 6-digit PIN gives (0+48, 6+48), which
        // is '0','6'.
        byte[] pinSizeB = new byte[]{(byte) ((pinSize >> 8) + 48), (byte) ((pinSize & 0xff) + 48)};
        byte[] randomArr = randomDigits();

        System.arraycopy(randomArr, 0, data, 0, randomArr.length);
        System.out.println("----------");
        System.arraycopy(pinSizeB, 0, data, randomArr.length, pinSizeB.length);

        // PIN digits start at offset 12, which leaves 14 bytes. A longer PIN runs past the array
        // and throws ArrayIndexOutOfBoundsException, and a non-digit character makes parseInt
        // throw.
        int previousOffset = randomArr.length + pinSizeB.length;
        for (int i = 0; i < pin.length(); i++) {
            byte num = (byte) (Integer.parseInt(pin.substring(i, i + 1)) + 48);
            // Example: with the table 3,7,1,0,... the PIN digit 1 sits at index 2 and is written
            // as '2'; every digit is in the table, so indexOf always finds it.
            byte index = (byte) (indexOf(randomArr, num) + 48);
            data[previousOffset + i] = index;
        }


        return toHex(data);
    }
}
