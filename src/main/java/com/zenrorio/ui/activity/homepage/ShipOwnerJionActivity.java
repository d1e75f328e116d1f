/*
 * Lets a ship owner add a new ship or edit an existing one, reached from the home screen or the
 * "my ships" screen as chosen by the "from" intent extra. In edit mode the ship's details are
 * loaded first through ShipInquiryLogic and copied into the form by updateView. The ship name is
 * checked against the server when its field loses focus or on submit, and the callback sets the
 * flags that checkInput later reads, and may store a ship number that goes out with the save
 * request. Submit runs checkInput, then checkPut validates each field in a fixed order before
 * sending an add or edit request, and a success returns result code 1020 and closes the page. Type
 * pickers open TypeActivity for a result, and the shared type field tells onActivityResult which
 * field to fill.
 */
package com.zenrorio.ui.activity.homepage;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.TypeActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.ShipInquiryLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.CheckNameBean;
import com.zenrorio.model.DataTypeBean;
import com.zenrorio.model.ShipInfo;
import com.zenrorio.ui.view.ObservableScrollView;
import com.zenrorio.ui.view.ScrollViewListener;
import com.zenrorio.utils.StringUtils;

import java.util.Calendar;

/**
 *船东加盟页面
 */
public class ShipOwnerJionActivity extends BaseActivity{
	
	private ObservableScrollView contentSv;
	private float mDvalue;
	private float y0,y1;
	
	//输入控件
	private TextView shipTypeTv,startPalceTv,endPalceTv,freePalceTv,freeTimeTv,transportTypeTv;
	/**
	 * requestFocusEt acts as a focus sink: onClick moves focus to it so the ship name field loses
	 * focus and its name check runs.
	 */
	private EditText shipNameEt,shipTonnageEt,contacterEt,telEt,chatNubEt,baseComapnayEt,shipIdNumbEt,shipRegisterNumbEt,requestFocusEt;
	
	//输入
	private int type;
	/**
	 * Ids from the picker bean's keyId, or parsed from the loaded ship in edit mode; they are sent
	 * as ints with add or edit.
	 */
	private int shipType,transportType;
	/**
	 * Filled from the form by checkPut just before a request; chatNub starts as "" so it has a
	 * value even before the form is read.
	 */
	private String shipName,startPalce,endPalce,shipTonnage,freePalce,freeTime,contacter,tel,chatNub="",
			baseComapnay,shipIdNumb,shipRegisterNumb;
	
	//是否是编辑状态
	private boolean isEdit;
	/**
	 * Taken from the intent in edit mode and used both to load the details and as the key of the
	 * edit request.
	 */
	private String shipId;
	/**
	 * The loaded ship in edit mode, null when adding; comparing the typed name with its shipName
	 * is what lets an edited ship keep its own name.
	 */
	private ShipInfo shipInfo;
	//判断船名是否已经存在
	private boolean isShipNameExsit = false,isShipNameError = false,isCheckName=false,isConfirmClick = false;
	/**
	 * Ship number from the web lookup (shipNo) or the loaded ship's shipMmsi, passed along with
	 * add and edit.
	 */
	private String shipNmb = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ship_owner_jion);
		initView();
		Intent intent = getIntent();
		if(intent != null){
			// A missing "from" extra counts as FROM_HOME, so only FROM_MY with isEdit true loads
			// an existing ship.
			int from = intent.getIntExtra("from", Constant.FROM_HOME);
			switch (from) {
				case Constant.FROM_HOME:	//新增船舶
					titleTv.setText(R.string.add_ship);
					break;
				case Constant.FROM_MY:	//我的船舶（新增或编辑）
					titleTv.setText(R.string.my_ship_add_title);
					isEdit = intent.getBooleanExtra("isEdit", false);
					if(isEdit){
						titleTv.setText(R.string.edit_ship);
						shipId = intent.getStringExtra("shipId");
						getShipDetail(shipId);
					}
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		contentSv =(ObservableScrollView) findViewById(R.id.content_sv);
		// rightBtn comes from BaseActivity and serves as the submit button handled in onClick.
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		
		shipTypeTv = (TextView) findViewById(R.id.input_ship_type);
		shipTypeTv.setOnClickListener(this);
		
		startPalceTv = (TextView) findViewById(R.id.input_ship_start_place);
		startPalceTv.setOnClickListener(this);
		
		endPalceTv = (TextView) findViewById(R.id.input_ship_end_place);
		endPalceTv.setOnClickListener(this);
		
		freePalceTv = (TextView) findViewById(R.id.input_ship_idling_palce);
		freePalceTv.setOnClickListener(this);
		
		freeTimeTv = (TextView) findViewById(R.id.input_ship_idling_time);
		freeTimeTv.setOnClickListener(this);
		
		transportTypeTv = (TextView) findViewById(R.id.input_transport_type);
		transportTypeTv.setOnClickListener(this);
		
		shipNameEt = (EditText) findViewById(R.id.input_ship_name);
		
		shipTonnageEt = (EditText) findViewById(R.id.input_ship_tonnage);
		contacterEt = (EditText) findViewById(R.id.input_ship_contacter);
		telEt = (EditText) findViewById(R.id.input_ship_contact_way);
		chatNubEt = (EditText) findViewById(R.id.input_wechat_numb);
		baseComapnayEt = (EditText) findViewById(R.id.input_ship_link_company);
		shipIdNumbEt = (EditText) findViewById(R.id.input_ship_ship_id_numb);
		shipRegisterNumbEt = (EditText) findViewById(R.id.input_ship_ship_register_numb);
		
		shipNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus runs a silent check: with isConfirmClick false, the callback only
				// marks the field and never submits.
				if (!hasFocus) {
					isConfirmClick = false;
					checkShipNameExsit();
				}
			}
		});
		
		shipNameEt.setOnClickListener(this);
		
		requestFocusEt = (EditText) findViewById(R.id.focus);
		
		
			contentSv.setScrollViewListener(new ScrollViewListener() {
				@Override
				public void onScrollChanged(ObservableScrollView scrollView,
						int x, int y, int oldx, int oldy) {
					// Hides the keyboard when the scroll offset did not grow, e.g. y 200 and oldy
					// 250 give -50, so scrolling back up closes it.
					if((y-oldy) <= 0){
						//隐藏软键盘
						InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			});
		}
	
	private ResponseInterface addShiptresponseInterface = new ResponseInterface() {
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			BaseBean baseBean = (BaseBean) object;
			if(baseBean != null){
				if(baseBean.getResultCode() == 0){
					if(isEdit){
						showToast(R.string.edit_success);
					}else {
						showToast(R.string.add_ship_success);
					}
					Intent intent = new Intent();
					setResult(1020, intent);
					finish();
				}else {
					if(!httpFailed(baseBean.getErrorCode())){
						if(isEdit){
							showToast(R.string.edit_failed);
						}else{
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
	
	/**
	 * 判断船舶是否已经存在的接口返回
	 */
	private ResponseInterface checkResponseInterface = new ResponseInterface() {
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			CheckNameBean baseBean = (CheckNameBean) object;
			if(baseBean != null){
				if(baseBean.getResultCode() == 0){
					isCheckName = true;
					if(baseBean.dbIsExist == 1){ //数据库已经存在
						shipName = shipNameEt.getText().toString().trim();
						// Editing a ship without renaming it finds its own record, so this is not
						// counted as a duplicate and a pending submit continues.
						if(shipInfo != null && shipInfo.shipName.equals(shipName)){
							if(isConfirmClick){
								checkInput();
							}
						}else {
							isShipNameExsit = true;
							shipNameEt.setBackgroundResource(R.drawable.btn_focus);
							// Padding is set again after each background change because the new
							// drawable can replace the view's padding.
							int pading = (int) getResources().getDimension(R.dimen.common_title_padding_left_right);
							shipNameEt.setPadding(pading, pading, pading, pading);
							showToast(R.string.ship_exsit);
						}
					}else { //数据库中不存在
						isShipNameExsit = false;
						if(baseBean.webIsExist == 1){ //web中存在该船名
							shipNmb = baseBean.shipNo;
							isShipNameError = false;
							shipNameEt.setBackgroundResource(R.drawable.seacrh_bg);
							int pading = (int) getResources().getDimension(R.dimen.common_title_padding_left_right);
							shipNameEt.setPadding(pading, pading, pading, pading);
							if(isConfirmClick){
								checkInput();
							}
						}else {//web中不存在该船名
							// A name unknown to the web lookup also clears shipIdNumb, though
							// checkPut reads it again from its field before sending.
							shipIdNumb = "";
							isShipNameError = true;
							shipNameEt.setBackgroundResource(R.drawable.btn_focus);
							showToast(R.string.ship_name_error);
							int pading = (int) getResources().getDimension(R.dimen.common_title_padding_left_right);
							shipNameEt.setPadding(pading, pading, pading, pading);
						}
					}
				}else {
					httpFailed(baseBean.getErrorCode());
				}
			}
		}
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
			isShipNameExsit = false;
			isShipNameError = false;
		}
	};
	
	private ResponseInterface responseInterface = new ResponseInterface() {
		@Override
		public void onSuccess(Object object) {
			// shipInfo is assigned before the result code is checked, and the form is filled only
			// when that code is 0.
			dismisProgressDialog();
			shipInfo = (ShipInfo) object;
			if(shipInfo != null){
				if(shipInfo.getResultCode() == 0){
					updateView();
				}else {
					if(!httpFailed(shipInfo.getErrorCode())){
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
	
	/**
	 * 更新控件
	 */
	private void updateView(){
		shipNameEt.setText(shipInfo.shipName);
		shipType = Integer.parseInt(shipInfo.shipTypeId);
		transportType = Integer.parseInt(shipInfo.transportTypeId);
		shipTypeTv.setText(shipInfo.shipType);
		transportTypeTv.setText(shipInfo.transportType);
		startPalceTv.setText(shipInfo.start);
		endPalceTv.setText(shipInfo.end);
		shipTonnageEt.setText(shipInfo.tonnage);
		freePalceTv.setText(shipInfo.freePalce);
		freeTimeTv.setText(shipInfo.freeTime);
		contacterEt.setText(shipInfo.contacter);
		telEt.setText(shipInfo.contactTel);
		if(StringUtils.isNotEmpty(shipInfo.chatNumb)){
			chatNubEt.setText(shipInfo.chatNumb);
		}
		baseComapnayEt.setText(shipInfo.baseCompany);
		shipIdNumbEt.setText(shipInfo.shipIdNumb);
		shipRegisterNumbEt.setText(shipInfo.shipRegisterNumb);
		shipNmb = shipInfo.shipMmsi;
		startPalce = shipInfo.start;
		endPalce = shipInfo.end;
		freePalce = shipInfo.freePalce;
	}
	
	/**
	 * 获取船舶详情
	 */
	private void getShipDetail(String shipId){
		// When canSendReq returns false nothing is sent and no progress dialog appears, so the
		// form stays empty.
		if(canSendReq()){
			showProgressDialog(R.string.getting);
			ShipInquiryLogic.getInstance().getShipDetail(shipId, responseInterface);
		}
	}
	
	/**
	 * 编辑船舶数据
	 */
	private void editShip(){
		if(canSendReq()){
			showProgressDialog(R.string.operating);
			ShipInquiryLogic.getInstance().editShip(shipId,shipName, shipType, shipTonnage, freePalce, startPalce, 
					endPalce, transportType, contacter, tel, chatNub, baseComapnay, freeTime, shipIdNumb, 
					shipRegisterNumb, shipNmb,addShiptresponseInterface);
		}
	}
	
	/**
	 * 检查船名是否存在
	 */
	private void checkShipNameExsit(){
		// Reads the untrimmed text; an empty name sends no request, so the callback and its flags
		// stay unchanged.
		shipName = shipNameEt.getText().toString();
		if(StringUtils.isNotEmpty(shipName)){
			ShipInquiryLogic.getInstance().checkShipName(shipName, checkResponseInterface);
		}
	}
	
	/**
	 * 检查输入数据
	 */
	private void checkInput(){
		// If the name was flagged as existing, it passes only when it equals the loaded ship's
		// name and carries no error flag; otherwise the error flag alone decides between the error
		// toast and checkPut.
		shipName = shipNameEt.getText().toString().trim();
		if(isShipNameExsit){
			if(shipInfo != null && shipName.equals(shipInfo.shipName)){
				if(isShipNameError){
					showToast(R.string.ship_name_error);
				}else {
					checkPut();
				}
			}else {
				showToast(R.string.ship_exsit);
			}
		}else {
			if (isShipNameError) {
				showToast(R.string.ship_name_error);
			}else {
				checkPut();
			}
		}
	}
	
	/**
	 * 检查数据合法性
	 */
	private void checkPut(){
		// Fields are checked in a fixed order: name, transport type, ship type, start place, end
		// place, tonnage, free place, free time, contact, phone, company. The first failing check
		// shows its own toast and stops, and the three place fields must also pass checkNameChese
		// while the phone must pass isPhoneNumber. WeChat, id and register numbers are optional
		// and read only once everything else passes.
		if(StringUtils.isNotEmpty(shipName)){
			if(StringUtils.isNotEmpty(transportTypeTv.getText().toString().trim())){
				if(StringUtils.isNotEmpty(shipTypeTv.getText().toString().trim())){
					startPalce = startPalceTv.getText().toString().trim();
					if(StringUtils.isNotEmpty(startPalce)){
						if(StringUtils.checkNameChese(startPalce)){
							endPalce = endPalceTv.getText().toString().trim();
							if(StringUtils.isNotEmpty(endPalce)){
								if(StringUtils.checkNameChese(endPalce)){
									shipTonnage = shipTonnageEt.getText().toString().trim();
									if(StringUtils.isNotEmpty(shipTonnage)){
										freePalce = freePalceTv.getText().toString().trim();
										if(StringUtils.isNotEmpty(freePalce)){
											if(StringUtils.checkNameChese(freePalce)){
												if(StringUtils.isNotEmpty(freeTimeTv.getText().toString().trim())){
													freeTime = freeTimeTv.getText().toString().trim();
													contacter = contacterEt.getText().toString().trim();
													if(StringUtils.isNotEmpty(contacter)){
														tel = telEt.getText().toString().trim();
														if(StringUtils.isNotEmpty(tel)){
															if(StringUtils.isPhoneNumber(tel)){
																baseComapnay = baseComapnayEt.getText().toString().trim();
																if(StringUtils.isNotEmpty(baseComapnay)){
																	chatNub = chatNubEt.getText().toString().trim();
																	shipIdNumb = shipIdNumbEt.getText().toString().trim();
																	shipRegisterNumb = shipRegisterNumbEt.getText().toString().trim();
																	// The same validated fields go to editShip when
																	// isEdit is set and to addShip otherwise.
																	if(isEdit){
																		editShip();
																	}else {
																		addShip();
																	}
																}else{
																	showToast(R.string.add_ship_tip10);
																}
															}else {
																showToast(R.string.msg_send_toast_phone_error);
															}
														}else {
															showToast(R.string.add_ship_tip9);
														}
													} else {
														showToast(R.string.add_ship_tip8);
													}
												} else {
													showToast(R.string.add_ship_tip7);
												}
											}else {
												showToast(R.string.free_input_chinese);
											}
										}else {
											showToast(R.string.add_ship_tip6);
										}
									} else {
										showToast(R.string.add_ship_tip5);
									}
								}else {
									showToast(R.string.end_input_chinese);
								}
							} else {
								showToast(R.string.add_ship_tip4);
							}
						}else {
							showToast(R.string.start_input_chinese);
						}
					} else {
						showToast(R.string.add_ship_tip3);
					}
				} else {
					showToast(R.string.add_ship_tip2);
				}
			} else {
				showToast(R.string.add_ship_tip11);
			}
		} else {
			showToast(R.string.add_ship_tip1);
		}
	}
	
	/**
	 * 新增船舶
	 */
	private void addShip(){
		// Takes the same arguments as editShip except shipId, and shares its response callback.
		if(canSendReq()){
			showProgressDialog(R.string.operating);
			ShipInquiryLogic.getInstance().addShip(shipName, shipType, shipTonnage, freePalce, startPalce, 
					endPalce, transportType, contacter, tel, chatNub, baseComapnay, freeTime, shipIdNumb, 
					shipRegisterNumb, shipNmb,addShiptresponseInterface);
		}
	}

	

	@Override
	public void onClick(View v) {
		// Every click first moves focus off the name field, which starts its focus-loss check;
		// clicking the name field then gives it focus back.
		super.onClick(v);
		Intent typeIntent = new Intent(ShipOwnerJionActivity.this,TypeActivity.class);
		shipNameEt.clearFocus();
		requestFocusEt.requestFocus();
		switch (v.getId()) {
			case R.id.input_ship_name:
				shipNameEt.requestFocus();
				break;
			case R.id.right_btn:  //提交
				// Marks the check as submit-driven: if a name check already succeeded, validation
				// runs now; otherwise the check runs and its callback continues into checkInput.
				isConfirmClick = true;
				shipName = shipNameEt.getText().toString().trim();
				if(StringUtils.isNotEmpty(shipName)){
					if (isCheckName) {
						checkInput();
					}else {
						showProgressDialog(R.string.operating);
						checkShipNameExsit();
					}
				}else{
					showToast(R.string.add_ship_tip1);
				}
				break;
			case R.id.input_transport_type:
				type = 4;
				typeIntent.putExtra("type", 4);
				startActivityForResult(typeIntent, 100);
				break;
			case R.id.input_ship_type:
				type = 0;
				typeIntent.putExtra("type", 0);
				startActivityForResult(typeIntent, 100);
				break;
			case R.id.input_ship_idling_time:	//空闲时间
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(ShipOwnerJionActivity.this, new DatePickerDialog.OnDateSetListener() {
				    @Override
				     public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Calendar months count from 0, hence the +1, and parts are not
						// zero-padded, so month index 1 on day 7 gives "-2-7".
						freeTimeTv.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				    }
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			DataTypeBean bean = (DataTypeBean) data.getSerializableExtra("typeBean");
			switch (type) {
				case 0:
					shipTypeTv.setText(bean.keyName);
					shipType = bean.keyId;
					break;
				case 1:
					startPalceTv.setText(bean.keyName);
					startPalce = bean.keyName;
					break;
				case 2:
					endPalceTv.setText(bean.keyName);
					endPalce = bean.keyName;
					break;
				case 3:
					freePalceTv.setText(bean.keyName);
					freePalce = bean.keyName;
					break;
				case 4:
					transportTypeTv.setText(bean.keyName);
					transportType = bean.keyId;
					break;
				default:
					break;
			}
		}
	}
}
