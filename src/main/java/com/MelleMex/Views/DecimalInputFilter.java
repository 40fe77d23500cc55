/*
 * InputFilter that limits how many digits may follow the decimal point and turns a leading "."
 * into "0.". A keystroke that would exceed the limit is dropped, and the optional message is shown
 * as a toast.
 */
package com.MelleMex.Views;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.MelleMex.Utils.Utils;

/**
 * 保留小数位数
 */
public class DecimalInputFilter implements InputFilter
{
    private int     decimalDigits;

    private Context context;

    private String  message;

    public DecimalInputFilter(int decimalDigits, Context context, String message)
    {
        this.decimalDigits = decimalDigits;
        this.context = context;
        this.message = message;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        CharSequence str = null;
        // If the field is empty and the user types ".", the input is replaced with "0.".
        if ( dest.length() == 0 && source.equals(".") ) //如果第一位输入为.
        {
            str = "0.";
        }
        else
        {
            // The split uses a literal dot. Text without a point gives a single element, so no
            // limit applies to it.
            String[] split = dest.toString().split("\\.");
            if ( split.length > 1 )
            {
                if ( split[1].length() == decimalDigits )
                {
                    // Once the fraction is full, input is rejected only when the cursor sits after
                    // the point. For example, with 2 digits and dest "3.14": dstart 2 gives 4 - 2
                    // = 2 < 3, so it is rejected. dstart 1 (before the point) gives 3, so it is
                    // accepted.
                    if ( dest.length() - dstart < decimalDigits + 1 )
                    {
                        if ( !Utils.isBlank(message) ) Utils.showToast(message, context);
                        str = "";
                    }
                }
            }
        }
        // Returning null keeps the typed text unchanged, "" discards it, and "0." replaces it.
        return str;
    }
}
