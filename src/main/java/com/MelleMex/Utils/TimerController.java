/*
 * Wraps a CountDownTimer with one-second ticks that calls the listener's onTimeout when the full
 * time elapses, unless cancel ran first. The isCancel flag is static, so calling start or cancel
 * on one instance changes it for every instance.
 */
package com.MelleMex.Utils;

import android.os.CountDownTimer;

public class TimerController {
	
  private CountDownTimer mDownTimer;
	
  private static boolean isCancel = false; //是否取消了子线程
  
  private TimerListener timerListener;
  
  public TimerController(TimerListener timerListener, long millis) {
  	this.timerListener = timerListener;
  	initTimer(millis);
  }

  private void initTimer(long millis) {
		mDownTimer = new CountDownTimer(millis, 1000) { //实例化倒计时,第一个参数为总时间,第二个参数为时间间隔
			
			@Override
			public void onTick(long millisUntilFinished) { //计数过程
				
				Utils.logLong("CountDownTimerListener", millisUntilFinished + "===");
				
			}
			
			@Override
			public void onFinish() {   //计数结束时调用
				Utils.logLong("CountDownTimerListener", isCancel + "==");
				if (isCancel == false) {
					timerListener.onTimeout();
				}
			}
		};
  }
  
	public void cancel() {
		Utils.logLong("CountDownTimerListener", "调用了cacel===" + mDownTimer);
		isCancel = true;
		if (mDownTimer != null) {
			// onFinish runs directly while isCancel is true, so it only logs; cancel then stops
			// the pending countdown.
			mDownTimer.onFinish();
			mDownTimer.cancel();
		}
	}
	
	public void start() {
		Utils.logLong("CountDownTimerListener", "调用了start===" + mDownTimer);
		// Clearing the flag before starting lets a restarted timer report its timeout again.
		isCancel = false;
		if (mDownTimer != null) {
			mDownTimer.start();
		}
	}
		
	public interface TimerListener {
		/**
		 * 计数结束时调用
		 */
		void onTimeout();
	}
}
