package com.MelleMex.Utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * A count-down component based on TextView.
 */

public class CountdownTextView {

	/**
	 * Context used to find the hosting activity.
	 */
	private Context context = null;
	
	/**
	 * Target  TextView component.
	 */
	private TextView textView = null;
	
	/**
	 * Countdown timer.
	 */
	private CountDownTimer timer = null;
	
	/**
	 * Duration of the countdown.
	 */
	private int durationMillis;
	
	/**
	 * Text shown when idle.
	 */
	private String idleText = null;

	/**
	 * Color of count-down period.
	 */
	private int countingColor;
	
	/**
	 * Color of idle.
	 */
	private int idleColor;
	
	/**
	 * Tick listener.
	 */
	private TickListener listener = null;
	
	/**
	 * Suffix of countdown text. If it is empty, there is no suffix.
	 */
	private String suffix = null;

	/**
	 * Color of countdown text's suffix.
	 */
	private int suffixColor;
	
	/**
	 * Number of characters after the seconds that also get the counting color.
	 */
	private int suffixOffset;

	public CountdownTextView(Context context, TextView textView, int durationMillis, int suffixColor, int suffixOffset, String suffix, int countingColor, int idleColor, String idleText) {
		this.context = context;
		this.textView = textView;
		this.durationMillis = durationMillis;
		this.suffixColor = suffixColor;
		this.suffixOffset = suffixOffset;
		this.suffix = suffix;
		this.countingColor = countingColor;
		this.idleColor = idleColor;
		this.idleText = idleText;
		
		initTimer();
	}	
	
	/**
	 * Leaves suffix null, so ticks always use the plain "Ns" text.
	 */
	public CountdownTextView(Context context, TextView textView, int durationMillis, int countingColor, int idleColor, String idleText) {
		this.context = context;
		this.textView = textView;
		this.durationMillis = durationMillis;
		this.countingColor = countingColor;
		this.idleColor = idleColor;
		this.idleText = idleText;
		
		initTimer();
	}

	private void initTimer() {
		timer = new CountDownTimer(durationMillis, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// A blank suffix (null, empty or "null") falls back to plain "Ns" text in the
				// counting color.
				if (Utils.isBlank(suffix) == true) {
					textView.setTextColor(countingColor);
					// Integer division drops the fraction: 59,400 ms left shows "59s".
					textView.setText(millisUntilFinished / 1000 + "s");
				} else {
					// The whole text takes suffixColor first; the span below overrides the leading
					// part.
					textView.setTextColor(suffixColor);
					SpannableString spannableString = new SpannableString((millisUntilFinished / 1000) + suffix);					
					// The counting color covers the seconds digits plus suffixOffset characters: 9
					// with suffix "s left" and offset 1 colors "9s". The end must not pass the
					// text length, or setSpan throws.
					spannableString.setSpan(new ForegroundColorSpan(countingColor), 0, String.valueOf(millisUntilFinished / 1000).length() + suffixOffset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					textView.setText(spannableString);
				}
				
				if (listener != null) {
					listener.onTick2(millisUntilFinished);
				}
			}
			
			@Override
			public void onFinish() {
				reset();
			}
		};
	}
	
	/**
	 * Start countdown.
	 */
	public void start() {
		// Precondition: context must lead to an Activity through getActivity.
		if (context == null || Utils.getActivity(context).isFinishing() == true || timer == null) {
			return;
		}
		// Not clickable while counting; reset makes it clickable again.
		textView.setClickable(false);
		timer.start();
	}
	
	public void setListener(TickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Reset.
	 * This method will be called automatically when count down finished.
	 * If you want to reset the CountdownTextView, you could call it directly.
	 */
	public void reset() {
		if (timer != null) {
			// Cancelling first stops pending ticks, so a manual reset is not overwritten by a
			// later tick.
			timer.cancel();
		}
		if (context == null || Utils.getActivity(context).isFinishing() == true) {
			return;
		}
		textView.setClickable(true);
		textView.setTextColor(idleColor);
		textView.setText(idleText);
	}
	
	public interface TickListener {
		/**
		 * The count-down is executed.
		 */
		void onTick2(long millisUntilFinished);
	}
}
