/*
 * Builds and submits a crew recruitment posting, new or edited, with a prefill, picker and
 * validation flow like the application form but without a photo. updateData must come before view
 * creation for initView to fill the form from the bean. addRecruit then validates the form and
 * calls addRecruit or editRecruit on RecruitLogic. The shared type field links each picker tap in
 * onClick to the result applied in onActivityResult.
 */
package com.zenrorio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.base.TypeActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.RecruitLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.CrewBean;
import com.zenrorio.model.DataTypeBean;
import com.zenrorio.ui.view.ObservableScrollView;
import com.zenrorio.ui.view.ScrollViewListener;
import com.zenrorio.utils.StringUtils;

public class PubrecruitFragment extends SuperFragment {
	/**
	 * Picker fields: validation checks only their text, while the int ids and the shipBelong and
	 * workTime strings below carry the values sent.
	 */
	private TextView jobNameTv, workTimeTv, transportTypeTv, crewTypeTv, crewLevelTv, shipTypeTv, shipBelogngTv;
	private EditText shipNameEt, belogngsShopEt, tonnageEt, salaryEt, contacterNameEt, contactTelEt;
	private ObservableScrollView contentSv;
	private CrewBean bean;
	/**
	 * Code of the last picker opened; a second tap before the result returns replaces it.
	 */
	private int type;
	/**
	 * id comes from the edited bean and stays 0 for a new posting; the others are keyId values
	 * from TypeActivity or the bean.
	 */
	private int id, jobName, transportType, crewLevel, crewType, shipType;
	/**
	 * shipBelong and workTime hold picker labels rather than ids; the rest are copied from the
	 * EditTexts during checkInput.
	 */
	private String shipName = "", shipBelong = "", belogngsShop = "", workTime = "", tonnage = "", salary = "",contacterName = "", conatcterTel = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View conVertView = inflater.inflate(R.layout.pub_recruit, container, false);
		initView(conVertView);
		return conVertView;
	}

	private void initView(View view) {
		jobNameTv = (TextView) view.findViewById(R.id.input_recruit_position);
		workTimeTv = (TextView) view.findViewById(R.id.input_work_hours);
		transportTypeTv = (TextView) view.findViewById(R.id.input_transport_type);
		crewTypeTv = (TextView) view.findViewById(R.id.input_crew_type);
		crewLevelTv = (TextView) view.findViewById(R.id.input_crew_level);
		shipTypeTv = (TextView) view.findViewById(R.id.input_ship_type);
		shipBelogngTv = (TextView) view.findViewById(R.id.input_ship_belongs);
		shipNameEt = (EditText) view.findViewById(R.id.input_ship_name);
		belogngsShopEt = (EditText) view.findViewById(R.id.input_belongs_company);
		tonnageEt = (EditText) view.findViewById(R.id.input_ship_tonnage);
		salaryEt = (EditText) view.findViewById(R.id.input_salary);
		contacterNameEt = (EditText) view.findViewById(R.id.input_position_contacter);
		contactTelEt = (EditText) view.findViewById(R.id.input_position_contact_way);

		// Logged-in user's name and account prefill the contact fields; a bean applied below
		// overwrites them.
		if (MyApplication.userBean != null) {
			contacterNameEt.setText(MyApplication.userBean.userName);
			contactTelEt.setText(MyApplication.userBean.account);
		}

		jobNameTv.setOnClickListener(this);
		shipBelogngTv.setOnClickListener(this);
		workTimeTv.setOnClickListener(this);
		transportTypeTv.setOnClickListener(this);
		crewTypeTv.setOnClickListener(this);
		crewLevelTv.setOnClickListener(this);
		shipTypeTv.setOnClickListener(this);

		contentSv = (ObservableScrollView) view.findViewById(R.id.content_sv);
		contentSv.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				// Hides the keyboard when scrolling toward the top or not moving: y 80 after oldy
				// 100 gives -20, which hides it.
				if ((y - oldy) <= 0) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(scrollView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		// The form is filled only if updateData ran before the view was built.
		if (bean != null) {
			updateView(bean);
		}
	}

	public void updateData(CrewBean crewbean) {
		this.bean = crewbean;
	}

	/**
	 * Copies both the visible text and the ids, so an unchanged edit resends the original choices;
	 * Integer.parseInt throws NumberFormatException if bean.id is not a decimal integer.
	 */
	private void updateView(CrewBean bean) {
		id = Integer.parseInt(bean.id);
		jobNameTv.setText(bean.crewJobName);
		shipNameEt.setText(bean.shipName);
		shipBelogngTv.setText(bean.belong);
		workTimeTv.setText(bean.workTime);
		belogngsShopEt.setText(bean.baseCompany);
		transportTypeTv.setText(bean.trafficType);
		crewTypeTv.setText(bean.crewType);
		crewLevelTv.setText(bean.crewLevel);
		shipTypeTv.setText(bean.shipType);
		tonnageEt.setText(bean.tonnage);
		salaryEt.setText(bean.money);
		contacterNameEt.setText(bean.name);
		contactTelEt.setText(bean.tel);

		jobName = bean.jobNameId;
		transportType = bean.transportId;
		crewLevel = bean.crewLevelId;
		crewType = bean.crewTypeId;
		shipType = bean.shipTypeId;
		shipBelong = bean.belong;
		workTime = bean.workTime;
	}

	/**
	 * Checks run in this order: position, ship belonging, transport type, crew type, crew level,
	 * ship type, salary, contact name, phone present, phone format. The first failure shows its
	 * toast and stops. Ship name, company and tonnage are optional.
	 */
	private void checkInput(boolean isEdit) {
		if (StringUtils.isNotEmpty(jobNameTv.getText().toString().trim())) {
			if (StringUtils.isNotEmpty(shipBelogngTv.getText().toString().trim())) {
				if (StringUtils.isNotEmpty(transportTypeTv.getText().toString().trim())) {
					if (StringUtils.isNotEmpty(crewTypeTv.getText().toString().trim())) {
						if (StringUtils.isNotEmpty(crewLevelTv.getText().toString().trim())) {
							if (StringUtils.isNotEmpty(shipTypeTv.getText().toString().trim())) {
								salary = salaryEt.getText().toString().trim();
								if (StringUtils.isNotEmpty(salary)) {
									contacterName = contacterNameEt.getText().toString().trim();
									if (StringUtils.isNotEmpty(contacterName)) {
										conatcterTel = contactTelEt.getText().toString().trim();
										if (StringUtils.isNotEmpty(conatcterTel)) {
											if (StringUtils.isPhoneNumber(conatcterTel)) {
												// The progress dialog appears before the canSendReq
												// check, and the optional fields are read after it.
												showProgressDialog(R.string.operating);
												shipName = shipNameEt.getText().toString().trim();
												belogngsShop = belogngsShopEt.getText().toString().trim();
												tonnage = tonnageEt.getText().toString().trim();
												if (canSendReq()) {
													// The edit path sends id taken from the bean by
													// updateView, so it relies on updateData having been
													// called.
													if (isEdit) {
														RecruitLogic.getInstance().editRecruit(id, jobName, shipName, shipBelong, workTime, belogngsShop, transportType,
																crewType, crewLevel, shipType, tonnage, salary, contacterName, conatcterTel, addResponseInterface);
													} else {
														RecruitLogic.getInstance().addRecruit(jobName, shipName, shipBelong, workTime, belogngsShop, transportType,
																crewType, crewLevel, shipType, tonnage, salary, contacterName, conatcterTel, addResponseInterface);
													}
												}
											} else {
												showToast(R.string.msg_send_toast_phone_error);
											}
										} else {
											showToast(R.string.add_ship_tip9);
										}
									} else {
										showToast(R.string.add_ship_tip8);
									}
								} else {
									showToast(R.string.add_recruit_tip7);
								}
							} else {
								showToast(R.string.add_ship_tip2);
							}
						} else {
							showToast(R.string.add_recruit_tip6);
						}
					} else {
						showToast(R.string.add_recruit_tip5);
					}
				} else {
					showToast(R.string.add_ship_tip11);
				}
			} else {
				showToast(R.string.add_recruit_tip3);
			}
		} else {
			showToast(R.string.add_recruit_tip1);
		}
	}

	private ResponseInterface addResponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			// The dialog is dismissed first; a null response then ends without any toast.
			dismisProgressDialog();
			BaseBean baseBean = (BaseBean) object;
			if (baseBean != null) {
				// Add and edit share the same success toast. Success finishes the activity; any
				// other code logs the error code and keeps the form open.
				if (baseBean.getResultCode() == 0) {
					showToast(R.string.add_ship_success);
					getActivity().finish();
				} else {
					Log.d("AOAO", "error--->" + baseBean.getErrorCode());
					showToast(R.string.add_ship_failed);
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};

	/**
	 * isEdit is passed straight through and not stored, since this response handler does not
	 * depend on it.
	 */
	public void addRecruit(boolean isEdit) {
		checkInput(isEdit);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			DataTypeBean item = (DataTypeBean) data.getSerializableExtra("typeBean");
			switch (type) {
			// 岗位
			case 5:
				jobNameTv.setText(item.keyName);
				jobName = item.keyId;
				break;
			// 船舶归属地
			case 6:
				shipBelogngTv.setText(item.keyName);
				shipBelong = item.keyName;
				break;
			// 工作时长
			case 7:
				workTimeTv.setText(item.keyName);
				workTime = item.keyName;
				break;
			// 运输类型
			case 4:
				transportTypeTv.setText(item.keyName);
				transportType = item.keyId;
				break;
			// 船员种类
			case 8:
				crewTypeTv.setText(item.keyName);
				crewType = item.keyId;
				break;
			// 船员等级
			case 9:
				crewLevelTv.setText(item.keyName);
				crewLevel = item.keyId;
				break;
			// 船舶类型
			case 0:
				shipTypeTv.setText(item.keyName);
				shipType = item.keyId;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent typeIntent = new Intent(getActivity(), TypeActivity.class);
		switch (v.getId()) {
		case R.id.input_transport_type:
			type = 4;
			// 设置类型
			typeIntent.putExtra("type", 4);
			startActivityForResult(typeIntent, 100);
			break;
		case R.id.input_crew_type:
			type = 8;
			// 设置类型
			typeIntent.putExtra("type", 8);
			startActivityForResult(typeIntent, 100);
			break;
		case R.id.input_crew_level:
			type = 9;
			// 设置类型
			typeIntent.putExtra("type", 9);
			startActivityForResult(typeIntent, 100);
			break;
		case R.id.input_ship_type:
			type = 0;
			// 设置类型
			typeIntent.putExtra("type", 0);
			startActivityForResult(typeIntent, 100);
			break;
		case R.id.input_recruit_position:
			type = 5;
			// 设置类型
			typeIntent.putExtra("type", 5);
			startActivityForResult(typeIntent, 100);
			break;
		case R.id.input_ship_belongs:
			type = 6;
			// 设置类型
			typeIntent.putExtra("type", 6);
			startActivityForResult(typeIntent, 100);
			break;
		case R.id.input_work_hours:
			type = 7;
			// 设置类型
			typeIntent.putExtra("type", 7);
			startActivityForResult(typeIntent, 100);
			break;
		default:
			break;

		}
	}

}
