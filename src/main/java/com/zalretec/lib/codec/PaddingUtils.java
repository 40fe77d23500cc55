/*
 * Formats a string's length, not its content, as decimal digits left-padded with zeros to n
 * places: "abcde" with n 4 gives "0005", null gives "", and digits already n or longer are
 * returned as is.
 */
package com.zalretec.lib.codec;

import android.annotation.SuppressLint;

@SuppressLint(value = {"DefaultLocale", "unused"})
public class PaddingUtils {
    public static String padLeft(String raw, int n) {
        if (raw == null)
            return "";
        StringBuilder sguid = new StringBuilder("" + raw.length());
        if (n > sguid.length()) {
            int i = sguid.length();
            for (int j = 0; j < n - i; j++) {
                sguid.insert(0, "0");
            }
        }
        return sguid.toString();
    }
}
