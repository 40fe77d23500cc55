/*
 * Static helpers: money formatting, masking of names, ID, card and phone numbers, loading-dialog
 * and toast calls, opening URLs and the dialer, hiding the keyboard, chunked debug logging, blank
 * checks, and unwrapping a Context to its Activity. Several helpers depend on isBlank, which also
 * treats the text "null" as blank, and on getActivity, which can return null.
 */
package com.MelleMex.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.MelleMex.AppResources;
import com.MelleMex.loading.LoadingDialog;
import com.toast.ToastUtil;

import java.text.DecimalFormat;

public class Utils {
	
	public enum HIDE_DATA_TYPE {
		NAME,
		ID_CARD,
		ID_CARD2,
		DEBIE_AND_CREDIT, //前4合法,后4合法
		DEBIE_AND_CREDIT2, //后4合法
		PHONE
	};
	
  private static Toast toast = null;
  private static boolean debugEnabled = false;
  
  public static String formatMoney(double amt) {
    String str = null;
    try {
    	// The pattern groups thousands and always shows two decimals, so 1234567.5 becomes
    	// "1,234,567.50"; the separators follow the default locale.
    	DecimalFormat df = new DecimalFormat(",##0.00");
    	str = df.format(amt);
    } catch (Exception e) {
      Utils.logLong("formatNumberWithMarkSplit", e.toString());
      str = "0.00";
    }
    return str;
  }

  /**
   * Mask the string for the HIDE_DATA_TYPE.
   */
  public static String hideData(HIDE_DATA_TYPE type, String data) {
  	// Blank data, or data whose length fails the chosen type's check, returns this placeholder
  	// unchanged.
  	String result = "**** ****";
  	if (isBlank(data)) {
  		return result;
  	}
  	
  	switch (type) {
  	case NAME:
  		// Keeps the first and last characters around one asterisk, so "Alice" gives "A*e"; a name
  		// of one or two characters gives its first character plus "*".
  		result = data.length() > 2 ? data.substring(0, 1) + "*" + data.substring(data.length() - 1, data.length()) : data.substring(0, 1) + "*";
  		break;
  	case ID_CARD:
  		if (data.length() == 18) {
  			// An 18-character ID keeps its first 6 and last 4 characters.
  			result = data.substring(0, 6) + "**** ****" + data.substring(data.length() - 4, data.length());
  		}
  		break;
  	case ID_CARD2:
  		if (data.length() == 18) {
  			result = data.substring(0, 1) + "****************" + data.substring(data.length() - 1, data.length());
  		}
  		break;
  	case DEBIE_AND_CREDIT:
  		if (data.length() > 8) {
  			// A card number longer than 8 characters keeps its first 4 and last 4; a shorter one
  			// falls back to the placeholder.
  			result = data.substring(0, 4) + "**** ****" + data.substring(data.length() - 4, data.length());
  		}
  		break;
  	case DEBIE_AND_CREDIT2:
  		if (data.length() > 8) {
  			result = "**** **** ****" + data.substring(data.length() - 4, data.length());
  		}
  		break;
  	case PHONE:
  		if (data.length() == 11) {
  			// An 11-digit number such as 13812345678 becomes "138 **** 5678".
  			result = data.substring(0, 3) + " **** " + data.substring(data.length() - 4, data.length());
  		}
  		break;
  	}
  	return result;
  }

  public static synchronized void clearActivities() {
  	// Only dismisses the loading dialog; the overload below that takes a context shows it instead.
  	LoadingDialog.dismissLoading();
  }

  public static synchronized void clearActivities(Context context) {
  	LoadingDialog.showLoading(context, false);
  }

  public static void openUrl(Context context, String browserUrl) {
  	if (isBlank(browserUrl)) {
  		showToast(context.getResources().getString(AppResources.StringResources.browserUrlEmpty), context);
		} else {
			try {
				Intent intent = new Intent();
				intent.setData(Uri.parse(browserUrl));
				intent.setAction(Intent.ACTION_VIEW);
				// If the context doesn't unwrap to an Activity, getActivity returns null, and the
				// exception that follows is caught and shows the error toast.
				getActivity(context).startActivity(intent);
			} catch (Exception e) {
				showToast(context.getResources().getString(AppResources.StringResources.browserUrlError), context);
			}
		}
  }

	/**
	 * Check to see whether it is necessary to conceal the keyboard, and if so, do so.
	 */
	public static void hideKeyboardOnTouchOutside(MotionEvent ev, View v, Activity activity) {
		try {
			if (v != null && v instanceof EditText) {
				int[] location = {0, 0};
				v.getLocationInWindow(location);
				int left = location[0], top = location[1], right = left + v.getWidth(), bottom = top + v.getHeight();
				// The touch counts as outside when its raw point lies beyond the rectangle built
				// from getLocationInWindow plus the view's width and height.
				if (ev.getRawX() < left || ev.getRawX() > right || ev.getRawY() < top || ev.getRawY() > bottom) {
					// The touch is outside the EditText, so hide the keyboard.
					IBinder token = v.getWindowToken();
					InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

  public static synchronized void showToast(String msg, Context context) {
  	// The context argument is unused; the message goes straight to ToastUtil.
  	ToastUtil.show(msg);
  }

  public static void logLong(String tag, String msg) {
  	// Nothing is logged until setDebug(true) is called, because the flag starts false.
  	if (debugEnabled == false) {
  		return;
  	}
  	// The message is logged in 1024-character pieces, so 2500 characters come out as 1024, 1024
  	// and 452.
  	while (msg.length() > 1024) {
  		Log.d(tag, msg.substring(0, 1024));
  		msg = msg.substring(1024);
  	}
  	Log.d(tag, msg);
  }

  public static void setDebug(boolean debug) {
  	debugEnabled = debug;
  }

  public static boolean isBlank(String str) {
    boolean b = false;
    // Null, empty, the text "null" in any case, or a string of only spaces, tabs, CR and LF counts
    // as blank; other whitespace such as a form feed doesn't.
    if (str == null || "".equals(str) || "null".equalsIgnoreCase(str)) {
      b = true;
    } else {
      for (int i = 0; i < str.length(); i++) {
        char c = str.charAt(i);
        if (c != 0x20 && c != 0x09 && c != 0x0D && c != 0x0A)
          return b;
      }
      b = true;
    }
    return b;
  }

  public static Activity getActivity(Context context) {
		if (context == null) {
			return null;
		} else if (context instanceof Activity) {
			return (Activity)context;
		} else if (context instanceof ContextWrapper) {
			// Walks down the chain of ContextWrapper base contexts until it reaches an Activity; a
			// chain that ends anywhere else, such as at the application context, yields null.
			return getActivity(((ContextWrapper)context).getBaseContext());
		}
		return null;
	}

	public static void dialPhone(Context context, String phoneNumber) {
		try {
			// ACTION_DIAL opens the dialer with the number filled in but doesn't place the call;
			// if it can't be started, an error toast is shown.
			context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
		} catch (Exception e) {
			showToast(context.getResources().getString(AppResources.StringResources.callPhoneError), context);
		}
	}
}
