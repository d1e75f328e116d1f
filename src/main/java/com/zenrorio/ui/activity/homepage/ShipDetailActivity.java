/*
 * Shows one ship's details and lets a logged-in user call its contact. onCreate puts the
 * "shipName" extra in the title and sends the "shipId" extra in the detail request through
 * ShipInquiryLogic. A successful response fills the views in updateView and stores the full number
 * in phone. Tapping the masked number calls checkPhone, which sends the user's account to the
 * server to ask whether a call is allowed, and only a "0" reply starts the call.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.ShipInquiryLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.utils.StringUtils;

public class ShipDetailActivity extends BaseActivity {

	private TextView shipNameTv;
	private TextView shipTypeTv;
	private TextView shipStartPalceTv;
	private TextView shipEndPalceTv;
	private TextView shipTonnageTv;
	private TextView shipFreePaceTv;
	private TextView shipFreeTimeTv;
	private TextView shipConatcterTv;
	private TextView shipConatctTelTv;
	private TextView shipChatNumbTv;
	private TextView shipBaseCompanyTv;
	
	/**
	 * Full contact number, kept for dialing while the view shows the masked form. It stays empty
	 * until a detail response arrives.
	 */
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ship_detail);
		initView();

		Intent intent = getIntent();
		if(intent != null){
			titleTv.setText(intent.getStringExtra("shipName"));
			String shipId = intent.getStringExtra("shipId");
			getShipDetail(shipId);
		}
	}

	@Override
	protected void initView() {
		super.initView();

		shipNameTv = (TextView) findViewById(R.id.ship_name);
		shipTypeTv = (TextView) findViewById(R.id.ship_type);
		shipStartPalceTv = (TextView) findViewById(R.id.ship_start_palce);
		shipEndPalceTv = (TextView) findViewById(R.id.ship_end_palce);
		shipTonnageTv = (TextView) findViewById(R.id.ship_tonnage);
		shipFreePaceTv = (TextView) findViewById(R.id.ship_free_palce);
		shipFreeTimeTv = (TextView) findViewById(R.id.ship_free_time);
		shipConatcterTv = (TextView) findViewById(R.id.ship_contacter);
		shipConatctTelTv = (TextView) findViewById(R.id.ship_contact_method);
		shipChatNumbTv = (TextView) findViewById(R.id.ship_chat_numb);
		shipBaseCompanyTv = (TextView) findViewById(R.id.ship_base_company);

		// Only the contact number view is clickable, and onClick sends its taps to checkPhone.
		shipConatctTelTv.setOnClickListener(this);
	}

	private void getShipDetail(String shipId) {
		if(canSendReq()){
			showProgressDialog(R.string.getting);
			ShipInquiryLogic.getInstance().getShipDetail(shipId, responseInterface);
		}
	}
	private ResponseInterface responseInterface = new ResponseInterface() {
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			ShipInfo shipInfo = (ShipInfo) object;
			if (shipInfo != null) {
				if (shipInfo.getResultCode() == 0) {
					updateView(shipInfo);
				} else {
					// The load_failed toast is shown only when httpFailed returns false.
					if (!httpFailed(shipInfo.getErrorCode())) {
						showToast(R.string.load_failed);
					}
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};

	private void updateView(ShipInfo bean){
		shipNameTv.setText(bean.shipName);
		shipTypeTv.setText(bean.shipType);
		showTextWillNull(bean.start, shipStartPalceTv);
		showTextWillNull(bean.end, shipEndPalceTv);
		shipTonnageTv.setText(bean.tonnage);
		showTextWillNull(bean.freePalce, shipFreePaceTv);
		showTextWillNull(bean.freeTime, shipFreeTimeTv);
		shipConatcterTv.setText(bean.contacter);

		String tel = bean.contactTel;
		// Displays the first three and last four characters around the tel_hide text. For example,
		// "13812345678" shows as "138" + tel_hide + "5678". A number too short for that shows as it
		// is, and none as "".
		if (tel == null || tel.length() < 7) {
			shipConatctTelTv.setText(tel == null ? "" : tel);
		} else {
			shipConatctTelTv.setText(tel.substring(0, 3) + getResources().getString(R.string.tel_hide) + tel.substring(tel.length()-4, tel.length()));
		}
		showTextWillNull(bean.chatNumb, shipChatNumbTv);
		shipBaseCompanyTv.setText(bean.baseCompany);
		
		phone = bean.contactTel;
	}

	/**
	 * Does nothing unless isLogin() returns true and the stored account is non-empty. The account
	 * is read from the user database twice, once for the check and once for the request.
	 */
	private void checkPhone(){
		if(isLogin()){
			if(StringUtils.isNotEmpty(MyApplication.getIns().getUserDbUtil().queryUserInfo().account)){
				showProgressDialog(R.string.operating);
				ShipInquiryLogic.getInstance().checkShipPhone(MyApplication.getIns().getUserDbUtil().queryUserInfo().account, checkPhoneResponseInterface);
			}
		}
	}
	private ResponseInterface checkPhoneResponseInterface = new ResponseInterface() {
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			BaseBean baseBean = (BaseBean) object;
			if (baseBean != null) {
				if (baseBean.getResultCode() == 0) {
					// A resData of "0" starts ACTION_CALL with the stored number, and "1" means
					// the call limit is reached. Any other value does nothing.
					if(baseBean.getResData().equals("0")){
						//拨打电话
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + phone));
						startActivity(intent);
					}else if(baseBean.getResData().equals("1")){
						showToast(R.string.phone_upper_limit);
					}
				} else {
					if (!httpFailed(baseBean.getErrorCode())) {
						showToast(R.string.phone_req_failed);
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
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ship_contact_method:
			checkPhone();
			break;
		default:
			break;
		}
	}

}
