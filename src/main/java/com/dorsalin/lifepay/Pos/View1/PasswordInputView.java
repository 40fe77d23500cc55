/*
 * An EditText with a numeric keyboard and a six-character cap that reports the code once its
 * length reaches six. The length filter and the watcher share CODE_LENGTH. The listener therefore
 * fires on every edit that leaves exactly six characters, such as typing the sixth digit or
 * pasting a full code, and fires again if a digit is deleted and retyped.
 */
package com.dorsalin.lifepay.Pos.View1;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Box for a 6-digit SMS code; calls the listener once all digits are in.
 */
public class PasswordInputView extends EditText {
    private static final int CODE_LENGTH = 6;
    private InputListener inputListener;

    public interface InputListener {
        void onCodeComplete(String code);
    }

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, a completed code is dropped; setting a listener later does
                // not replay it.
                if (s.length() == CODE_LENGTH && inputListener != null) {
                    inputListener.onCodeComplete(s.toString());
                }
            }
        });
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }
}
