/*
 * Shows a form for adding a ship under the logged-in user's company. The right button runs
 * checkInput, which requires ship name, contact person and phone in that order. add() then sends
 * them with the companyId read from the local user database. responseInterface closes the dialog,
 * and on result code 0 it toasts success and finishes.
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
import com.zenrorio.utils.StringUtils;

/**
 * Title: 添加  船舶  
 * </p>
 * Description:
 * </p>
 */
public class AddShipAnchoredShipActivity extends BaseActivity{
	
	private EditText shipNameEt;
	private String shipName;
	
	private EditText contacterEt;
	private String contacter;
	private EditText contactTelEt;
	private String conatctTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_shipanchored_ship);
		initView();
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleTv.setText(R.string.ship_anchored_add_title);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		shipNameEt = (EditText) findViewById(R.id.input_ship_name);
		contacterEt = (EditText) findViewById(R.id.input_contacter_name);
		contactTelEt = (EditText) findViewById(R.id.input_contacter_tel);
	}
	
	private ResponseInterface responseInterface = new ResponseInterface() {
		
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();			
			BaseBean bean = (BaseBean) object;			
			if (bean!=null) {
				if (bean.getResultCode()==0) {
					showToast(R.string.add_ship_success);
					finish();					
				}else {
					if (!httpFailed(bean.getErrorCode())) {
						showToast(R.string.add_ship_failed);
					}
				}
			}else {
				// A null response still gets the failure toast, unlike the company form, which
				// shows nothing.
				showToast(R.string.add_ship_failed);
			}
			
		}

		
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};
	
	/**检查输入*/
	private void checkInput() {
		shipName = shipNameEt.getText().toString().trim();
		if (StringUtils.isNotEmpty(shipName)) {
			contacter = contacterEt.getText().toString().trim();
			if (StringUtils.isNotEmpty(contacter)) {
				// The phone is only checked for being non-empty here; no phone-number format test
				// is applied.
				conatctTel = contactTelEt.getText().toString().trim();
				if (StringUtils.isNotEmpty(conatctTel)) {
					add();
				}else {
					showToast(R.string.add_company_hint4);
				}
			}else {
				showToast(R.string.add_company_hint5);
			}
		}else {
			showToast(R.string.add_ship_tip1);
		}
	}
	
	/**添加船舶*/
	private void add() {
		if (canSendReq()) {
			// The dialog opens before the login and company checks, so each branch that sends no
			// request has to dismiss it itself.
			showProgressDialog(R.string.operating);
			if (isLogin()) {
				// The request is sent only when the stored user has a non-empty companyId.
				if (StringUtils.isNotEmpty(MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId)) {
					MyLogic.getInstance().addMyShipAnchored(MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId,
							shipName, contacter, conatctTel, responseInterface);
				} else {
					dismisProgressDialog();
				}
			} else {
				dismisProgressDialog();
			}
			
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
}
