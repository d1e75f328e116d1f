/*
 * Builds and submits a crew job application form, either new or editing an existing CrewBean. The
 * host calls updateData before the view is created so initView can prefill the form, then calls
 * addApplication. That call validates the fields in a fixed order and sends an add or an edit
 * request through ApplicationLogic. Each picker field opens TypeActivity and records its kind in
 * the shared type field, so onActivityResult knows which TextView and id to fill.
 * addResponseInterface reports the outcome and closes the activity on success.
 */
package com.zenrorio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.TypeActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.ApplicationLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.model.CrewBean;
import com.zenrorio.model.DataTypeBean;
import com.zenrorio.model.UserBean;
import com.zenrorio.ui.view.ObservableScrollView;
import com.zenrorio.ui.view.ScrollViewListener;
import com.zenrorio.utils.BitMapUtil;
import com.zenrorio.utils.StringUtils;
import com.zenrorio.utils.bitmap.BitmapDisplayConfig;
import com.zenrorio.utils.bitmap.BitmapUtils;
import com.zenrorio.utils.bitmap.callback.BitmapLoadCallBack;
import com.zenrorio.utils.bitmap.callback.BitmapLoadFrom;

public class PubapplicationFragment extends PhotoFragment {
	private EditText nameEt, telEt, idNubEt, worklifeEt, tonnageEt, salaryEt;
	/**
	 * Picker fields: checkInput only tests their displayed text for emptiness, while the matching
	 * int ids below are what gets submitted.
	 */
	private TextView transportTypeTv, crewTypeTv, crewLevelTv, jobNameTv, shipTypeTv, workTimeTv;
	private CrewBean bean;
	/**
	 * Picker code of the last tapped field, set in onClick and read in onActivityResult; a second
	 * tap before a result returns overwrites it, so only one pick can be pending.
	 */
	private int type;
	private ObservableScrollView contentSv;
	private BitmapUtils bitmaputils;
	private String name = "", tel = "", idNumb = "", workLife = "", workTime = "", tonnage = "", salary = "";
	/**
	 * id comes from the edited bean; the other ints are keyId values chosen in TypeActivity or
	 * copied from the bean, and stay 0 until one of those sets them.
	 */
	private int id, transportType, crewType, crewLevel, jobName, shipType;
	/**
	 * Stored by addApplication so the asynchronous response callback can choose the edit or add
	 * toast and decide whether to mark the user as having a resume.
	 */
	private boolean isEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.pub_application, container, false);
		initView(parentView);
		return parentView;
	}

	private void initView(View view) {
		headIconIv = (ImageView) view.findViewById(R.id.head_icon);
		nameEt = (EditText) view.findViewById(R.id.input_position_contacter);
		telEt = (EditText) view.findViewById(R.id.input_position_contact_way);
		idNubEt = (EditText) view.findViewById(R.id.input_id);
		worklifeEt = (EditText) view.findViewById(R.id.input_work_life);
		tonnageEt = (EditText) view.findViewById(R.id.input_ship_tonnage);
		salaryEt = (EditText) view.findViewById(R.id.input_want_salary);
		transportTypeTv = (TextView) view.findViewById(R.id.input_transport_type);
		crewTypeTv = (TextView) view.findViewById(R.id.input_crew_type);
		crewLevelTv = (TextView) view.findViewById(R.id.input_crew_level);
		jobNameTv = (TextView) view.findViewById(R.id.input_desired_position);
		shipTypeTv = (TextView) view.findViewById(R.id.input_ship_type);
		workTimeTv = (TextView) view.findViewById(R.id.input_want_work_hours);

		transportTypeTv.setOnClickListener(this);
		crewTypeTv.setOnClickListener(this);
		crewLevelTv.setOnClickListener(this);
		jobNameTv.setOnClickListener(this);
		shipTypeTv.setOnClickListener(this);
		workTimeTv.setOnClickListener(this);
		headIconIv.setOnClickListener(this);
		// Disk cache on and memory cache off, with the same placeholder for loading and failure;
		// RGB_565 uses 2 bytes per pixel instead of 4.
		bitmaputils = new BitmapUtils(getActivity());
		bitmaputils.configDiskCacheEnabled(true);
		bitmaputils.configMemoryCacheEnabled(false);
		bitmaputils.configDefaultLoadingImage(R.drawable.apllication_default_head_bg);
		bitmaputils.configDefaultLoadFailedImage(R.drawable.apllication_default_head_bg);
		bitmaputils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		
		contentSv = (ObservableScrollView) view.findViewById(R.id.content_sv);
		contentSv.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
				// Hides the keyboard when the content moves toward the top or stays put: y 120
				// after oldy 150 gives -30, which hides it, while scrolling down leaves it open.
				if ((y - oldy) <= 0) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(scrollView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		if (MyApplication.userBean != null) {
			nameEt.setText(MyApplication.userBean.userName);
			telEt.setText(MyApplication.userBean.account);
		}

		// Prefill only happens when updateData ran before the view was built; a later updateData
		// call changes bean but not the screen, and a bean overwrites the user name and account
		// set above.
		if (bean != null) {
			updateView(bean);
		}
	}

	/**
	 * Copies the bean into both the visible fields and the picker ids, so an untouched edit
	 * resubmits the same selections; Integer.parseInt throws NumberFormatException if bean.id is
	 * not a decimal integer.
	 */
	private void updateView(CrewBean bean) {
		id = Integer.parseInt(bean.id);
		jobNameTv.setText(bean.crewJobName);
		workTimeTv.setText(bean.workTime);
		transportTypeTv.setText(bean.trafficType);
		crewTypeTv.setText(bean.crewType);
		crewLevelTv.setText(bean.crewLevel);
		shipTypeTv.setText(bean.shipType);
		tonnageEt.setText(bean.tonnage);
		salaryEt.setText(bean.money);
		nameEt.setText(bean.name);
		telEt.setText(bean.tel);
		idNubEt.setText(bean.idNo);
		worklifeEt.setText(bean.workDesc);

		jobName = bean.jobNameId;
		transportType = bean.transportId;
		crewLevel = bean.crewLevelId;
		crewType = bean.crewTypeId;
		shipType = bean.shipTypeId;
		workTime = bean.workTime;

		// A loaded avatar is redrawn with corners rounded by Constant.roundPix; a failed load
		// shows a different drawable than the loading placeholder.
		bitmaputils.display(headIconIv, bean.photo, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				((ImageView) container).setImageBitmap(BitMapUtil.toRoundCorner(bitmap, Constant.roundPix));
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				((ImageView) container).setImageResource(R.drawable.apllication_default_head);
			}
		});
	}

	/**
	 * Checks run in this order: name, phone present, phone format, work life, transport type, crew
	 * type, crew level, job name, ship type. The first failure shows its toast and nothing is
	 * sent. ID number, tonnage and salary are optional and are read only after all checks pass.
	 */
	private void checkInput(boolean isEdit) {
		name = nameEt.getText().toString().trim();
		if (StringUtils.isNotEmpty(name)) {
			tel = telEt.getText().toString().trim();
			if (StringUtils.isNotEmpty(tel)) {
				if (StringUtils.isPhoneNumber(tel)) {
					workLife = worklifeEt.getText().toString().trim();
					if (StringUtils.isNotEmpty(workLife)) {
						if (StringUtils.isNotEmpty(transportTypeTv.getText().toString().trim())) {
							if (StringUtils.isNotEmpty(crewTypeTv.getText().toString().trim())) {
								if (StringUtils.isNotEmpty(crewLevelTv.getText().toString().trim())) {
									if (StringUtils.isNotEmpty(jobNameTv.getText().toString().trim())) {
										if (StringUtils.isNotEmpty(shipTypeTv.getText().toString().trim())) {
											idNumb = idNubEt.getText().toString().trim();
											tonnage = tonnageEt.getText().toString().trim();
											salary = salaryEt.getText().toString().trim();
											// The edit branch passes bean.photo as the existing
											// photo, so edit mode needs updateData to have
											// supplied a bean.
											if(canSendReq()){
												showProgressDialog(R.string.operating);
												if(isEdit){
													ApplicationLogic.getInstance().editApplication(id, mCurrentPhotoFile, bean.photo, name, tel, idNumb, workLife, transportType, crewType, crewLevel, jobName, shipType, tonnage, workTime, salary, addResponseInterface);
												}else{
													ApplicationLogic.getInstance().addApplication(mCurrentPhotoFile, name, tel, idNumb, workLife, transportType, crewType, crewLevel,
															jobName, shipType, tonnage, workTime, salary, addResponseInterface);
												}
											}

										} else {
											showToast(R.string.add_ship_tip2);
										}
									} else {
										showToast(R.string.add_recruit_tip1);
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
						showToast(R.string.add_application_tip3);
					}
				} else {
					showToast(R.string.msg_send_toast_phone_error);
				}
			} else {
				showToast(R.string.add_ship_tip9);
			}
		} else {
			showToast(R.string.add_application_tip2);
		}

	}

	private ResponseInterface addResponseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			// The dialog is dismissed first, so it closes even when the response is null, which
			// shows no toast.
			dismisProgressDialog();
			BaseBean baseBean = (BaseBean) object;
			if(baseBean != null){
				// Result code 0 means success: toast, delete the local photo file, finish the
				// activity. Any other code logs the error code and shows a failure toast, leaving
				// the form open for another try.
				if(baseBean.getResultCode() == 0){
					if(isEdit){
						showToast(R.string.modify_success);
					}else{
						showToast(R.string.add_ship_success);
						// The stored user now has a resume, so the job-seeker tab hides its publish button.
						UserBean userBean = MyApplication.getIns().getUserDbUtil().queryUserInfo();
						userBean.existJobwanted = "1";
						MyApplication.getIns().getUserDbUtil().saveUserInfo(userBean);
					}
					// 删除文件
					BitMapUtil.deleteFile(fileName);
					getActivity().finish();
				} else {
					Log.d("AOAO", "error--->" + baseBean.getErrorCode());
					if(isEdit){
						showToast(R.string.modify_failed);
					}else{
						showToast(R.string.add_ship_failed);
					}
				}
			}
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			// Transport-level failures go to the inherited httpFailed handler with their error
			// code.
			httpFailed(errorCode);
		}
	};

	public void updateData(CrewBean crewbean) {
		this.bean = crewbean;
	}

	/**
	 * Entry point for the host's submit action; isEdit is stored first because the response
	 * handler reads it later.
	 */
	public void addApplication(boolean isEdit) {
		this.isEdit = isEdit;
		checkInput(isEdit);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1001) {
			if (data != null) {
				DataTypeBean item = (DataTypeBean) data.getSerializableExtra("typeBean");
				switch (type) {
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
				// 求职岗位
				case 5:
					jobNameTv.setText(item.keyName);
					jobName = item.keyId;
					break;
				// 船舶类型
				case 0:
					shipTypeTv.setText(item.keyName);
					shipType = item.keyId;
					break;
				// 期望工作时长
				case 7:
					workTimeTv.setText(item.keyName);
					// Work time keeps keyName, not keyId, because the request sends it as a
					// String.
					workTime = item.keyName;
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent typeIntent = new Intent(getActivity(), TypeActivity.class);
		switch (v.getId()) {
		// An avatar tap hides the keyboard, then calls pop().
		case R.id.head_icon:
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nameEt.getWindowToken(), 0);
			pop();
			break;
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
		case R.id.input_desired_position:
			type = 5;
			// 设置类型
			typeIntent.putExtra("type", 5);
			startActivityForResult(typeIntent, 100);
			break;
		case R.id.input_ship_type:
			type = 0;
			// 设置类型
			typeIntent.putExtra("type", 0);
			startActivityForResult(typeIntent, 100);
			break;
		case R.id.input_want_work_hours:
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
