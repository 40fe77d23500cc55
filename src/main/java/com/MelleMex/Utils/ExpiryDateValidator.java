package com.MelleMex.Utils;

/**
 * 有效日期格式校验
 */

public class ExpiryDateValidator {
	
	/**
	 * Is it a valid expiry value?
	 */
	public static boolean isValidExpiry(String expiry) {
		if (Utils.isBlank(expiry)) {
			return false;
		}
		// MMYY form, month 01 to 12 then two year digits: "0927" passes, "1327" and "927" fail.
		return expiry.matches("^((0[1-9])|(1[0-2]))\\d{2}$");
	}
}
