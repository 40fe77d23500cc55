/*
 * Shows the phone-number step shared by the registration and forgot-password flows, with texts and
 * the next action set by the inputType extra. The phone validator reports through onResult, which
 * stores phoneValid and restyles the next button. For registration the next button goes straight
 * to InputPassVerifyActivity with the number. For a forgotten password it sends an account-info
 * request through httpRequest, and PhoneHandler opens InputGetCodeActivity once the reply parses.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.Pos.Enum.TextChangedType;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.callback.ResultCallback;
import com.dorsalin.lifepay.Pos.codec.InputValidator;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityInputPhoneBinding;

import java.util.Map;

public class InputPhoneActivity extends PosActivity implements View.OnClickListener,
		ResultCallback {
	/**
	 * 从上个页面传递过来的标识
	 */
	private String inputType;
	private ActivityInputPhoneBinding binding;
	private boolean phoneValid;

	@Override
	protected void initLayout() {
		super.initLayout();
		binding = (ActivityInputPhoneBinding) DataBindingUtil.setContentView(activity, R.layout.activity_input_phone);

		if (getIntent() == null) {
			finishOnNullExtra();
			return;
		}
		inputType = getIntent().getStringExtra("inputType");
		// Without a usable inputType the screen closes before any listener or handler is attached.
		if (Utils.isBlank(inputType)) {
			finishOnNullExtra();
			return;
		}

		binding.viewTitle.titleLeft.setOnClickListener(this);
		binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
		InputValidator.addValidator(binding.inputPhoneEdit,
				TextChangedType.NAME_PHONE, this);
		if (inputType.equals("inputTypeRegist")) {
			binding.inputPhoneWelcome.setText(getResources().getString(
					R.string.welcome)
					+ getResources().getString(R.string.appName));

			// The two protocol strings are joined and only the second part is coloured. The span
			// starts at the first part's length and ends at the total length, so parts of 6 and 4
			// characters give a span over characters 6 to 10.
			SpannableString strProtocol = new SpannableString(getResources()
					.getString(R.string.inputPhoneProtocol1)
					+ getResources().getString(R.string.inputPhoneProtocol2));
			strProtocol
					.setSpan(
							new ForegroundColorSpan(getResources().getColor(
									R.color.essentialColor)),
							getResources().getString(
									R.string.inputPhoneProtocol1).length(),
							(getResources().getString(
									R.string.inputPhoneProtocol1) + getResources()
									.getString(R.string.inputPhoneProtocol2))
									.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			binding.inputPhoneProtocol.setText(strProtocol);
			binding.inputPhoneProtocol.setVisibility(View.VISIBLE);
			// The protocol text is clickable only in the registration flow.
			binding.inputPhoneProtocol.setOnClickListener(this);

			binding.inputPhoneNext.setText(getResources().getString(
					R.string.next));
		} else if (inputType.equals("inputTypeForget")) {
			binding.inputPhoneWelcome.setText(getResources().getString(
					R.string.inputPhoneForget));
			// INVISIBLE rather than GONE, so the hidden protocol text still keeps its space in the
			// layout.
			binding.inputPhoneProtocol.setVisibility(View.INVISIBLE);
			binding.inputPhoneNext.setText(getResources().getString(
					R.string.inputPhoneGetCode));
		}
		binding.inputPhoneNext.setOnClickListener(this);
		httpRequest.setHandler(new PhoneHandler());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.TitleLeft:
				finish();
				break;
			case R.id.inputPhoneNext:
				// The agreement checkbox is checked before anything else in both flows, so an
				// unticked box also blocks the forgot-password request.
				if (!binding.checkbox.isChecked()) {
					Utils.showToast(getResources().getString(R.string.please_agree), activity);
					break;
				}

				if (phoneValid) {
					// Registration sends no request at this step; the number is only passed on to
					// the password screen.
					if (inputType.equals("inputTypeRegist")) {
						Intent intent0 = new Intent(activity, InputPassVerifyActivity.class);
						intent0.putExtra("inputType", inputType);
						intent0.putExtra("PhoneNumber",
								binding.inputPhoneEdit.getText().toString());
						startActivity(intent0);
					} else if (inputType.equals("inputTypeForget")) {
						// The press is ignored while isClickBusy reports true.
						if (!PosUtils.isClickBusy((Context) activity)) {// 获取验证码
							PosApi.getInstance().requestAccountInfo(httpRequest,
									binding.inputPhoneEdit.getText().toString());
						}
					}
				} else {
					Utils.showToast(getResources().getString(R.string.phoneHint),
							activity);
				}
				break;
			case R.id.inputPhoneProtocol:// 打开用户协议
				// The link is the H5 domain string with the protocol path appended.
				PosUtils.openH5(activity, getResources().getString(
						R.string.lifePayH5Domain)
						+ getResources().getString(R.string.protocol));
				break;
			default:
				break;
		}
	}

	@Override
	public void onResult(int id, Boolean result) {
		switch (id) {
			case R.id.inputPhoneEdit:
				phoneValid = result;
				setButtonStyle(binding.inputPhoneNext, phoneValid);
				break;
			default:
				break;
		}
	}

	private class PhoneHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The forgot-flow reply is parsed as forgotSmsCodeGet, and a null result leaves
				// the user here. The number sent on is read from the field again, so it is
				// whatever the field holds when the reply arrives.
				case 273:
					Map<String, Object> loginResultMap = PosApi.getInstance()
							.parseResponse(ApiMethods.forgotSmsCodeGet,
									msg.obj.toString(), true, activity);

					if (loginResultMap != null) {
						Utils.showToast(
								getResources().getString(R.string.smsCodeSend),
								activity);

						Intent intent3 = new Intent(activity,
								InputGetCodeActivity.class);
						intent3.putExtra("inputType", inputType);
						intent3.putExtra("PhoneNumber",
								binding.inputPhoneEdit.getText().toString());
						startActivity(intent3);
					}
					break;
			}
		}
	}
}
