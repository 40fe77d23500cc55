/*
 * Checks a typed money amount against bounds and format rules. It shows a toast for the first rule
 * broken and returns false, or returns true when all rules pass. The checks run in this order:
 * blank, minimum, maximum, integer digits, then decimal format and decimal digits. A zero or
 * negative limit or bound skips its check. integerPartTooLong and decimalPartTooLong count
 * characters on either side of the dot.
 */
package com.MelleMex.money;

import android.content.Context;

import com.MelleMex.AppResources;
import com.MelleMex.Utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyValidator {
    /**
     * Any exception is swallowed and yields false with no toast, for example a non-numeric amount
     * reaching new BigDecimal when min or max is positive.
     */
    public static boolean validateAmount(Context context, String amount, int intLimit,
        int decimalLimit, double min, double max) {
        boolean flag = false;

        try {
            if (Utils.isBlank(amount)) {
                Utils.showToast(context.getResources().getString(
                    AppResources.StringResources.MoneyEmpty), context);
            } else {
                if (min > 0) {
                    BigDecimal amountBig = new BigDecimal(amount);
                    BigDecimal minBig = BigDecimal.valueOf(min);

                    // The BigDecimal subtraction avoids float error: "9.99" against min 10 gives
                    // -0.01, which is below zero, so the amount is rejected.
                    if (amountBig.subtract(minBig).doubleValue() < 0) {
                        // The limit is shown rounded half-up to two places, so a min of 5 appears
                        // as 5.00.
                        Utils.showToast(context.getResources().getString(
                            AppResources.StringResources.MoneyMin)
                            + new BigDecimal(min).setScale(2, RoundingMode.HALF_UP).toString()
                            + context.getResources().getString(
                            AppResources.StringResources.MoneyUtils), context);

                        return flag;
                    }
                }

                if (max > 0) {
                    BigDecimal amountBig = new BigDecimal(amount);
                    BigDecimal maxBig = BigDecimal.valueOf(max);

                    if (amountBig.subtract(maxBig).doubleValue() > 0) {
                        Utils.showToast(context.getResources().getString(
                            AppResources.StringResources.MoneyMax)
                            + new BigDecimal(max).setScale(2, RoundingMode.HALF_UP).toString()
                            + context.getResources().getString(
                            AppResources.StringResources.MoneyUtils), context);

                        return flag;
                    }
                }

                if (intLimit > 0) {
                    if (integerPartTooLong(amount, intLimit)) {
                        Utils.showToast(context.getResources().getString(
                            AppResources.StringResources.PointBeforeDigits) + intLimit + "位", context);

                        return flag;
                    }
                }

                // An amount with a dot is rejected if it ends in the dot or in a trailing 0 ("1.",
                // "1.50"), starts with "00", starts with the dot, or holds more than one dot. Only
                // after these checks are decimal digits counted.
                if (-1 != amount.indexOf(".")) {
                    if (((amount.indexOf(".") == (amount.length() - 1)) || ((amount.substring(
                        amount.length() - 1)).equals("0")))) {
                        Utils.showToast(context.getResources().getString(
                            AppResources.StringResources.MoneyFormat), context);

                        return flag;
                    } else if (("0".equals(amount.substring(0, 1)))
                        && ("0".equals(amount.substring(1, 2)))) {
                        Utils.showToast(context.getResources().getString(
                            AppResources.StringResources.MoneyFormat), context);

                        return flag;
                    } else if ((0 == amount.indexOf("."))
                        || ((amount.indexOf(".") != amount.lastIndexOf(".")))) {
                        Utils.showToast(context.getResources().getString(
                            AppResources.StringResources.MoneyFormat), context);

                        return flag;
                    } else {
                        if (decimalLimit > 0) {
                            if (decimalPartTooLong(amount, decimalLimit)) {
                                Utils.showToast(context.getResources().getString(
                                    AppResources.StringResources.MoneyFormatDigits) + decimalLimit
                                    + "位", context);

                                return flag;
                            }
                        }
                    }
                } else {
                    // A whole number may not begin with 0, so "05" and "0" alike are rejected.
                    if (0 == amount.indexOf("0")) {
                        Utils.showToast(context.getResources().getString(
                            AppResources.StringResources.MoneyFormat), context);

                        return flag;
                    }
                }

                flag = true;
            }
        } catch (Exception ex) {
        }

        return flag;
    }

    /**
     * Counts the characters before the dot, or the whole length when there is no dot. For example,
     * "1234.5" with intLimit 3 has its dot at index 4, and 4 > 3, so it is too long. Signs or
     * other characters count here too.
     */
    public static boolean integerPartTooLong(String amount, int intLimit) {
        boolean flag = false;

        if (-1 != amount.indexOf(".")) {
            if (amount.indexOf(".") > intLimit) {
                flag = true;
            }
        } else {
            if (amount.length() > intLimit) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * The decimal digit count is length - 1 - dot index: "1.234" gives 5 - 1 - 1 = 3, too long for
     * a limit of 2. Without a dot the result is false.
     */
    public static boolean decimalPartTooLong(String amount, int decimalLimit) {
        boolean flag = false;

        if (-1 != amount.indexOf(".")) {
            if ((amount.length() - 1 - amount.indexOf(".")) > decimalLimit) {
                flag = true;
            }
        }

        return flag;
    }
}
