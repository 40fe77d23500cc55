/*
 * Handles JPush broadcast intents by dispatching on the intent's action string. Most actions are
 * only logged. The notification-opened action stores the notification's title and alert text in
 * public static fields and then starts JpushActivity, which reads those fields to display them.
 * Each opened notification overwrites the fields, so they hold only the latest one.
 */
package com.dorsalin.lifepay.Pos.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.MelleMex.Utils.Utils;

/**
 * 自定义接受器
 */
public class JpushReceiver extends BroadcastReceiver {
	/**
	 * Written only in the NOTIFICATION_OPENED branch and read by JpushActivity when it lays itself
	 * out.
	 */
	public static String notificationTitle; /*  收到的通知的标题  */
	public static String notificationAlert; /*  收到的通知的内容  */

	@Override
	public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Utils.logLong("JpushReceiver", "[JpushReceiver] onReceive - " + intent.getAction());
        
        if("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Utils.logLong("JpushReceiver", "[JpushReceiver] 接收Registration Id : " + regId);
        }
        else if("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
        	Utils.logLong("JpushReceiver", "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
        }
        else if("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
        	Utils.logLong("JpushReceiver", "[JpushReceiver] 接收到推送下来的通知");
            
	    	int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        	Utils.logLong("JpushReceiver", "[JpushReceiver] 接收到推送下来的通知的ID: " + notifactionId + "==" +
        	        bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE") + "==" +
        			bundle.getString("cn.jpush.android.ALERT"));
        }
        else if("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Utils.logLong("JpushReceiver", "[JpushReceiver] 用户点击打开了通知");
            // Both fields are assigned before the activity is started, because its initLayout
            // reads them as soon as it is created.
            notificationTitle = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            notificationAlert = bundle.getString("cn.jpush.android.ALERT");
            /*  开启自定义的Activity  */
    		Intent intentActivity = new Intent(context, JpushActivity.class);
    		// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity and
    		// cannot start one into an existing task.
    		intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);			//  新任务中启动，清除其上的Activity
    		context.startActivity(intentActivity);
        }
        else if("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Utils.logLong("JpushReceiver", "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        }

        else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Treated as disconnected when the extra is absent, because the default passed is
            // false.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Utils.logLong("JpushReceiver", "[JpushReceiver]" + intent.getAction() + " connected state change to "+connected);	// 连接状态改变
		} else {
            Utils.logLong("JpushReceiver", "[JpushReceiver] Unhandled intent - " + intent.getAction());	//	其他
		}
	}
}
