/*
 * Signs a user in with phone number and password, and links to registration and password recovery.
 * The login button runs checkTel and checkPwd, which store the trimmed inputs in phone and pwd,
 * and login then sends them through LoginLogic. On result code 0 the returned UserBean becomes the
 * application's current user and is saved with the typed password to the user database. The push
 * registration id is then sent to the server and the JPush alias is set to the user id before the
 * screen closes. Registration is started for a result, so a returned account can prefill the phone
 * field.
 */
package com.zenrorio.ui.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.LoginLogic;
import com.zenrorio.model.UserBean;
import com.zenrorio.utils.ScreenUtil;
import com.zenrorio.utils.StringUtils;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

	private EditText phoneEt;
	private ImageView deleteAllIv;// 一键删除手机号
	private EditText pwdEt;//密码
	private ImageView deletePwdAllIv;// 一键删除密码
	private String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		titleTv.setText(R.string.login);
		rightBtn.setText(R.string.login_tip);
		rightBtn.setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.back_iv)).setImageResource(R.drawable.cancel_x);
		findViewById(R.id.forget_pwd).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		phoneEt = (EditText) findViewById(R.id.account_input);
		pwdEt = (EditText) findViewById(R.id.pwd_input);
		// The keyboard is opened for the phone field 200 ms after setup; onPause hides it.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.showSoftInput(phoneEt, InputMethodManager.SHOW_FORCED);
			}
		}, 200);
		deleteAllIv = (ImageView) findViewById(R.id.delete_all);
		deleteAllIv.setOnClickListener(this);
		deletePwdAllIv = (ImageView) findViewById(R.id.delete_pwd_all);
		deletePwdAllIv.setOnClickListener(this);
	}
	/**
	 * 登录
	 */
	private void login() {
		if (canSendReq()) {
			showProgressDialog(R.string.loging);
			// pwd is the value checkPwd stored just before, because onClick calls this only after
			// both checks pass.
			LoginLogic.getInstance().login(phone, pwd, loginResponseInterface);
		}
	}
	
	/**
	 * 登录
	 */
	private ResponseInterface loginResponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			if (object != null) {
				UserBean userBean = (UserBean) object;
				if (userBean != null) {
					switch (userBean.getResultCode()) {
					case 0:// 成功
						// Order matters: MyApplication.userBean must be set before the alias call
						// below reads its userId.
						MyApplication.userBean = userBean;
						// The password is put on the bean before saving, so the database copy
						// includes it.
						userBean.pwd = pwd;
						MyApplication.getIns().getUserDbUtil()
								.saveUserInfo(userBean);
						MyApplication.isOtherLogin = false;
						Log.d("AOAO", "MyApplication.registerId--->" + MyApplication.getIns().getRegisterIdUtil().getRegisterId());
						// When canSendReq is false the push id upload is skipped, but the alias is
						// still set and the screen still closes.
						if (canSendReq()) {
							LoginLogic.getInstance().updateJpush(MyApplication
									.getIns().getRegisterIdUtil()
									.getRegisterId(), pushResponseInterface);
						}
			 			JPushInterface.setAlias(getApplicationContext(), MyApplication.userBean.userId, mTagsCallback);
						finish();
						break;
					case 1:// 失败
						String errorCode = userBean.getErrorCode();// 1201=登录失败 1208=用户未注册 1209=密码错误
						if (StringUtils.isNotEmpty(errorCode)) {
							// httpFailed handles the code first; only if it returns false is the
							// code mapped to a login toast, and codes other than the three listed
							// show nothing.
							if (!httpFailed(errorCode)) {
								if (errorCode.equals("1201")) {
									showToast(R.string.loging_failed);
								} else if (errorCode.equals("1208")) {
									showToast(R.string.loging_failed_not_register);
								}else if (errorCode.equals("1209")) {
									showToast(R.string.loging_failed_pwd_error);
								}
							}
						}
						break;
					}
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};
	
	// 验证手机号
	private boolean checkTel() {
		phone = phoneEt.getText().toString().trim();
		if (StringUtils.isNotEmpty(phone)) {
			if (StringUtils.isPhoneNumber(phone)) {
				return true;
			} else {
				showToast(R.string.illegal_tel);
			}
		} else {
			showToast(R.string.tel_is_null);
		}
		return false;
	}
	
	private boolean checkPwd() {
		boolean isOk = false;
		pwd = pwdEt.getText().toString().trim();
		if (StringUtils.isNotEmpty(pwd)) {
			int length = pwd.length();
			// Same 6 to 20 character rule as in password recovery; e.g. a 21-character password
			// gives pwd_long.
			if (length < 6) {
				showToast(R.string.pwd_short);
			} else if (length > 20) {
				showToast(R.string.pwd_long);
			} else {
				isOk = true;
			}
		} else {
			showToast(R.string.pwd_null_toast);
		}
		return isOk;
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:// 注册
			Intent registerIntent = new Intent(this,
					RegisteActivity.class);
			// Request code 100; the result handler below checks only the result code.
			startActivityForResult(registerIntent, 100);
			break;
		case R.id.delete_all:
			phoneEt.setText("");
			break;
		case R.id.forget_pwd:
			Intent forgetPwdIntent = new Intent(this,
					ForgetPwdActivity.class);
			startActivity(forgetPwdIntent);
			break;
		case R.id.delete_pwd_all:
			pwdEt.setText("");
			break;
		case R.id.login_btn:
			if (checkTel() && checkPwd()) {
				login();
			}
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1100 with data carries the registered "account", which replaces the phone
		// field; any other result leaves the field unchanged.
		if (resultCode == 1100 && data != null) {
			String account = data.getStringExtra("account");
			phoneEt.setText(account);
		}
	}

	protected void onPause() {
		super.onPause();
		ScreenUtil.hideInputMethod(this, phoneEt);
	}
}
