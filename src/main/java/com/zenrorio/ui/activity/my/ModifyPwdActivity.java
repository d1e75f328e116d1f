/*
 * Lets the user change their password: the current password, the new one and a confirmation are
 * read from three fields, checked, and sent through MyLogic. A click on the title bar's right
 * button runs checkInput, which fills the three String fields that modifyPwd then sends, so
 * modifyPwd must only run after checkInput has passed. A success clears the user kept in
 * MyApplication and in the user database, then replaces this screen with LoginActivity.
 */
package com.zenrorio.ui.activity.my;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.utils.ScreenUtil;
import com.zenrorio.utils.StringUtils;

public class ModifyPwdActivity extends BaseActivity {

	private EditText originalPwdEt, newPwdEt, confirmNewPwdEt;

	/**
	 * Trimmed copies of the field text, written by checkInput and read by modifyPwd when it builds
	 * the request.
	 */
	private String originalPwd, newPwd, confirmPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		titleTv.setText(R.string.setting_modify_pwd);
		// The right button is the submit action; onClick sends its clicks to checkInput.
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		originalPwdEt = (EditText) findViewById(R.id.original_pwd);
		newPwdEt = (EditText) findViewById(R.id.new_pwd);
		confirmNewPwdEt = (EditText) findViewById(R.id.confirm_new_pwd);

		// Open the soft keyboard on the original password field once the layout is up
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
				imm.showSoftInput(originalPwdEt,
						InputMethodManager.SHOW_FORCED);
			}
		}, 200);
	}

	/**
	 * 获取并判断输入的合法性
	 */
	private void checkInput() {
		// Checks run in field order and stop at the first failure, each with its own toast. Input
		// is trimmed first, so "  abc12  " counts as five characters and is rejected as too short
		// (the minimum is six).
		originalPwd = originalPwdEt.getText().toString().trim();
		if (StringUtils.isNotEmpty(originalPwd)) {

			int orginalLenth = originalPwd.length();
			if (orginalLenth < 6) {
				showToast(R.string.pwd_short);
			} else {
				newPwd = newPwdEt.getText().toString().trim();
				if (StringUtils.isNotEmpty(newPwd)) {

					int newPwdlLenth = newPwd.length();
					if (newPwdlLenth < 6) {
						showToast(R.string.pwd_short);
					} else {
						confirmPwd = confirmNewPwdEt.getText().toString()
								.trim();
						if (StringUtils.isNotEmpty(confirmPwd)) {
							int confirmPwdlLenth = confirmPwd.length();
							if (confirmPwdlLenth < 6) {
								showToast(R.string.pwd_short);
							} else  {
								// Only the confirmation is compared with the new password; a new
								// password equal to the current one is not rejected here.
								if (confirmPwd.equals(newPwd)) {
									modifyPwd();
								} else {
									showToast(R.string.modify_pwd_tip2);
								}
							}
						} else {
							showToast(R.string.input_confirm_new_pwd);
						}
					}
				} else {
					showToast(R.string.input_new_pwd);
				}
			}
		} else {
			showToast(R.string.modify_pwd_tip1);
		}
	}

	private void modifyPwd() {
		// When canSendReq is false nothing is sent and no progress dialog appears.
		if (canSendReq()) {
			showProgressDialog(R.string.operating);
			MyLogic.getInstance().modifyPwd(originalPwd, newPwd, confirmPwd,
					responseInterface);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			checkInput();
			break;
		}
	}

	private ResponseInterface responseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			BaseBean baseBean = ((BaseBean) object);
			if (baseBean != null) {
				// Result code 0 means the change was accepted; the in-memory user and the stored
				// user info are both cleared, so the user has to log in again with the new
				// password.
				if (baseBean.getResultCode() == 0) {
					MyApplication.getIns().userBean = null;
					MyApplication.getIns().getUserDbUtil().deleteUserInfo();
					showToast(R.string.modify_pwd_success);
					Intent loginIntent = new Intent(ModifyPwdActivity.this,
							LoginActivity.class);
					startActivity(loginIntent);
					finish();
				} else {
					// httpFailed is given the error code first; the generic failure toast shows
					// only when it returns false.
					if (!httpFailed(baseBean.getErrorCode())) {
						showToast(R.string.modify_failed);
					}
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the keyboard that initView forced open, so it does not stay up after the screen
		// is left.
		ScreenUtil.hideInputMethod(this, originalPwdEt);
	}
}
