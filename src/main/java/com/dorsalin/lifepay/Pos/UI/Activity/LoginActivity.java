/*
 * Runs the login screen: it restores the last saved name and password, offers a drop-down of
 * stored accounts, and starts registration or password reset in InputPhoneActivity. Validators on
 * the two fields report through onResult, which keeps phoneValid and passwordValid; these gate the
 * login request. The reply reaches LoginHandler, which stores the token, sets a push alias and
 * saves the account, keeping the password only when rememberPassword is on. LoginHandler then
 * reports terminal info and opens MainActivity. rememberPassword is shared by the remember toggle,
 * fillSavedAccount and the account list, and each of them may change it.
 */
package com.dorsalin.lifepay.Pos.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.MelleMex.Http.HttpRequest;
import com.MelleMex.Utils.Utils;
import com.MelleMex.dialog.AlertDialogBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvarel.GsonHelper;
import com.dorsalin.lifepay.Pos.Bean.LoginBean;
import com.dorsalin.lifepay.Pos.Bean.LoginUserInfoBean;
import com.dorsalin.lifepay.Pos.Enum.TextChangedType;
import com.dorsalin.lifepay.Pos.api.ApiMethods;
import com.dorsalin.lifepay.Pos.api.PosApi;
import com.dorsalin.lifepay.Pos.base.PosActivity;
import com.dorsalin.lifepay.Pos.callback.ResultCallback;
import com.dorsalin.lifepay.Pos.codec.InputValidator;
import com.dorsalin.lifepay.Pos.codec.LoginAccountDb;
import com.dorsalin.lifepay.Pos.codec.NoticeManager;
import com.dorsalin.lifepay.Pos.codec.PosUtils;
import com.dorsalin.lifepay.PosApplication;
import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ActivityLoginBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends PosActivity implements TextWatcher,
		View.OnClickListener, View.OnFocusChangeListener, ResultCallback {

	/**
	 * Mirrors the remember checkbox; it starts true only when a saved password exists, and it
	 * decides whether the password is stored after login.
	 */
	private boolean rememberPassword;
	private boolean phoneValid;
	private boolean passwordValid;

	private ActivityLoginBinding binding;
	/**
	 * Accounts loaded from LoginAccountDb; the adapter is built on this same list, so removals
	 * here change what is shown.
	 */
	private List<LoginUserInfoBean> userList;
	private BaseQuickAdapter userAdapter;
	/**
	 * True while the account list takes the place of the password row.
	 */
	private boolean showingUserList;

	@Override
	protected void initLayout() {
		super.initLayout();
		binding = (ActivityLoginBinding) DataBindingUtil.setContentView(activity, R.layout.activity_login);

		binding.loginTitle.setText(getResources().getString(R.string.welcome)
						+ getResources().getString(R.string.appName));

		binding.loginForget.setOnClickListener(this);
		binding.loginBtn.setOnClickListener(this);
		binding.loginRegist.setOnClickListener(this);
		binding.loginPhoneSelete.setOnClickListener(this);
		binding.loginPhoneClear.setOnClickListener(this);
		binding.loginRember.setOnClickListener(this);

		InputValidator.addValidator(binding.loginPhone, TextChangedType.NAME_PHONE, this);
		InputValidator.addValidator(binding.loginPass, TextChangedType.PASSWORD, this);

		binding.loginPhone.setText(PosApplication.spfStorage.get("LoginName"));
		binding.loginPass.setText(PosApplication.spfStorage.get("LoginPassword"));

		rememberPassword = !Utils.isBlank(PosApplication.spfStorage.get("LoginPassword"));
		binding.loginRemberCheckBox.setChecked(rememberPassword);

		binding.loginPhone.setOnFocusChangeListener(this);
		binding.loginPhone.addTextChangedListener(this);

		// The clear icon starts visible only when the restored name is non-blank.
		binding.loginPhoneClear.setVisibility(Utils.isBlank(binding.loginPhone.getText().toString()) ? View.INVISIBLE : View.VISIBLE);

		fillSavedAccount();
		showNoticeDialog();
		userList = new ArrayList<>();
		userList.clear();
		userList = LoginAccountDb.getInstance().getAllAccounts(activity);

		httpRequest.setHandler(new LoginHandler());
	}

	//自动填充上次登陆的账户
	private void fillSavedAccount() {
		binding.loginPhone.setText(PosApplication.spfStorage.get("LoginName"));
		binding.loginPass.setText(PosApplication.spfStorage.get("LoginPassword"));
		rememberPassword = !Utils.isBlank(PosApplication.spfStorage.get("LoginPassword"));
		binding.loginRemberCheckBox.setChecked(rememberPassword);
	}

	//通知栏开关
	private void showNoticeDialog() {
		// The dialog shows only when notifications are off and the stored noticeSwich value
		// differs from the fixed marker. The marker is written before the dialog appears, so the
		// prompt shows once per marker value even if the user cancels.
		boolean openSwitch = NoticeManager.getInstance().isNotificationEnabled(activity);
		String resvNoticeSwich =
				PosApplication.spfStorage.get("noticeSwich");
		Utils.logLong("LoginActivity", "通知开关=" + openSwitch + "\n" + "存储对应的版本号" + resvNoticeSwich);
		if (!openSwitch && (Utils.isBlank(resvNoticeSwich) || !resvNoticeSwich.equals("4.2.3"))) {
			//存储版本号
			PosApplication.spfStorage.put("noticeSwich", "4.2.3");
			// The dialog cannot be cancelled; the cancel listener does nothing itself, and confirm
			// opens notification settings through NoticeManager.
			new AlertDialogBuilder(activity).setCancelable(false, false).setTitle(getResources().getString(R.string.noticeSwichTitle))
					.setMessage(getResources().getString(R.string.noticeSwichMessage))
					.setCancelButtonColor(getResources().getString(R.string.noticeSwichCacel), R.color.txtColorHint99, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).setConfirmButtonColor(getResources().getString(R.string.noticeSwichConfirm), R.color.essentialColor, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NoticeManager.getInstance().openNotificationSettings(activity);
				}
			}).show();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.loginRegist:
				Intent intent2 = new Intent(this, InputPhoneActivity.class);
				intent2.putExtra("inputType", "inputTypeRegist");
				startActivity(intent2);
				break;
			case R.id.loginRember:
				rememberPassword = !rememberPassword;
				binding.loginRemberCheckBox.setChecked(rememberPassword);
				break;
			case R.id.loginForget:
				Intent intent3 = new Intent(this, InputPhoneActivity.class);
				intent3.putExtra("inputType", "inputTypeForget");
				startActivity(intent3);
				break;
			case R.id.loginBtn:
				// The phone is checked before the password, so when both are invalid only the
				// phone hint appears.
				if (phoneValid) {
					if (passwordValid) {
						// The login goes out through requestSetPassword; its reply arrives as
						// message 272 and is parsed as userLogin.
						PosApi.getInstance().requestSetPassword(httpRequest,
								binding.loginPhone.getText().toString(),
								binding.loginPass.getText().toString());
					} else {
						Utils.showToast(getResources()
								.getString(R.string.passwordHint), activity);
					}
				} else {
					Utils.showToast(getResources().getString(R.string.phoneHint), activity);
				}
				break;
			case R.id.loginPhoneSelete:
				// The toggle is ignored when no accounts are stored.
				if (userList != null && userList.size() != 0) {
					showingUserList = showingUserList ? false : true;
					refreshUserList();
				}
				break;
			case R.id.loginPhoneClear:
				binding.loginPhone.setText("");
				break;
			default:
				break;
		}

	}

	@Override
	public void onResult(int id, Boolean result) {
		switch (id)
		{
			case R.id.loginPhone:
				phoneValid = result;
				// The button style follows both flags; the click handler checks the flags again
				// before sending.
				setButtonStyle(binding.loginBtn, phoneValid && passwordValid);
				break;
			case R.id.loginPass:
				passwordValid = result;
				setButtonStyle(binding.loginBtn, phoneValid && passwordValid);
				break;
		}
	}


	private class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 272:
					Map<String, Object> loginResultMap = PosApi.getInstance().parseResponse(ApiMethods.userLogin,
									msg.obj.toString(), true, activity);
					// A null parse result ends handling here, and the user stays on the login
					// screen.
					if (loginResultMap != null) {
						LoginBean loginResult = GsonHelper.parseJson(activity,
								GsonHelper.getGson().toJson(loginResultMap), LoginBean.class);
						// The typed phone number becomes the push alias; the callback only logs
						// the result code.
						JPushInterface.setAlias(getApplicationContext(), binding.loginPhone.getText().toString(), new TagAliasCallback() {
							@Override
							public void gotResult(int i, String s, Set<String> set) {
								Utils.logLong("JpushReceiver", "STATE==" + i);
							}
						});

						// The access token and its expiry from the reply are kept in spfStorage
						// under token and tokenTimeOut.
						PosApplication.spfStorage.put("token",
								loginResult.getToken().getAccess_token());
						PosApplication.spfStorage.put("tokenTimeOut",
								loginResult.getToken().getExpires_in());

						// The password is saved only when rememberPassword is on; otherwise an
						// empty string is stored, together with the head image URL from the reply.
						LoginAccountDb.getInstance().saveLoginInfo(activity,
								binding.loginPhone.getText().toString(),
								rememberPassword?binding.loginPass.getText().toString():"",
								loginResult.getAuthenticate().getHead_image_url());
						// The terminal report uses a separate request object, created here with
						// loading hidden, rather than reusing httpRequest.
						HttpRequest request = PosApi.createHttp(activity,
								"application/json");
						request.setShowLoading(false);
						PosApi.getInstance().reportTerminalInfo(request,
								binding.loginPhone.getText().toString());

						startActivity(new Intent(activity, MainActivity.class));
						finish();
					}
					break;
			}
		}
	}

	/**
	 * Shows or hides the account list, and a null or empty list forces it closed. The adapter is
	 * built once on userList; later calls only notify it of changes.
	 */
	private void refreshUserList() {
		if (userList == null || userList.size() == 0) {
			showingUserList = false;
		}
		updateListVisibility();

		if (showingUserList) {
			Utils.logLong("LoginActivity", userList.toString());
			if (userAdapter == null) {
				LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
						activity);
				linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				binding.loginRecyclerView
						.setLayoutManager(linearLayoutManager);
				userAdapter = new BaseQuickAdapter<LoginUserInfoBean, BaseViewHolder>(
						R.layout.activity_login_item, userList) {
					@Override
					protected void convert(final BaseViewHolder holder,
											final LoginUserInfoBean item) {
						TextView loginItemTxt = (TextView) holder
								.getView(R.id.loginItemTxt);
						loginItemTxt.setText(item.getUserName() + "");
						loginItemTxt.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Utils.logLong("LoginActi", holder.getLayoutPosition() + "===");
								binding.loginPhone.setText(item.getUserName() + "");
								// Picking an account fills the name and password, sets
								// rememberPassword by whether a password was stored for that
								// account, and closes the list.
								binding.loginPass.setText(item.getPassWord());
								rememberPassword = !Utils.isBlank(item.getPassWord());
								binding.loginRemberCheckBox.setChecked(rememberPassword);
								showingUserList = false;
								updateListVisibility();
							}
						});
						ImageView loginItemDelete = (ImageView) holder
								.getView(R.id.loginItemDeleye);
						loginItemDelete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//删除记录的是上次登陆的,需要更新保存的登陆账号状态
								if (userList.get(holder.getLayoutPosition()).getUserName()
										.equals(PosApplication.spfStorage.get("LoginName"))) {

									PosApplication.spfStorage.put("LoginName",
											userList.size() > 1 ? userList.get(holder.getLayoutPosition() != 0 ? 0 : 1).getUserName() : "");
									PosApplication.spfStorage.put("LoginPassword",
											userList.size() > 1 ? userList.get(holder.getLayoutPosition() != 0 ? 0 : 1).getPassWord() : "");
									fillSavedAccount();
								}

								// The database row is deleted before the list entry because both
								// read the same position; refreshUserList then closes the list if
								// it became empty.
								LoginAccountDb.getInstance().deleteAccount(
										activity, userList.get(holder
										.getLayoutPosition()));
								userList.remove(holder.getLayoutPosition());
								refreshUserList();
							}
						});
					}
				};
				binding.loginRecyclerView.setAdapter(userAdapter);
			} else {
				userAdapter.notifyDataSetChanged();
			}
		}
	}

	private void updateListVisibility() {
		// The account list and the password row replace each other, and the selector's selected
		// state follows the list.
		binding.loginRecyclerView.setVisibility(showingUserList ? View.VISIBLE : View.GONE);
		binding.loginPassLayout.setVisibility(showingUserList ? View.GONE : View.VISIBLE);
		binding.loginPhoneSelete.setSelected(showingUserList);

	}


	/*==============================================动态申请权限===============================================*/
	void checkPermission() {
		if (PosUtils.isClickBusy((Context) activity)) {
			return;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results are handed to LoginPermissionHelper together with this activity.
		LoginPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
	}

	//权限已授予,继续登录
	void onPermissionGranted() {
		Utils.showToast(getResources().getString(R.string.permissionHint1), activity);
		// Sends the same login request as the login button, using the current text of the two
		// fields.
		PosApi.getInstance().requestSetPassword(httpRequest,
				binding.loginPhone.getText().toString(),
				binding.loginPass.getText().toString());
	}


	void onPermissionDenied() {
		Utils.showToast(getResources().getString(R.string.permissionHint2), activity);
	}
	/*==============================================动态申请权限 - end===============================================*/


	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// After each edit the clear icon follows only whether the phone text is blank, whatever
		// the focus.
		binding.loginPhoneClear.setVisibility(Utils.isBlank(editable.toString()) ? View.INVISIBLE : View.VISIBLE);
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The underline turns black on focus and returns to the line colour when focus is lost;
		// the clear icon needs both focus and non-blank text.
		binding.loginPhoneHintView
				.setBackgroundColor(hasFocus ? getResources().getColor(
						R.color.txtColorBlack) : getResources().getColor(
						R.color.lineColor));
		binding.loginPhoneClear.setVisibility(!Utils
				.isBlank(binding.loginPhone.getText().toString()) && hasFocus ? View.VISIBLE : View.INVISIBLE);

	}
}
