/*
 * Lets the user choose and confirm a password, for either registration or a forgotten password,
 * with the flow chosen by the inputType extra. initLayout reads the extras and attaches a
 * validator to each password field, and the validators report back through onResult. onResult
 * keeps two validity flags and restyles the button. A button press sends a register or a reset
 * request through the shared httpRequest, and the reply arrives in PassVerifyHandler. A register
 * reply moves on to InputGetCodeActivity with the password; a reset reply closes the login-related
 * screens and opens a fresh LoginActivity.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.MelleMex.Utils.ActivityStack;
import com.MelleMex.Utils.Utils;
import com.dorsalin.lifepay.Pos.Enum.TextChangedType;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.callback.ResultCallback;
import com.dorsalin.lifepay.Pos.codec.InputValidator;
import com.dorsalin.lifepay.Pos.codec.LoginAccountDb;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivitySetPassBinding;

import java.util.Map;

public class InputPassVerifyActivity extends PosActivity implements View.OnClickListener, ResultCallback {
	/**
	 * 从上个页面传递过来的标识(使用哪种验证)
	 */
	private String inputType;
	/**
	 * 手机验证码
	 */
	private String phoneCode;
	/**
	 * 手机号
	 */
	private String phoneNumber;

	/**
	 * Set only by onResult from the two password validators; both must be true before the button
	 * sends anything.
	 */
	private boolean passwordValid, repeatValid;

	private ActivitySetPassBinding binding;

	@Override
	protected void initLayout() {
		super.initLayout();
		binding = (ActivitySetPassBinding) DataBindingUtil.setContentView(activity, R.layout.activity_set_pass);

		if (getIntent() == null) {
			finishOnNullExtra();
			return;
		}
		inputType = getIntent().getStringExtra("inputType");
		phoneNumber = getIntent().getStringExtra("PhoneNumber");
		// Both inputType and PhoneNumber are required; if either is blank the screen closes before
		// any listener or handler is attached.
		if (Utils.isBlank(inputType) || Utils.isBlank(phoneNumber)) {
			finishOnNullExtra();
			return;
		}
		// The SMS code is read without the blank check because only the forgot-password branch
		// below needs it.
		phoneCode = getIntent().getStringExtra("PhoneNumberCode");

		binding.viewTitle.titleLeft.setOnClickListener(this);
		binding.viewTitle.titleLeftView.setBackgroundResource(R.mipmap.back);
		InputValidator.addValidator(binding.setPassEdite1, TextChangedType.PASSWORD, this);
		InputValidator.addValidator(binding.setPassEdite2, TextChangedType.PASSWORD, this);

		// Only these two literal values are handled; any other inputType keeps the layout's
		// default texts, and onClick then sends nothing.
		if (inputType.equals("inputTypeRegist")) {
			binding.setPassTitle1.setText(getResources().getString(R.string.passwordTitle1));
			binding.setPassBtn.setText(getResources().getString(R.string.inputPhoneGetCode));
		} else if (inputType.equals("inputTypeForget")) {
			binding.setPassTitle1.setText(getResources().getString(R.string.passwordTitle2));
			binding.setPassBtn.setText(getResources().getString(R.string.finish));
			if (Utils.isBlank(phoneCode)) {
				finishOnNullExtra();
			}
		}
		binding.setPassBtn.setOnClickListener(this);
		// Replies to requests sent through httpRequest come to this handler, so it must be set
		// before a button press can send a request.
		httpRequest.setHandler(new PassVerifyHandler());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.TitleLeft:
				finish();
				break;
			case R.id.setPassBtn:
				// Validity and matching text are checked again here rather than relying on the
				// button style that onResult sets.
				if (passwordValid && repeatValid) {
					if (!binding.setPassEdite1.getText().toString()
							.equals(binding.setPassEdite2.getText().toString())) {
						Utils.showToast(getResources().getString(R.string.passwordSameNo), activity);
						break;
					}
					if (inputType.equals("inputTypeRegist")) {//注册的 获取验证码
						// The press is ignored while isClickBusy reports true.
						if (!PosUtils.isClickBusy((Context) activity)) {
							PosApi.getInstance().requestRegister(httpRequest, phoneNumber,
									binding.setPassEdite1.getText().toString());
						}
					} else if (inputType.equals("inputTypeForget")) {//忘记密码进行重新设置密码
						if (!PosUtils.isClickBusy((Context) activity)) {
							PosApi.getInstance().requestResetPassword(httpRequest, phoneNumber,
									phoneCode, binding.setPassEdite1.getText().toString());
						}
					}
				} else {
					Utils.showToast(getResources().getString(R.string.passwordHint), activity);
				}
				break;
		}
	}

	@Override
	public void onResult(int id, Boolean result) {
		switch (id) {
			case R.id.setPassEdite1:
				passwordValid = result;
				// The enabled style needs both flags and equal texts, so a valid "abc123" with a
				// valid "abc124" still leaves it off. The other case repeats the same check
				// because an edit to either field can make the texts match or differ.
				setButtonStyle(binding.setPassBtn, passwordValid
						&& repeatValid
						&& binding.setPassEdite1.getText().toString()
						.equals(binding.setPassEdite2.getText().toString()));
				break;
			case R.id.setPassEdite2:
				repeatValid = result;
				setButtonStyle(binding.setPassBtn, passwordValid
						&& repeatValid
						&& binding.setPassEdite1.getText().toString()
						.equals(binding.setPassEdite2.getText().toString()));
				break;
			default:
				break;
		}
	}


	private class PassVerifyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// The register reply is parsed as userRegister; a null result leaves the user on
				// this screen.
				case 276:
					//获取注册状态信息
					Map<String, Object> loginResultMap = PosApi.getInstance()
							.parseResponse(ApiMethods.userRegister,
									msg.obj.toString(), true, activity);
					if (loginResultMap != null) {//获取信息成功 到填写验证码页面
						Utils.showToast(
								getResources().getString(R.string.smsCodeSend),
								activity);
						Intent intent3 = new Intent(activity,
								InputGetCodeActivity.class);
						intent3.putExtra("inputType", inputType);
						intent3.putExtra("PhoneNumber", phoneNumber);
						// The typed password goes with the phone number to the code screen.
						intent3.putExtra("PhoneNumberPass",
								binding.setPassEdite1.getText().toString());
						startActivity(intent3);
					}
					break;
				// The reset reply is parsed as forgotPasswordReset; a null result also leaves the
				// user here.
				case 275:
					Map<String, Object> loginResultMap1 = PosApi
							.getInstance().parseResponse(
									ApiMethods.forgotPasswordReset,
									msg.obj.toString(), true, activity);
					if (loginResultMap1 != null) {
						// Saves the phone number with an empty password and image URL, so the
						// stored account keeps no remembered password.
						LoginAccountDb.getInstance().saveLoginInfo(activity,
								phoneNumber, "", "");
						// The earlier screens of the flow and any open login screen are finished
						// before a new LoginActivity starts and this screen closes.
						ActivityStack.getInstance().finishActivitiesOf(
								InputPhoneActivity.class);
						ActivityStack.getInstance().finishActivitiesOf(
								InputGetCodeActivity.class);
						ActivityStack.getInstance().finishActivitiesOf(
								LoginActivity.class);
						startActivity(new Intent(activity, LoginActivity.class));
						finish();
					}
					break;
			}
		}
	}
}
