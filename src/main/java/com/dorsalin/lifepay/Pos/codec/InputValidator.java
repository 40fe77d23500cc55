/*
 * Attaches a watcher that, after every edit, removes spaces from the text, checks it against the
 * rule for its TextChangedType, and reports the field's view id with the result, so one callback
 * can track several fields.
 */
package com.dorsalin.lifepay.Pos.codec;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.MelleMex.Utils.ExpiryDateValidator;
import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.Pos.Enum.TextChangedType;
import com.dorsalin.lifepay.Pos.callback.ResultCallback;

/**
 * 输入框校验: 每次文字变化后按类型校验, 回调 callback.onResult(输入框id, 是否有效)
 */
public class InputValidator {

    public static void addValidator(final EditText editText, final TextChangedType type, final ResultCallback callback) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                callback.onResult(editText.getId(), isValid(type, s.toString()));
            }
        });
    }

    public static boolean isValid(TextChangedType type, String text) {
        // Removing spaces lets grouped input pass; for example, 6222 0000 1111 2222 is checked as
        // 16 digits. Null counts as empty.
        String value = text == null ? "" : text.replace(" ", "");
        switch (type) {
            case NAME_PHONE://11位手机号
                return value.matches("^1\\d{10}$");
            case PASSWORD://6-20位
                // Only the length is checked; any characters are allowed.
                return value.length() >= 6 && value.length() <= 20;
            case IDCARD://18位身份证号(末位可为X)或15位
                return value.matches("^(\\d{17}[\\dXx]|\\d{15})$");
            case BANK_CARD_DATE://MMYY
                return ExpiryDateValidator.isValidExpiry(value);
            case BANK_CARD_CVN2:
                return value.matches("^\\d{3}$");
            case BANK_CARD_NUM:
                // Accepts 12 to 19 digits; there is no checksum test.
                return value.matches("^\\d{12,19}$");
            case VALUES://非空
            default:
                // VALUES and any type not listed above fall back to a non-blank check.
                return !Utils.isBlank(value);
        }
    }
}
