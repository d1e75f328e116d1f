/*
 * Shows two company lists as pages of a pager that cannot be swiped, so the page changes only
 * through the two tab buttons. A top-right button takes its text and visibility from the current
 * tab and the stored user type. curFragment and lastViewId record the current page and the
 * highlighted tab, and changeViewPager keeps them in step. The top-right button opens a screen
 * chosen by the current page's fragment class and sets isAdd, so onResume refreshes that page once
 * when the user comes back.
 */
package com.zenrorio.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.ui.activity.my.MyShipAnchoredActivity;
import com.zenrorio.ui.adapter.EuropeanShipAdapter;
import com.zenrorio.ui.fragment.BaseCompanyFragment;
import com.zenrorio.ui.fragment.LogisticsCompanyFragment;
import com.zenrorio.ui.view.CustomViewPager;
import com.zenrorio.utils.StringUtils;

/**
 * 物流公司/货主模块
 *
 */
public class EuropeanShipActivity extends BaseActivity{
	
	private TextView logisticsCompanyBtn,baseCompanyBtn;
	private EuropeanShipAdapter europeanShipAdapter;
	private CustomViewPager customeViewPager;
	/**
	 * The tab to clear on the next switch. It starts as the first tab, matching page 0, which is
	 * the page shown when the screen is created.
	 */
	private int lastViewId=R.id.logistics_company_btn;
	private SuperFragment curFragment;
	//右上角按钮
	private TextView rightTv;
	//添加是否回调 
	private boolean isAdd=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.european_ship_list);
		initView();
	}
	
	@Override
	protected void initView() {
		super.initView();
		rightTv=(TextView)findViewById(R.id.my_goods_btn);
		rightTv.setOnClickListener(this);
		logisticsCompanyBtn=(TextView)findViewById(R.id.logistics_company_btn);
		baseCompanyBtn=(TextView)findViewById(R.id.base_company_btn);
		logisticsCompanyBtn.setOnClickListener(this);
		baseCompanyBtn.setOnClickListener(this);
		customeViewPager=(CustomViewPager)findViewById(R.id.customViewPager);
	
		initAdapter();
		// Page 0 is shown first, so the current fragment starts as the adapter's first item. The
		// top-right button is set up below only when isLoginNoLoginTip passes; otherwise it keeps
		// its layout state.
		curFragment=europeanShipAdapter.getItem(0);
		if(isLoginNoLoginTip()){
			  String userType=MyApplication.getIns().getUserDbUtil().queryUserInfo().userType;
			  //只有身份2显示"我的货物"
			  if(userType.equals(String.valueOf(2))){
				  rightTv.setText(R.string.my_goods);
				  rightTv.setVisibility(View.VISIBLE);
			  } else {
				  rightTv.setVisibility(View.GONE);
			  }
		}
	}
	
	private void initAdapter() {
		// Creates the adapter only once; a later call just asks the existing adapter to redraw its
		// pages. Swiping is turned off so that pages change only through the tab buttons.
		if (europeanShipAdapter == null) {
			europeanShipAdapter = new EuropeanShipAdapter(
					getSupportFragmentManager());
			customeViewPager.setAdapter(europeanShipAdapter);
			customeViewPager.setScrollable(false);
		}  else {
			europeanShipAdapter.notifyDataSetChanged();		
		}		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.logistics_company_btn:
			changeViewPager(v.getId());
			break;
		case R.id.base_company_btn:
			changeViewPager(v.getId());
			break;
		case R.id.my_goods_btn:
			 if(isLogin()){
				 // The screen to open depends on the class of the current page's fragment, not on
				 // the user type. Both branches need a stored company id and otherwise show the
				 // same toast.
				 if(curFragment instanceof LogisticsCompanyFragment ){
						String companyId=MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId;
					    if(StringUtils.isNotEmpty(companyId)){
					    	// Set before the screen starts so that onResume refreshes the current
					    	// list when the user returns.
					    	isAdd=true;
					    	 //我的货物
							 Intent pubIntent=new Intent(this,MyGoodsActivity.class);
						     startActivity(pubIntent);
					     } else {
					    	 showToast(R.string.company_id_null);
					     }
				 }else if (curFragment instanceof BaseCompanyFragment){
					 //我的挂靠船公司
					String companyId=MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId;
				    if(StringUtils.isNotEmpty(companyId)){
				    	isAdd=true;
						 Intent pubIntent=new Intent(this,MyShipAnchoredActivity.class);
					     startActivity(pubIntent);
				     } else {
				    	 showToast(R.string.company_id_null);
				     }
				 }
			 }
			break;

		default:
			break;
		}
		
	}
	/**
	 * 切换fragment
	 * @param viewId
	 */
	public void changeViewPager(int viewId) {

		// Resets the previously highlighted tab to a plain white label before the new one is
		// highlighted. Clicking the tab that is already selected clears it and then highlights it
		// again.
		switch (lastViewId) {
		case R.id.logistics_company_btn:
			((TextView) findViewById(lastViewId))
					.setBackgroundResource(0);
			((TextView) findViewById(lastViewId)).setTextColor(getResources()
					.getColor(android.R.color.white));
			break;
		case R.id.base_company_btn:
			((TextView) findViewById(lastViewId))
					.setBackgroundResource(0);
			((TextView) findViewById(lastViewId)).setTextColor(getResources()
					.getColor(android.R.color.white));
			break;
		default:
			break;
		}

		switch (viewId) {
		case R.id.logistics_company_btn:
			curFragment=europeanShipAdapter.getItem(0);
			customeViewPager.setCurrentItem(0, true);
			((TextView) findViewById(viewId))
					.setBackgroundResource(R.drawable.top_change_tab);
			((TextView) findViewById(viewId)).setTextColor(getResources()
					.getColor(R.color.text_press_color));
			// Logged-in users see the button only with user type 2. Users who are not logged in
			// always see it, with the first tab's label.
			if(isLoginNoLoginTip()){
			  String userType=MyApplication.getIns().getUserDbUtil().queryUserInfo().userType;
			  //只有身份2显示"我的货物"
			  if(userType.equals(String.valueOf(2))){
				  rightTv.setText(R.string.my_goods);
				  rightTv.setVisibility(View.VISIBLE);
			  } else {
				  rightTv.setVisibility(View.GONE);
			  }
			}else {
				rightTv.setText(R.string.my_goods);
				rightTv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.base_company_btn:
			curFragment=europeanShipAdapter.getItem(1);
			customeViewPager.setCurrentItem(1, true);
			((TextView) findViewById(viewId))
					.setBackgroundResource(R.drawable.top_change_tab);
			((TextView) findViewById(viewId)).setTextColor(getResources()
					.getColor(R.color.text_press_color));		
			// Logged-in users see the button only with user type 3. Users who are not logged in
			// always see it, with the second tab's label.
			if(isLoginNoLoginTip()){
				  String userType=MyApplication.getIns().getUserDbUtil().queryUserInfo().userType;
				  //只有身份3显示"我的挂靠船公司"
				  if(userType.equals(String.valueOf(3))){
					  rightTv.setText(R.string.home_bottom_text4);
					  rightTv.setVisibility(View.VISIBLE);
				  } else {
					  rightTv.setVisibility(View.GONE);
				  }
				}else {
					rightTv.setText(R.string.home_bottom_text4);
					rightTv.setVisibility(View.VISIBLE);
				}
			break;

		default:
			break;
		}
		// Remembered so the next switch knows which tab label to reset.
		lastViewId = viewId;
	}

	@Override
	protected void onResume() {
		super.onResume();
		//添加成功后，刷新列表
		if(isAdd){
			isAdd=false;
			if(curFragment instanceof LogisticsCompanyFragment){
				((LogisticsCompanyFragment)curFragment).refresh();
			} else  if (curFragment instanceof BaseCompanyFragment){
				((BaseCompanyFragment)curFragment).refresh();
			}
		}
	}

}
