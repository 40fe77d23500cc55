/*
 * Compound view that lays out six password boxes, an amount row, a title, confirm and cancel
 * controls and a virtual keypad, and fills the boxes from keypad taps. filledCount, starting at
 * -1, is the index of the last filled box. Digit keys advance it and write into the next box; the
 * delete key clears the current box and steps back. Each box is a text view that holds the digit,
 * plus an image view shown in its place once filled, so getPassword reads the hidden text views.
 * Tapping any box shows the keypad again, and PasswordPopupWindow reaches the inner views through
 * the getters.
 */
package com.dorsalin.passwordkeyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Six-digit password input view with a virtual keyboard
 */
public class PasswordView extends RelativeLayout {
    /**
     * Stays between -1 (no digit) and 5 (all six boxes filled): increments happen only below 5 and
     * decrements only from 0 upward.
     */
    private int filledCount = -1;
    Context context;
    private View contentView, amountLayout;
    private ImageView cancelImage;
    private TextView[] passwordTextViews;
    private ImageView[] passwordImageViews;
    private TextView amountValue;
    private GridView keyGrid;
    private ArrayList<Map<String, String>> keyItems;
    private VirtualKeyboardView keyboardView;
    private Button confirmButton;
    private TextView popupTitle;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated without a parent; it is added as a child at the end of the constructor, after
        // all lookups.
        View view = View.inflate(context, R.layout.layout_popup_bottom, null);
        contentView = view.findViewById(R.id.linear_pass);
        keyboardView = (VirtualKeyboardView) view.findViewById(R.id.virtualKeyboardView);
        cancelImage = (ImageView) view.findViewById(R.id.img_cancel);
        amountLayout = view.findViewById(R.id.amount_layout);
        amountValue = (TextView) view.findViewById(R.id.tv_amount_value);
        // The grid comes from the keyboard view, so the keyboard must be found first.
        keyGrid = keyboardView.getGridView();
        popupTitle = (TextView) view.findViewById(R.id.PopuTitle);
        confirmButton = (Button) view.findViewById(R.id.PopEnterConfirm);

        // initKeys must come before setupKeyboard, whose adapter is built on keyItems; bindViews
        // fills the box arrays that the key handler writes to.
        initKeys();
        bindViews(view);
        setupKeyboard();

        addView(view);
    }

    public TextView getAmount_value() {
        return amountValue;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Returns the row that the popup hides or shows depending on whether an amount is given.
     */
    public View getAmouont_layout() {
        return amountLayout;
    }

    /**
     * bind view
     */
    private void bindViews(View view) {
        // Password display
        passwordTextViews = new TextView[6];
        passwordImageViews = new ImageView[6];
        // Index i in both arrays is the same box: the text view holds the digit, and the image
        // view is shown in its place.
        passwordTextViews[0] = (TextView) view.findViewById(R.id.tv_pass1);
        passwordTextViews[1] = (TextView) view.findViewById(R.id.tv_pass2);
        passwordTextViews[2] = (TextView) view.findViewById(R.id.tv_pass3);
        passwordTextViews[3] = (TextView) view.findViewById(R.id.tv_pass4);
        passwordTextViews[4] = (TextView) view.findViewById(R.id.tv_pass5);
        passwordTextViews[5] = (TextView) view.findViewById(R.id.tv_pass6);
        passwordImageViews[0] = (ImageView) view.findViewById(R.id.img_pass1);
        passwordImageViews[1] = (ImageView) view.findViewById(R.id.img_pass2);
        passwordImageViews[2] = (ImageView) view.findViewById(R.id.img_pass3);
        passwordImageViews[3] = (ImageView) view.findViewById(R.id.img_pass4);
        passwordImageViews[4] = (ImageView) view.findViewById(R.id.img_pass5);
        passwordImageViews[5] = (ImageView) view.findViewById(R.id.img_pass6);
        // Every box, text or image, shows the keypad on tap, undoing the popup's hide button.
        passwordTextViews[0].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        });
        passwordTextViews[1].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        });
        passwordTextViews[2].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        });
        passwordTextViews[3].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        });
        passwordTextViews[4].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        });
        passwordTextViews[5].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        });
        passwordImageViews[0].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        });
        passwordImageViews[1].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        });
        passwordImageViews[2].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        });
        passwordImageViews[3].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        });
        passwordImageViews[4].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        });
        passwordImageViews[5].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyboardView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initKeys() {
        keyItems = new ArrayList<Map<String, String>>();
        // Builds 12 keys in grid order. i from 1 to 9 gives labels "1" to "9" at positions 0 to 8.
        // i 10 gives a blank at position 9, i 11 gives "0" at position 10, and i 12 gives a blank
        // at position 11, where KeyboardAdapter draws the delete image.
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", "");
            } else if (i == 11) {
                map.put("name", String.valueOf(0));
            } else if (i == 12) {
                map.put("name", "");
            }
            keyItems.add(map);
        }
    }

    /**
     * Sets up the keyboard grid and handles its key clicks
     */
    private void setupKeyboard() {
        // The adapter renders keyItems, and click positions index the same list.
        KeyboardAdapter keyboardAdapter = new KeyboardAdapter(context, keyItems);
        keyGrid.setAdapter(keyboardAdapter);
        keyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 8 and 10 are digit keys; position 9 falls to the else branch and
                // does nothing there.
                if (position < 11 && position != 9) {
                    // For example, from -1, tapping position 6 ("7") makes filledCount 0 and
                    // writes "7" into box 0. Once filledCount reaches 5, further digits are
                    // ignored.
                    if (filledCount >= -1 && filledCount < 5) {
                        filledCount++;
                        passwordTextViews[filledCount].setText(keyItems.get(position).get("name"));
                        // The digit stays in the hidden text view, where getPassword and the
                        // finish watcher read it.
                        passwordTextViews[filledCount].setVisibility(View.GONE);
                        passwordImageViews[filledCount].setVisibility(View.VISIBLE);
                    }
                } else {
                    if (position == 11) {
                        // Same as filledCount >= 0, so delete needs at least one filled box. For
                        // example, at 2, box 2 is cleared and shown again, and filledCount becomes
                        // 1.
                        if (filledCount - 1 >= -1) {
                            passwordTextViews[filledCount].setText("");
                            passwordTextViews[filledCount].setVisibility(View.VISIBLE);
                            passwordImageViews[filledCount].setVisibility(View.GONE);
                            filledCount--;
                        }
                    }
                }
            }
        });
    }

    /**
     * Calls back with the whole password once the last digit has been entered
     */
    public void setOnFinishInput(final OnInputFinishListener onInputFinishListener) {
        // Only the sixth box is watched, since it gets text only when the last digit is entered.
        // Each call adds another watcher, and earlier ones stay attached.
        passwordTextViews[5].addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length 1 means a digit was just written. The delete key sets the text to empty,
                // which has length 0 and does not fire.
                if (s.toString().length() == 1) {
                    String strPassword = "";
                    // Joins the trimmed text of all six boxes, giving for example "123456".
                    for (int i = 0; i < 6; i++) {
                        strPassword += passwordTextViews[i].getText().toString().trim();
                    }
                    onInputFinishListener.onInputFinished(strPassword);
                }
            }
        });

    }

    // Get the password value
    public String getPassword() {
        // Concatenates the six boxes in order. Empty boxes add nothing, so three filled digits
        // give a 3-character string.
        String strPassword = "";
        for (int i = 0; i < 6; i++) {
            strPassword += passwordTextViews[i].getText().toString().trim();
        }
        return strPassword;
    }

    // Gets the keyboard
    public VirtualKeyboardView getVirtualKeyboardView() {
        return keyboardView;
    }

    // Gets the cancel button
    public ImageView getImgCancel() {
        return cancelImage;
    }

    // Gets the popup title
    public TextView getPopupTitle() {
        return popupTitle;
    }

    // Get the confirm button
    public Button getConfirmButton() {
        return confirmButton;
    }
}
