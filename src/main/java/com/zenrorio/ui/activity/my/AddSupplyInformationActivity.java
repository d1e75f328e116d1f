/*
 * Shows a form for publishing supply information: goods name, tonnage, load and unload places and
 * a load date. The places are picked in TypeActivity through startActivityForResult, and the date
 * comes from a DatePickerDialog. The type field records which place was asked for, so
 * onActivityResult writes the result to the right view. checkInput validates the fields in order,
 * and add() sends them with the company id and name captured in onCreate. On success the screen
 * returns result 1099 and finishes.
 */
package com.zenrorio.ui.activity.my;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.TypeActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.HomePageLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.DataTypeBean;
import com.zenrorio.model.UserBean;
import com.zenrorio.utils.StringUtils;

import java.util.Calendar;

/**
 * Title: 添加供应信息  
 * </p>
 * Description:
 * </p>
 */
public class AddSupplyInformationActivity extends BaseActivity{
	
	/**货物名称*/
	private EditText goodNameEt;
	private String goodName;
	/**货物吨位*/
	private EditText goodTonnageEt;
	private String goodTonnage;
	/**装货地*/
	private TextView loadPlaceTv;
	private String loadPlace;
	/**卸货地*/
	private TextView unLoadPlaceTv;
	private String unloadPlace;
	/**装货时间*/
	private TextView loadTimeTv;
	private String loadTime;
	
	/**
	 * Read once in onCreate from the stored user; they stay null when nobody is logged in and are
	 * sent as they are.
	 */
	private String companyId;
	private String companyName;
	
	/**
	 * Set to 1 (load place) or 2 (unload place) before TypeActivity is launched; onActivityResult
	 * relies on it because both launches use request code 100.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_supply_information);
		initView();
		if (isLogin()) {
			UserBean bean = MyApplication.getIns().getUserDbUtil().queryUserInfo();
			companyId = bean.companyId;
			companyName = bean.companyName;
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleTv.setText(R.string.add_supply_information);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		goodNameEt = (EditText) findViewById(R.id.input_goods_name);
		goodTonnageEt = (EditText) findViewById(R.id.input_goods_tonnage);
		loadPlaceTv = (TextView) findViewById(R.id.input_load_place);
		unLoadPlaceTv = (TextView) findViewById(R.id.input_unload_place);
		loadTimeTv = (TextView) findViewById(R.id.input_load_time);
		
		loadPlaceTv.setOnClickListener(this);
		unLoadPlaceTv.setOnClickListener(this);
		loadTimeTv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Built on every click, though only the two place cases use it.
		Intent typeIntent = new Intent(AddSupplyInformationActivity.this, TypeActivity.class);
		switch (v.getId()) {
		case R.id.input_load_place://装货地
			type = 1;
			typeIntent.putExtra("type", 1);
			startActivityForResult(typeIntent, 100);
			break;
		case R.id.input_unload_place://卸货地
			type = 2;
			typeIntent.putExtra("type", 2);
			startActivityForResult(typeIntent, 100);
			break;
		case R.id.input_load_time://装货时间
			Calendar c = Calendar.getInstance();

			new DatePickerDialog(AddSupplyInformationActivity.this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
					// DatePicker months start at 0, so month index 0 is written as 1; nothing is
					// zero-padded, so day 7 stays "7".
					loadTimeTv.setText(new StringBuilder().append(year).append("-")
							.append(month + 1).append("-").append(dayOfMonth));
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.right_btn:
			checkInput();
			break;

		default:
			break;
		}
	}
	
	private ResponseInterface responseInterface = new ResponseInterface() {
		
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();			
			BaseBean bean = (BaseBean) object;			
			if (bean!=null) {
				if (bean.getResultCode()==0) {
					showToast(R.string.add_ship_success);
					Intent intent = new Intent();
					// Result code 1099 tells the caller that an entry was added.
					setResult(1099, intent);
					finish();					
				}else {
					if (!httpFailed(bean.getErrorCode())) {
						showToast(R.string.add_ship_failed);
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
		goodName = goodNameEt.getText().toString().trim();
		if (StringUtils.isNotEmpty(goodName)) {
			goodTonnage = goodTonnageEt.getText().toString().trim();
			if (StringUtils.isNotEmpty(goodTonnage)) {
				loadPlace = loadPlaceTv.getText().toString().trim();
				if (StringUtils.isNotEmpty(loadPlace)) {
					// Each place must also pass StringUtils.checkNameChese, or hint6 (load) or
					// hint7 (unload) is shown instead.
					if (StringUtils.checkNameChese(loadPlace)) {
						unloadPlace = unLoadPlaceTv.getText().toString().trim();
						if (StringUtils.isNotEmpty(unloadPlace)) {
							if (StringUtils.checkNameChese(unloadPlace)) {
								// The load time is the text the date picker wrote, so it is empty
								// until a date is chosen.
								loadTime = loadTimeTv.getText().toString().trim();
								if (StringUtils.isNotEmpty(loadTime)) {
									add();
								}else {
									showToast(R.string.add_requirement_hint5);
								}
							}else {
								showToast(R.string.add_requirement_hint7);
							}
						}else {
							showToast(R.string.add_requirement_hint4);
						}
					}else {
						showToast(R.string.add_requirement_hint6);
					}
				}else {
					showToast(R.string.add_requirement_hint3);
				}
			}else {
				showToast(R.string.add_supply_info_tip2);
			}
		}else {
			showToast(R.string.add_supply_info_tip1);
		} 
	}
	/**添加供应信息*/
	private void add() {
		if (canSendReq()) {
			showProgressDialog(R.string.operating);
			HomePageLogic.getInstance().addSupplyInformation(companyName, goodName, goodTonnage, loadPlace, unloadPlace, loadTime, companyId, responseInterface);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not checked; any returned data with a "typeBean" extra is
		// applied.
		if (data!=null) {
			DataTypeBean bean = (DataTypeBean) data.getSerializableExtra("typeBean");
			switch (type) {
			case 1:
				loadPlaceTv.setText(bean.keyName);
				// The field is also set here, but checkInput reads the place again from the
				// TextView before sending.
				loadPlace = bean.keyName;
				break;
			case 2:
				unLoadPlaceTv.setText(bean.keyName);
				unloadPlace = bean.keyName;
				break;
			}
		}
	}
}
