/*
 * Runs a two-step password reset on one screen. Step one shows phoneLL, where the phone number is
 * validated, a verification code is requested through FindPwdLogic, and a 90-second countdown
 * blocks repeat requests; next checks the phone and code and switches to pwdLL. Step two validates
 * the new password and its confirmation (6 to 20 characters, and equal), sends phone, code and
 * both passwords, and closes the screen on success. The isFirstStep flag decides what next and
 * back do, while isRun and recLen hold the countdown state shared by the runnable, stopRunnable
 * and the code response.
 */
package com.zenrorio.ui.activity.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.FindPwdLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.utils.ScreenUtil;
import com.zenrorio.utils.StringUtils;

/**
 * 找回密码
 */
public class ForgetPwdActivity extends BaseActivity {

	/**
	 * Inclusive password length bounds, applied to both the new and the confirmed password.
	 */
	private static final int min = 6;
	private static final int max = 20;

	private EditText accountEt;// 注册电话
	private EditText codeEt;// 验证码
	private TextView getCodeTv;// /获取验证码

	/** 新密码 */
	private String newPwd;
	/** 确认密码 */
	private String confirmNewPwd;

	private EditText newPwdEt;// 新密码
	private EditText confirmPwdEt;// 确认新密码
	private LinearLayout phoneLL;
	private LinearLayout pwdLL;

	/**
	 * True while the phone/code panel is showing; it decides what back_btn and next_btn do.
	 */
	private boolean isFirstStep = true;
	/**
	 * Seconds left on the resend countdown; stopRunnable resets it to 90.
	 */
	private int recLen = 90;
	/**
	 * Set once a code has been sent and cleared when the countdown ends, so get_code is ignored in
	 * between.
	 */
	private boolean isRun = false;

	/** 手机号 */
	private String phone;
	/** 验证码 */
	private String msgCode;

	/**
	 * A single handler is shared by the countdown posts and by the removals in stopRunnable and
	 * onDestroy, so removeCallbacks finds the queued runnable.
	 */
	private Handler handler = new Handler();
	private Button nextBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		titleTv.setText(R.string.forget_pwd);
		rightBtn.setVisibility(View.GONE);
		nextBtn = (Button) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);

		accountEt = (EditText) findViewById(R.id.account_input);
		codeEt = (EditText) findViewById(R.id.input_code);
		getCodeTv = (TextView) findViewById(R.id.get_code);
		getCodeTv.setOnClickListener(this);

		setBaseOnClick(false);

		phoneLL = (LinearLayout) findViewById(R.id.phone_ll);
		pwdLL = (LinearLayout) findViewById(R.id.pwd_ll);
		newPwdEt = (EditText) findViewById(R.id.new_pwd_input);
		confirmPwdEt = (EditText) findViewById(R.id.confirm_pwd_input);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.showSoftInput(accountEt, InputMethodManager.SHOW_FORCED);
			}
		}, 200);
	}

	// 验证手机号
	private boolean checkTel() {
		// Stores the trimmed number in phone, which both later requests send.
		phone = accountEt.getText().toString().trim();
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

	private boolean checkMsgCode() {
		boolean isOk = false;
		msgCode = codeEt.getText().toString().trim();
		if (StringUtils.isNotEmpty(msgCode)) {
			isOk = true;
		} else {
			showToast(R.string.msg_code_null_toast);
		}
		return isOk;
	}

	/**
	 * Same bounds check as checkConfirmPwd; e.g. "abc12" (5 characters) gives pwd_short, while 6
	 * to 20 characters pass.
	 */
	private boolean checkPwd() {
		boolean isOk = false;
		newPwd = newPwdEt.getText().toString().trim();
		if (StringUtils.isNotEmpty(newPwd)) {
			int length = newPwd.length();
			if (length < min) {
				showToast(R.string.pwd_short);
			} else if (length > max) {
				showToast(R.string.pwd_long);
			} else {
				isOk = true;
			}
		} else {
			showToast(R.string.pwd_null_toast);
		}
		return isOk;
	}

	private boolean checkConfirmPwd() {
		boolean isOk = false;
		confirmNewPwd = confirmPwdEt.getText().toString().trim();
		if (StringUtils.isNotEmpty(confirmNewPwd)) {
			int length = confirmNewPwd.length();
			if (length < min) {
				showToast(R.string.pwd_short);
			} else if (length > max) {
				showToast(R.string.pwd_long);
			} else {
				isOk = true;
			}
		} else {
			showToast(R.string.confirmpwd_null_toast);
		}
		return isOk;
	}

	/**
	 * Depends on checkPwd and checkConfirmPwd having filled newPwd and confirmNewPwd; the && chain
	 * in onClick runs them first.
	 */
	private boolean confirmPwd() {
		boolean isOk = false;
		if (confirmNewPwd.equals(newPwd)) {
			isOk = true;
		} else {
			showToast(R.string.pwd_not_equal_toast);
		}
		return isOk;
	}

	// 开始倒计时
	private Runnable runnable = new Runnable() {
		// Decrements before displaying, so when started by handler.post the label shows 89 at
		// once, then 88 a second later. When it reaches 0, the label and counter are reset instead
		// of posting again.
		public void run() {
			recLen--;
			if (recLen == 0) {
				stopRunnable();
			} else {
				getCodeTv
						.setText(String.format(getResources().getString(
								R.string.get_code_new), recLen));
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * 停止线程
	 */
	private void stopRunnable() {
		recLen = 90;
		getCodeTv.setText(getResources().getString(R.string.get_code));
		handler.removeCallbacks(runnable);
		isRun = false;
	}

	/**
	 * 获取验证码的响应
	 */
	private ResponseInterface findPwdGetCodeResponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			if (object != null) {
				BaseBean baseBean = (BaseBean) object;

				if (baseBean != null) {
					switch (baseBean.getResultCode()) {
					case 0:// 验证码发送成功
						showToast(R.string.msg_send_toast);

						// The countdown starts only after the server confirms the code was sent,
						// not when the button is tapped.
						handler.post(runnable);
						isRun = true;
						codeEt.requestFocus();
						break;

					case 1:// 验证码发送失败
						String errorCode = baseBean.getErrorCode();// 1203=手机号已注册 1204=验证码发送失败
						if (StringUtils.isNotEmpty(errorCode)) {
							// httpFailed gets the first chance at the code; only when it returns
							// false are the two listed codes mapped to toasts, and any other code
							// shows nothing.
							if (!httpFailed(baseBean.getErrorCode())) {
								if (errorCode.equals("1203")) {
									showToast(R.string.msg_send_toast_phone_error);
								} else if (errorCode.equals("1204")) {
									showToast(R.string.msg_send_failed_toast);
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

	/**
	 * 找回密码的响应
	 */
	private ResponseInterface findPwdResponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			if (object != null) {
				BaseBean baseBean = (BaseBean) object;
				if (baseBean != null) {
					switch (baseBean.getResultCode()) {
					case 0:// 成功
						showToast(R.string.find_pwd_success);
						finish();
						break;
					case 1:// 失败
						String errorCode = baseBean.getErrorCode();// 1205=验证码错误
																	// 1206=验证码已失效
																	// 1207=两次输入密码不一致
						if (StringUtils.isNotEmpty(errorCode)) {
							// Same pattern for reset errors: unknown codes close the dialog
							// without any toast, and the screen stays open.
							if (!httpFailed(errorCode)) {
								if (errorCode.equals("1205")) {
									showToast(R.string.register_failed_code_error);
								} else if (errorCode.equals("1206")) {
									showToast(R.string.register_failed_code_time_out);
								} else if (errorCode.equals("1207")) {
									showToast(R.string.pwd_not_equal_toast);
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

	/**
	 * 获取手机验证码
	 */
	private void getVerifyCode() {
		if (canSendReq()) {
			showProgressDialog(R.string.getting);
			// Sends the number captured by the last successful checkTel.
			FindPwdLogic.getInstance().findPwdGetCode(phone,
					findPwdGetCodeResponseInterface);
		}
	}

	/**
	 * 修改密码
	 */
	private void findPwd() {
		if (canSendReq()) {
			showProgressDialog(R.string.operating);
			// phone and msgCode are the values captured when next was pressed in step one, since
			// their panel is hidden during step two.
			FindPwdLogic.getInstance().findPwd(phone, msgCode, newPwd,
					confirmNewPwd, findPwdResponseInterface);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			// In step two, back returns to the phone/code panel instead of closing, and keeps what
			// was typed there.
			if (isFirstStep) {
				finish();
			} else {
				phoneLL.setVisibility(View.VISIBLE);
				pwdLL.setVisibility(View.GONE);
				isFirstStep = true;
				nextBtn.setText(R.string.next);
			}
			break;
		case R.id.get_code:// 获取验证码
			// checkTel runs first, so an invalid number still shows its toast even while the
			// countdown is running.
			if (checkTel() && !isRun) {
				getVerifyCode();
			}
			break;
		case R.id.next_btn:
			if (isFirstStep) {
				// Moving on needs only a non-empty code; the code itself is first judged by the
				// server in findPwd.
				if (checkTel() && checkMsgCode()) {
					phoneLL.setVisibility(View.GONE);
					pwdLL.setVisibility(View.VISIBLE);
					nextBtn.setText(R.string.pub_confirm);
					isFirstStep = false;
				}
			} else {
				if (checkPwd() && checkConfirmPwd() && confirmPwd()) {
					findPwd();
				}
			}
			break;
		}
	}

	protected void onPause() {
		super.onPause();
		ScreenUtil.hideInputMethod(this, accountEt);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so the runnable does not touch views after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
	}

}
