/*
 * Collects a feedback message of up to 150 characters and sends it with the device model, a phone
 * number and the app version. onCreate builds the views, reads the version name and the model, and
 * takes the line number from the telephony service. A confirm click copies the text into content,
 * and feedBack then hands all four fields to MyLogic, first swapping in the stored account as the
 * number when the login check passes. The response closes the screen on result code 0; otherwise
 * it shows a failure toast unless httpFailed handles the error code.
 */
package com.zenrorio.ui.activity.my;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.utils.ScreenUtil;
import com.zenrorio.utils.StringUtils;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

	/**
	 * Upper bound on feedback characters, enforced by the text watcher and shown in the counter as
	 * "n/150".
	 */
	private static final int MAX_LENGTH = 150;
	private EditText feedBackEt;
	private TextView contentNum;
	/** 手机型号 */
	private String model;
	/** 手机号 */
	private String mobile;
	/** 客户端版本号 */
	private String appVersion;
	/** 反馈内容 */
	private String content;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initView();
		getVersion();
		model = Build.MODEL;
		TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// This line number is what gets sent unless feedBack replaces it with the stored account.
		mobile = phoneMgr.getLine1Number();
	}

	@Override
	protected void initView() {
		super.initView();
		titleTv.setText(R.string.setting_feedback);
		feedBackEt = (EditText) findViewById(R.id.feedback_content);
		contentNum = (TextView) findViewById(R.id.input_msg_num);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		feedBackEt.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the latest text so afterTextChanged can test whether the edit went past
				// MAX_LENGTH.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int lenth = s.length();
				selectionStart = feedBackEt.getSelectionStart();
				selectionEnd = feedBackEt.getSelectionEnd();
				// When typing takes the text past 150 characters, the character just before the
				// cursor is removed. For example, typing a 151st character with the cursor at 151
				// deletes range 150..151, bringing the length back to 150.
				if (temp.length() > MAX_LENGTH) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					feedBackEt.setText(s);
					feedBackEt.setSelection(tempSelection);
				}
				// Length is read again after any deletion, so the counter, e.g. "37/150", matches
				// the remaining text.
				int lenth2 = s.length();
				contentNum.setText(new StringBuilder("").append(lenth2)
						.append("/").append(MAX_LENGTH).toString());
			}
		});
		// The keyboard is requested 200 ms later rather than during initView; onPause hides it
		// again.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.showSoftInput(feedBackEt, InputMethodManager.SHOW_FORCED);
			}
		}, 200);
	}

	private void feedBack() {
		if (canSendReq()) {
			showProgressDialog(R.string.operating);
			// On this branch the number sent is the account saved in the user database instead of
			// the telephony line number.
			if (isLoginNoLoginTip()) {
				mobile = MyApplication.getIns().getUserDbUtil().queryUserInfo().account;
			}
			MyLogic.getInstance().feedBack(model, mobile, appVersion,
					content, responseInterface);
		}
	}

	private ResponseInterface responseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			BaseBean baseBean = (BaseBean) object;
			// A null response only dismisses the dialog; no toast appears and the screen stays
			// open.
			if (baseBean != null) {
				if (baseBean.getResultCode() == 0) {// 成功
					showToast(R.string.feedback_success);
					finish();
				} else if (!httpFailed(baseBean.getErrorCode())) {// 失败
					showToast(R.string.feedback_failed);
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};

	/**
	 * 获取客户端版本号
	 */
	private void getVersion() {
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// If the package lookup fails, the exception is only printed and appVersion stays null
			// when it is sent.
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.confirm_btn:
			content = feedBackEt.getText().toString();
			// Only non-empty text reaches feedBack; otherwise a toast asks for content and no
			// request is made.
			if (StringUtils.isNotEmpty(content)) {
				feedBack();
			} else {
				showToast(R.string.feedback_content_null);
			}
			break;
		}
	}

	protected void onPause() {
		super.onPause();
		ScreenUtil.hideInputMethod(this, feedBackEt);
	}
}
