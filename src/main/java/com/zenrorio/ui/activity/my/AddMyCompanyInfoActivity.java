/*
 * Shows a form for adding a company record or editing an existing one, depending on the "isEdit"
 * intent extra. In edit mode, onCreate fills the fields from the CompanyBean passed as "bean". It
 * also picks the request action from the logged-in user's type and the edit flag. The right button
 * runs checkInput, which validates the fields in a fixed order and then calls edit() or add().
 * Both send the trimmed values through MyLogic with the shared responseInterface, which shows a
 * toast and finishes on result code 0.
 */
package com.zenrorio.ui.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.MyLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.CompanyBean;
import com.zenrorio.model.UserBean;
import com.zenrorio.ui.view.ObservableScrollView;
import com.zenrorio.ui.view.ScrollViewListener;
import com.zenrorio.utils.ScreenUtil;
import com.zenrorio.utils.StringUtils;

/**
 * Title: 添加公司信息
 * </p>
 * Description:
 * </p>
 */
public class AddMyCompanyInfoActivity extends BaseActivity{
	
	/**公司名字*/
	private EditText compnayNameEt;
	/**公司名字*/
	private String compnayName;
	/**公司信息*/
	private EditText compnayInfoEt;
	/**
	 * Each String field below holds the trimmed text that checkInput copies from its EditText and
	 * that add() or edit() then send.
	 */
	private String compnayInfo;
	/**联系人*/
	private EditText compnayContacterEt;
	private String compnayContacter;
	/**联系电话*/
	private EditText compnayConatctTelEt;
	private String compnayContactTel;
	/**公司地址*/
	private EditText compnayAddressEt;
	private String compnayAddress;
	/**聊天编号*/
	private EditText compnayChatNumbEt;
	private String compnayChatNumb;
	/**公司网址*/
	private EditText compnayNetAddressEt;
	private String compnayNetAddress;

	private ObservableScrollView contentSv;
	
	/**当前是否是修改企业信息*/
	private boolean isEdit;
	
	/**
	 * Set only in edit mode from the "bean" extra; edit() reads its id, so edit mode relies on
	 * this being non-null by the time the form is submitted.
	 */
	private CompanyBean companyBean;
	
	/**
	 * Chosen in onCreate; it stays null when the user is not logged in or the user type is neither
	 * 2 nor 3.
	 */
	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_my_company_info);
		// Must run before the intent is read: it looks up the EditTexts that updateView fills, and
		// it sets the add title that edit mode then overwrites.
		initView();
		Intent intent = getIntent();
		if (intent!=null) {
			isEdit = intent.getBooleanExtra("isEdit", false);
			if (isEdit) {
				titleTv.setText(R.string.edit_company);
				companyBean = (CompanyBean) intent.getSerializableExtra("bean");
				if (companyBean!=null) {
					updateView();
				}
			}else {
				titleTv.setText(R.string.add_company);
			}
			if (isLoginNoLoginTip()) {
				UserBean bean = MyApplication.getIns().getUserDbUtil().queryUserInfo();
				// The user type is stored as text, so "2" parses to 2 and selects the logistic
				// company actions, while 3 selects the base company ones.
				int userType = Integer.parseInt(bean.userType);
				switch (userType) {
				case 2:
					if (isEdit) {
						action = Constant.EDIT_LOGISTIC_COMPANY_ACTION;
					}else {
						action = Constant.ADD_LOGISTIC_COMPANY_ACTION;
					}
					break;
				case 3:
					if (isEdit) {
						action = Constant.EDIT_BASE_COMPANYTION_ACTION;
					}else {
						action = Constant.ADD_BASE_COMPANYTION_ACTION;
					}
					break;
				}
			}
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleTv.setText(R.string.add_company);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		compnayNameEt = (EditText) findViewById(R.id.input_company_name);
		compnayInfoEt = (EditText) findViewById(R.id.input_company_info);
		compnayContacterEt = (EditText) findViewById(R.id.input_contacter);
		compnayConatctTelEt = (EditText) findViewById(R.id.input_contact_tel);
		compnayAddressEt = (EditText) findViewById(R.id.input_company_address);
		compnayChatNumbEt = (EditText) findViewById(R.id.input_chat_numb);
		compnayNetAddressEt = (EditText) findViewById(R.id.input_net_address);
		contentSv = (ObservableScrollView) findViewById(R.id.content_sv);

		contentSv.setScrollViewListener(new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				// A change where y did not grow, for example y 120 after oldy 150 (dis -30) or no
				// change (dis 0), hides the soft keyboard; a change where y grew leaves it open.
				int dis = y - oldy;
				if (dis<=0) {
					 //隐藏键盘  
					 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					 imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
	}
	
	/**更新页面*/
	private void updateView() {
		compnayNameEt.setText(companyBean.companyName);
		compnayInfoEt.setText(companyBean.companyDesc);
		compnayAddressEt.setText(companyBean.address);
		compnayConatctTelEt.setText(companyBean.tel);
		compnayContacterEt.setText(companyBean.contacts);
		// Chat number and web address are optional, so when StringUtils reports them empty the
		// field gets an empty string instead of the raw value.
		if (StringUtils.isNotEmpty(companyBean.chatNo)) {
			compnayChatNumbEt.setText(companyBean.chatNo);
		}else {
			compnayChatNumbEt.setText("");
		}
		if (StringUtils.isNotEmpty(companyBean.webPath)) {
			compnayNetAddressEt.setText(companyBean.webPath);
		}else {
			compnayNetAddressEt.setText("");
		}
	}
	
	
	/**
	 * Shared by add() and edit(); isEdit only picks which toast text is shown.
	 */
	private ResponseInterface responseInterface = new ResponseInterface() {
		
		@Override
		public void onSuccess(Object object) {
			// The progress dialog opened in add() or edit() is closed first, so it goes away even
			// when the bean is null and nothing else happens.
			dismisProgressDialog();			
			BaseBean bean = (BaseBean) object;			
			if (bean!=null) {
				if (bean.getResultCode()==0) {
					if (isEdit) {
						showToast(R.string.edit_success);
					}else {
						showToast(R.string.add_ship_success);
					}
					finish();					
				}else {
					// The edit or add failure toast is shown only when httpFailed returns false
					// for the error code.
					if (!httpFailed(bean.getErrorCode())) {
						if (isEdit) {
							showToast(R.string.edit_failed);
						}else {
							showToast(R.string.add_ship_failed);
						}		
					}
				}
			}
			
		}

		
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};
	
	/**检查输入*/
	private void checkInput() {
		// Fields are checked in this order: name, info, address, phone (non-empty, then
		// isPhoneNumber), contact person. The first failure shows its hint and stops; for example,
		// a filled name with blank info shows hint2, and the address is never read.
		compnayName = compnayNameEt.getText().toString().trim();
		if (StringUtils.isNotEmpty(compnayName)) {//先检查公司名字是否填写了，没有填写不向下进行
			compnayInfo = compnayInfoEt.getText().toString().trim();
			if (StringUtils.isNotEmpty(compnayInfo)) {//检查公司信息是否填写了
				compnayAddress = compnayAddressEt.getText().toString().trim();
				if (StringUtils.isNotEmpty(compnayAddress)) {
					compnayContactTel = compnayConatctTelEt.getText().toString().trim();
					if (StringUtils.isNotEmpty(compnayContactTel)) {
						if (StringUtils.isPhoneNumber(compnayContactTel)) {
							compnayContacter = compnayContacterEt.getText().toString().trim();
							if (StringUtils.isNotEmpty(compnayContacter)) {
								// Chat number and web address are read without any check, so they
								// may be sent as empty strings.
								compnayChatNumb = compnayChatNumbEt.getText().toString().trim();
								compnayNetAddress = compnayNetAddressEt.getText().toString().trim();
								if (isEdit) {
									edit();
								}else {
									add();
								}
								
							}else {
								showToast(R.string.add_company_hint5);
							}
						}else {
							showToast(R.string.msg_send_toast_phone_error);
						}
					}else {
						showToast(R.string.add_company_hint4);
					}
				}else {
					showToast(R.string.add_company_hint3);
				}
			}else {
				showToast(R.string.add_company_hint2);
			}
		}else {
			showToast(R.string.add_company_hint1);
		} 
	}
	
	/**添加企业信息*/
	private void add() {
		if (canSendReq()) {
			// The progress dialog opens only after canSendReq passes and is closed in
			// responseInterface.onSuccess.
			showProgressDialog(R.string.operating);
			MyLogic.getInstance().addCompanyInfo(action,compnayName, compnayInfo, 
					compnayContacter, compnayContactTel, compnayAddress, compnayChatNumb, compnayNetAddress,responseInterface);
		}
	}
	
	/**编辑企业信息*/
	private void edit() {
		if (canSendReq()) {
			showProgressDialog(R.string.operating);
			// Same payload as add(), plus the id of the record being edited.
			MyLogic.getInstance().editCompanyInfo(action,companyBean.id,
					compnayName, compnayInfo, compnayContacter, compnayContactTel, compnayAddress, compnayChatNumb, 
					compnayNetAddress,responseInterface);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			checkInput();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the input method through the name field when the screen is paused.
		ScreenUtil.hideInputMethod(this, compnayNameEt);
	}
}
