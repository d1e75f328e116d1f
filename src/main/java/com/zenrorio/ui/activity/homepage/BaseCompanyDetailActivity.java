/*
 * Shows one logistics company's details. The id comes from the "applicationId" extra and is
 * fetched once in onCreate through EuropeanShipLogic.baseCompnayDetail. The response fills the
 * name, info, contact and address texts, loads a rounded logo and stores the phone number that the
 * dial button uses.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.EuropeanShipLogic;
import com.zenrorio.model.LogisticsBean;
import com.zenrorio.utils.BitMapUtil;
import com.zenrorio.utils.bitmap.BitmapDisplayConfig;
import com.zenrorio.utils.bitmap.BitmapUtils;
import com.zenrorio.utils.bitmap.callback.BitmapLoadCallBack;
import com.zenrorio.utils.bitmap.callback.BitmapLoadFrom;

/**
 * 物流公司详情
 * */
public class BaseCompanyDetailActivity extends BaseActivity {
	/**
	 * Taken from the "applicationId" extra; it stays null when there is no intent.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_comnpany_detail);
		// Views are bound before getDetail, so they exist when the response is rendered.
		initView();
		Intent intent = getIntent();
		if(intent != null){
			id = intent.getStringExtra("applicationId");
		}
		getDetail();
	}

	protected void initView() {
		super.initView();
		titleTv.setText(R.string.company_title);
		compnayNameTv = (TextView) findViewById(R.id.company_name);
		companyInfoTv = (TextView) findViewById(R.id.company_info);
		contatcerTv = (TextView) findViewById(R.id.contacter);
		addressTv = (TextView) findViewById(R.id.address);
		logoImageIv = (ImageView) findViewById(R.id.company_icon);
		telBtn = (ImageView) findViewById(R.id.tel_btn);
		telBtn.setOnClickListener(this);
		
		// Uses the disk cache without the memory cache, with RGB_565 bitmaps and company_icon as
		// both the loading and the failure image.
		bitmaputils = new BitmapUtils(this);
		bitmaputils.configDiskCacheEnabled(true);
		bitmaputils.configMemoryCacheEnabled(false);
		bitmaputils.configDefaultLoadingImage(R.drawable.company_icon);
		bitmaputils
				.configDefaultLoadFailedImage(R.drawable.company_icon);
		bitmaputils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}
	
	private void getDetail(){
		if(canSendReq()){
			showProgressDialog(R.string.getting);
			EuropeanShipLogic.getInstance().baseCompnayDetail(id, responseInterface);
		}
	}
	
	/**
	 * On resultCode 0 the details are shown. Otherwise httpFailed handles the error code, and
	 * get_failed is toasted only if it returns false. A null result only dismisses the dialog.
	 */
	private ResponseInterface responseInterface = new ResponseInterface() {
		
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			LogisticsBean logisticsBean = (LogisticsBean) object;
			if(logisticsBean!=null){
				if(logisticsBean.getResultCode() == 0){
					updateView(logisticsBean);
				} else {
					if (!httpFailed(logisticsBean.getErrorCode())) {
						showToast(R.string.get_failed);
					}
				}
			}
		}
		
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	};
	
	private void updateView(LogisticsBean bean){
		compnayNameTv.setText(bean.companyName);
		companyInfoTv.setText(bean.companyInfo);
		// Contact and address are prefixed with fixed labels before display.
		contatcerTv.setText("联系人："+bean.contacter);
		addressTv.setText("地址："+bean.address);
		// A loaded logo is shown with corners rounded by Constant.roundPix; on failure
		// company_icon is set.
		bitmaputils.display(logoImageIv, bean.logoImageUrl,
				new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						((ImageView) container).setImageBitmap(BitMapUtil
								.toRoundCorner(bitmap, Constant.roundPix));
					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {
						logoImageIv.setImageResource(R.drawable.company_icon);
					}
				});
		// Stored for the dial button; it is set only after a successful response.
		tel = bean.tel;
	}
	
	private TextView compnayNameTv;
	private TextView companyInfoTv;
	private TextView contatcerTv;
	private TextView addressTv;
	private ImageView logoImageIv;
	private BitmapUtils bitmaputils;
	private ImageView telBtn;
	private String tel;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Dials the stored number through an ACTION_VIEW tel: URI.
		case R.id.tel_btn:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("tel:" + tel));
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
