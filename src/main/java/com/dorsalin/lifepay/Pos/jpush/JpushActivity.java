/*
 * Shows the title and alert of the most recently opened push notification, taken from static
 * fields of JpushReceiver, in a dialog the user cannot dismiss except with its button, and closes
 * itself when that button is pressed. If either value is blank, it finishes at once without
 * showing anything.
 */
package com.dorsalin.lifepay.Pos.jpush;

import android.view.View;

import com.MelleMex.Utils.Utils;
import com.MelleMex.dialog.AlertDialogBuilder;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.R;

/**
 * 自定义消息活动
 * 这是一个空白页。弹出对话框显示推送信息，点击确定回到app。
 */
public class JpushActivity extends PosActivity {

	@Override
	protected void initLayout() {
		super.initLayout();
		// Relies on JpushReceiver having stored both fields before it started this activity.
		if(!Utils.isBlank(JpushReceiver.notificationTitle) && !Utils.isBlank(JpushReceiver.notificationAlert))
			showMessageDialog();
		else
			finish();
	}

	private void showMessageDialog(){
		new AlertDialogBuilder(activity)
				.setCancelable(false, false)
				.setTitle(JpushReceiver.notificationTitle)
				.setMessage(JpushReceiver.notificationAlert)
				.setConfirmButtonColor(getResources().getString(R.string.iknow),
						R.color.essentialColor,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								finish();
							}
						})
				.show();
	}
}
