/*
 * Shows a crew applicant's details in one of two modes chosen by the "from" extra. FROM_HOME loads
 * the applicant named by applicationId and masks the phone number. FROM_MY loads the user's own
 * resume and shows a right button to add or edit it. Loading happens in onResume, so the data is
 * fetched again when the user returns from the edit screen. Both responses render through
 * updateView, and onClick dials the number or opens PubStaffRecruitmentActivity.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.ApplicationLogic;
import com.zenrorio.model.CrewBean;
import com.zenrorio.utils.BitMapUtil;
import com.zenrorio.utils.StringUtils;
import com.zenrorio.utils.bitmap.BitmapDisplayConfig;
import com.zenrorio.utils.bitmap.BitmapUtils;
import com.zenrorio.utils.bitmap.callback.BitmapLoadCallBack;
import com.zenrorio.utils.bitmap.callback.BitmapLoadFrom;

/**
 * 应聘人员详情
 * */
public class ApplicationDetailActivity extends BaseActivity {

	private CrewBean bean;
	/**
	 * Set in onResume and read by updateView to decide whether to mask the phone number.
	 */
	private int from;
	private ScrollView contentSV;
	private LinearLayout noDataLl;
	private BitmapUtils bitmaputils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.application_detail);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra means FROM_HOME; any value other than the two cases loads nothing
			// and leaves the title unchanged.
			from = intent.getIntExtra("from", Constant.FROM_HOME);
			switch (from) {
			case Constant.FROM_HOME:
				String applicationId = intent.getStringExtra("applicationId");
				getApplicationDetail(applicationId);
				titleTv.setText(R.string.application_detail_title);
				break;
			case Constant.FROM_MY:
				titleTv.setText(R.string.personal_my_resume);
				getMyApplication();
				break;

			default:
				break;
			}
		}
	}

	protected void initView() {
		super.initView();
		headIconIv = (ImageView) findViewById(R.id.head_icon);
		nameTv = (TextView) findViewById(R.id.name);
		telTv = (TextView) findViewById(R.id.tel);
		idNumbTv = (TextView) findViewById(R.id.id_numb);
		workLifeTv = (TextView) findViewById(R.id.work_life);
		tranpsortTypeTv = (TextView) findViewById(R.id.transport_type);
		applicationJobNameTv = (TextView) findViewById(R.id.application_job_name);
		crewTypeTv = (TextView) findViewById(R.id.crew_type);
		crewLevelTv = (TextView) findViewById(R.id.crew_level);
		shipTypeTv = (TextView) findViewById(R.id.ship_type);
		shipTonangeTv = (TextView) findViewById(R.id.ship_tonnage);
		salaryTv = (TextView) findViewById(R.id.salary);

		// Uses the disk cache without the memory cache. RGB_565 uses 2 bytes per pixel instead of
		// 4 for ARGB_8888, and the default head image shows while loading and on failure.
		bitmaputils = new BitmapUtils(this);
		bitmaputils.configDiskCacheEnabled(true);
		bitmaputils.configMemoryCacheEnabled(false);
		bitmaputils
				.configDefaultLoadingImage(R.drawable.apllication_default_head_bg);
		bitmaputils
				.configDefaultLoadFailedImage(R.drawable.apllication_default_head_bg);
		bitmaputils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		contentSV = (ScrollView) findViewById(R.id.content_sl);
		noDataLl = (LinearLayout) findViewById(R.id.no_data);
		telTv.setOnClickListener(this);
	}

	private void getApplicationDetail(String applicationId) {
		// When canSendReq is false, no progress dialog is shown and no request is sent.
		if (canSendReq()) {
			showProgressDialog(R.string.getting);
			ApplicationLogic.getInstance().getApplicationDetail(applicationId,
					responseInterface);
		}
	}

	private void getMyApplication() {
		if (canSendReq()) {
			showProgressDialog(R.string.getting);
			ApplicationLogic.getInstance().getMyApplication(
					myResponseInterface);
		}
	}

	/**
	 * Response for FROM_HOME mode. On resultCode 0 it shows the content and hides the right
	 * button, so there is no add or edit for other people's resumes. Otherwise httpFailed handles
	 * the error code, and the generic toast appears only if httpFailed returns false.
	 */
	private ResponseInterface responseInterface = new ResponseInterface() {

		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			CrewBean crewBean = (CrewBean) object;
			if (crewBean != null) {
				if (crewBean.getResultCode() == 0) {
					contentSV.setVisibility(View.VISIBLE);
					noDataLl.setVisibility(View.GONE);
					rightBtn.setVisibility(View.GONE);
					updateView(crewBean);
				} else {
					if (!httpFailed(crewBean.getErrorCode())) {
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
	 * Response for FROM_MY mode. When totalNum is 0, the empty view and an "add" button are shown.
	 * Otherwise the first resume is displayed with an "edit" button. In both cases this activity
	 * handles the button click.
	 */
	private ResponseInterface myResponseInterface = new ResponseInterface() {
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			CrewBean crewBean = (CrewBean) object;
			if (crewBean != null) {
				if (crewBean.getResultCode() == 0) {
					if (crewBean != null) {
						int totalNum = crewBean.getTotalNum();
						if (totalNum == 0) {
							contentSV.setVisibility(View.GONE);
							noDataLl.setVisibility(View.VISIBLE);
							rightBtn.setVisibility(View.VISIBLE);
							rightBtn.setText(R.string.add);
							rightBtn.setOnClickListener(ApplicationDetailActivity.this);
						} else {
							contentSV.setVisibility(View.VISIBLE);
							noDataLl.setVisibility(View.GONE);
							rightBtn.setVisibility(View.VISIBLE);
							rightBtn.setText(R.string.edit);
							rightBtn.setOnClickListener(ApplicationDetailActivity.this);
							// Only the first entry is shown; it is kept in bean so the edit click
							// can pass it on.
							bean = crewBean.crewBeans.get(0);
							updateView(bean);
						}
					}
				} else {
					if (!httpFailed(crewBean.getErrorCode())) {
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

	private void updateView(CrewBean bean) {
		// A loaded photo is shown with corners rounded by Constant.roundPix; a failed load falls
		// back to the default head drawable.
		bitmaputils.display(headIconIv, bean.photo,
				new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap,
							BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						((ImageView) container).setImageBitmap(BitMapUtil
								.toRoundCorner(bitmap, Constant.roundPix));
					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						((ImageView) container)
								.setImageResource(R.drawable.apllication_default_head);

					}
				});
		nameTv.setText(bean.name);
		String tel = bean.tel;
		// phone keeps the full number so dialing works even when the displayed number is masked.
		phone = bean.tel;
		switch (from) {
		case Constant.FROM_HOME:
			// Keeps the first three and last four characters around the tel_hide text; for
			// example, "12345678901" becomes "123" + tel_hide + "8901".
			telTv.setText(tel.substring(0, 3)
					+ getResources().getString(R.string.tel_hide)
					+ tel.substring(tel.length() - 4, tel.length()));
			break;

		case Constant.FROM_MY:
			telTv.setText(tel);
			break;
		}

		// showTextWillNull is used for optional fields; ship type is set directly.
		showTextWillNull(bean.idNo, idNumbTv);
		showTextWillNull(bean.workDesc, workLifeTv);
		showTextWillNull(bean.trafficType, tranpsortTypeTv);
		showTextWillNull(bean.crewJobName, applicationJobNameTv);
		showTextWillNull(bean.crewType, crewTypeTv);
		showTextWillNull(bean.crewLevel, crewLevelTv);
		shipTypeTv.setText(bean.shipType);
		showTextWillNull(bean.tonnage, shipTonangeTv);
		// An empty or "0" salary shows the salary_face text; otherwise the amount gets a 元 suffix,
		// so "8000" becomes "8000元".
		if(StringUtils.isEmpty(bean.money)||bean.money.equals("0")){
			salaryTv.setText(getResources().getString(R.string.salary_face));
		} else {
			salaryTv.setText(bean.money + "元");
		}
	}

	private TextView nameTv, telTv, idNumbTv, workLifeTv, tranpsortTypeTv,
			applicationJobNameTv, crewTypeTv, crewLevelTv, shipTypeTv,
			shipTonangeTv, salaryTv;
	private ImageView headIconIv;
	private String phone = "";

	/**
	 * The phone text dials the stored full number through a tel: URI; the right button opens the
	 * publish screen in FROM_MY mode with curType 1.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tel:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("tel:" + phone));
			startActivity(intent);
			break;
		case R.id.right_btn:
			Intent pubIntent = new Intent(this,
					PubStaffRecruitmentActivity.class);
			pubIntent.putExtra("from", Constant.FROM_MY);
			pubIntent.putExtra("curType", 1);
			// Visible content means a resume was loaded (totalNum > 0), so the screen opens in
			// edit mode with that bean; hidden content means there is none yet, so it opens to add
			// one.
			if (contentSV.getVisibility() == View.VISIBLE) {
				pubIntent.putExtra("isEdit", true);
				pubIntent.putExtra("bean", bean);
			} else {
				pubIntent.putExtra("isEdit", false);
			}
			startActivity(pubIntent);
			break;
		}
	}
}
