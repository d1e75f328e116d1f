/*
 * Lets the user change the display name stored for the current account. The field is prefilled
 * from the user database, the right button trims and checks the input, and modifyName sends it
 * through MyLogic. On result code 0 the stored user record is reread, given the new name and saved
 * back before the screen closes. Other result codes show a failure toast unless httpFailed handles
 * them.
 */
package com.zenrorio.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.UserBean;
import com.zenrorio.utils.StringUtils;

/**
 * 修改用户名
 */
public class ModifyNameActivity extends BaseActivity {

	private EditText modifyNameEt;

	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_name);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		titleTv.setText(R.string.my_info_tip2);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		modifyNameEt = (EditText) findViewById(R.id.modify_name);
		// Prefills with the saved user name; queryUserInfo must return a user here, since its
		// field is read directly.
		modifyNameEt.setText(MyApplication.getIns().getUserDbUtil().queryUserInfo().userName);
		String content = modifyNameEt.getText().toString().trim();
		if(StringUtils.isNotEmpty(content)){
			// Puts the cursor after the trimmed text, e.g. after the 5th character for "Alice".
			modifyNameEt.setSelection(content.length());
		}
	}

	/**
	 * 验证输入内容
	 */
	private void checkInput() {
		name = modifyNameEt.getText().toString().trim();
		// Blank input shows a hint toast and sends nothing.
		if (StringUtils.isNotEmpty(name)) {
			modifyName();
		} else {
			showToast(R.string.modify_name_tip);
		}
	}

	/**
	 * 用户名修改
	 */
	private void modifyName() {
		if (canSendReq()) {
			showProgressDialog(R.string.operating);
			MyLogic.getInstance().modifyName(name, responseInterface);
		}
	}

	private ResponseInterface responseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			BaseBean baseBean = (BaseBean) object;
			if (baseBean != null) {
				if (baseBean.getResultCode() == 0) {// 成功
					showToast(R.string.modify_success);
					// The record is reloaded from the database rather than built anew, and only
					// its userName is changed before it is saved.
					UserBean userBean = MyApplication.getIns()
							.getUserDbUtil().queryUserInfo();
					userBean.userName = name;
					MyApplication.getIns().getUserDbUtil()
							.saveUserInfo(userBean);
					finish();
				} else if (!httpFailed(baseBean.getErrorCode())) {// 失败
					showToast(R.string.modify_failed);
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			checkInput();
			break;
		}
	}
}
