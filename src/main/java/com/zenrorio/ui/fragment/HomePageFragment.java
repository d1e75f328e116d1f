/*
 * Builds the home screen: a header padded under a translucent status bar, an ad banner with one
 * indicator dot per ad, six shortcut tiles, a scrolling strip of logistics companies and a
 * new-message dot. onCreateView inflates the layout, runs initView (which also sends the ad
 * request) and registers a broadcast receiver that onDestroyView unregisters. Each time the
 * fragment is shown to the user, setUserVisibleHint refetches the company strip. The message dot
 * is refreshed there, in onResume and on every broadcast. Both response callbacks refill in place
 * the lists the adapters already hold, then notify those adapters.
 */
package com.zenrorio.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.HomePageLogic;
import com.zenrorio.model.AdBean;
import com.zenrorio.model.LogisticsBean;
import com.zenrorio.ui.activity.homepage.EuropeanShipActivity;
import com.zenrorio.ui.activity.homepage.LogisticsTipActivity;
import com.zenrorio.ui.activity.homepage.MsgListActivity;
import com.zenrorio.ui.activity.homepage.RepairMaintenanceActivity;
import com.zenrorio.ui.activity.homepage.ShipFittingsActivity;
import com.zenrorio.ui.activity.homepage.ShipListActivity;
import com.zenrorio.ui.activity.homepage.ShipStatueActivity;
import com.zenrorio.ui.activity.homepage.StaffRecruitmentActivity;
import com.zenrorio.ui.adapter.AdImageAdapter;
import com.zenrorio.ui.adapter.LogisticsAdapter;
import com.zenrorio.ui.view.AutoScrollGallery;
import com.zenrorio.ui.view.CustomGallery;
import com.zenrorio.utils.ScreenUtil;
import com.zenrorio.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends SuperFragment {
	private static final String TAG = "HomePageFragment";
	/**
	 * Null until initView runs; setCurLoaction checks for that, so it can be called at any time.
	 */
	private TextView curLocationTv;
	private AutoScrollGallery logisticGallery;
	/**
	 * Any "com.zenrorio.SENDBROADCAST" broadcast only re-reads the app-wide new-message flag
	 * and shows or hides the dot.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			changeMsgView();
		}
	};
	// 图片相关:
	protected LinearLayout frame_gallery;
	/**
	 * Holds the indicator dots; child i stands for ad i, which the selection listener relies on
	 * when it lights a dot.
	 */
	protected LinearLayout frame_dian;
	protected Gallery gallery;
	protected AdImageAdapter picAdapter;
	protected ViewPager pagerImage;
	protected LinearLayout pagerLayout;
	private ImageView defaultIv,msgNewIv;
	/**
	 * Shared with AdImageAdapter and the click listeners; adResponseInterface clears and refills
	 * this same list, so the adapter sees the new ads without being replaced.
	 */
	private List<AdBean> picBeans = new ArrayList<AdBean>();
	protected ArrayList<ImageView> viewlist = new ArrayList<ImageView>();
	private LogisticsAdapter logisticAdapter;
	/**
	 * The same list object is handed to LogisticsAdapter, so responseInterface must refill it
	 * rather than assign a new list.
	 */
	private List<LogisticsBean> logisticsBeans=new ArrayList<LogisticsBean>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View convertView=inflater.inflate(R.layout.home_page, container, false);
		initView(convertView);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.zenrorio.SENDBROADCAST");
		//设置优先级
		myIntentFilter.setPriority(Integer.MAX_VALUE);
		// The receiver is registered on the activity, so onDestroyView must unregister it on that
		// activity; otherwise the activity keeps a receiver that points at a dead view.
		getActivity().registerReceiver(myReceiver, myIntentFilter);
		return convertView;
	}
	
	private void initView(View view){
		// With a translucent status bar the layout starts under the bar, so the header is padded
		// down by the bar's height to keep its content visible.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){    //状态栏沉浸式效果
		    Window window = getActivity().getWindow();
		    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    int statusBarHeight = ScreenUtil.getStatusBarHeight(getActivity().getBaseContext());        //获取状态栏高度
		    View v = view.findViewById(R.id.head_layout);        //标题栏布局
		    v.setPadding(0, statusBarHeight, 0, 0);
		}
		frame_gallery=(LinearLayout) view.findViewById(R.id.frame_gallery);
		frame_dian=(LinearLayout) view.findViewById(R.id.frame_dian);
		gallery= (CustomGallery) view.findViewById(R.id.gallery);
		// The banner is 22/89 of the screen height, multiplied before dividing in integer math: on
		// a 1780-pixel-high screen it is 1780*22/89 = 440 pixels.
		frame_gallery.setLayoutParams(new LayoutParams(ScreenUtil.getScreenWidth(getActivity()),
				ScreenUtil.getScreenHeight(getActivity())*22/89));
		// On the first creation picBeans is still empty, so this call returns without touching any
		// view.
		initPicAdapter();
		defaultIv=(ImageView) view.findViewById(R.id.default_iv);
		// The placeholder gets the same size as the banner, so the space it takes does not change
		// when it is hidden for the ads.
		defaultIv.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(getActivity()),
				ScreenUtil.getScreenHeight(getActivity())*22/89));
		// All six tiles route to this fragment's onClick, which picks the screen by view id.
		view.findViewById(R.id.ship_dynamics).setOnClickListener(this);
		view.findViewById(R.id.ship_info).setOnClickListener(this);
		view.findViewById(R.id.crew_recruitment).setOnClickListener(this);
		view.findViewById(R.id.shipping_union).setOnClickListener(this);
		view.findViewById(R.id.repair_maintenance).setOnClickListener(this);
		view.findViewById(R.id.ship_fittings).setOnClickListener(this);
		logisticGallery=(AutoScrollGallery) view.findViewById(R.id.logistics_gallery);
		logisticAdapter=new LogisticsAdapter(getActivity(), logisticsBeans);
		logisticGallery.setAdapter(logisticAdapter);
		curLocationTv=(TextView) view.findViewById(R.id.current_location);
		// The location may have come before this view was made, or the view is made anew.
		setCurLoaction();
		msgNewIv=(ImageView) view.findViewById(R.id.msg_new);
		view.findViewById(R.id.msg_fm).setOnClickListener(this);
		// Every strip item opens the same screen whatever its position, with none of the login or
		// company checks that the shipping_union tile makes.
		logisticGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent shippingUnionIntent=new Intent(getActivity(),EuropeanShipActivity.class);
				getActivity().startActivity(shippingUnionIntent);
			}
		});
		// Sent once per view creation; the reply arrives in adResponseInterface.
		getAdList();
	}
	
	/**
	 * Asks for 10 companies from offset 0, the same offset and count order that
	 * LogisticsCompanyFragment uses for paging; the reply goes to responseInterface.
	 */
	private void getCompanyList(){
		if(canSendReq()){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String searchKey="";
			HomePageLogic.getInstance().getCompanyList(0, 10, 0, searchKey,"", responseInterface);
		}
	}
	/**
	 * Handles the company strip reply: on success it copies the beans into logisticsBeans and
	 * shows the strip only when there is at least one.
	 */
	private ResponseInterface responseInterface = new ResponseInterface() {
		@Override
		public void onSuccess(Object object) {
			
			LogisticsBean logisticsBean=(LogisticsBean) object;
			// A null bean is ignored. A non-zero result code goes to requestError. A null or empty
			// list hides the strip.
			if(logisticsBean!=null){
				if(logisticsBean.getResultCode()==0){
					List<LogisticsBean> beans = logisticsBean.logisticsBeans;
					if(beans!=null){
						logisticsBeans.clear();
						logisticsBeans.addAll(beans);
						if(logisticsBeans.size()!=0){
							logisticGallery.setVisibility(View.VISIBLE);
							logisticAdapter.notifyDataSetChanged();
							// Moves the strip back to the first company after each reload.
							logisticGallery.setSelection(0,true);
						}else{
							logisticGallery.setVisibility(View.GONE);
							// The adapter is still notified so that it no longer shows the cleared
							// items.
							logisticAdapter.notifyDataSetChanged();
						}
					}else{
						// Here logisticsBeans keeps its old items; only the strip is hidden.
						logisticGallery.setVisibility(View.GONE);
					}
				}else{
					 requestError(logisticsBean.getErrorCode());
				}
			}
			
		}

		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			// On a transport failure the strip keeps whatever it showed before.
			httpFailed(errorCode);
		}
	};
	/**
	 * Handles the ad reply: a non-null list replaces picBeans and rebuilds the banner through
	 * initPicAdapter. A null list keeps the old ads, and an empty list leaves the banner views
	 * untouched because initPicAdapter does nothing at size zero.
	 */
	private ResponseInterface adResponseInterface=new ResponseInterface() {
		
		@Override
		public void onSuccess(Object object) {
			AdBean adBean = (AdBean) object;
			if(adBean!=null){
				if(adBean.getResultCode()==0){
					List<AdBean> picV = adBean.picBeans;
					if(picV!=null){
						picBeans.clear();
						picBeans.addAll(picV);
						initPicAdapter();
					}
				}else{
					requestError(adBean.getErrorCode());
				}
			}
		}
		
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		} 
	};
	private void getAdList() {
		if (canSendReq()) {
			HomePageLogic.getInstance().getAdList(adResponseInterface);
		} else {
			// No request goes out, so a progress dialog shown by the caller is closed here.
			dismisProgressDialog();
		}
	}
	
	/**
	 * Builds one dot per ad and binds the banner. With no ads it does nothing, so the default
	 * image stays. The adapter is created over picBeans once per gallery, so that a view made
	 * anew gets its own; later calls for the same gallery only need notifyDataSetChanged.
	 */
	private void initPicAdapter(){
		int size=picBeans.size();
		Log.d(TAG,"size---->"+size);
		if(size!=0){
			defaultIv.setVisibility(View.GONE);
			frame_gallery.setLayoutParams(new LayoutParams(ScreenUtil.getScreenWidth(getActivity()),
					ScreenUtil.getScreenHeight(getActivity())*22/89));
			frame_gallery.setVisibility(View.VISIBLE);
			List<ImageView> imgViews = new ArrayList<ImageView>();
			imgViews.clear();
			// Old dots are removed first so that the number of dots always equals the new ad
			// count.
			frame_dian.removeAllViews();
			for (int i = 0; i < size; i++) {
				ImageView iv = new ImageView(getActivity());

				// A freshly made ImageView has no layout params yet, so the null branch is the one
				// that runs.
				LinearLayout.LayoutParams params = (LayoutParams) iv
						.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				iv.setImageResource(R.drawable.dot_unfocus);
				// The margin is in pixels, not dp, so the gap looks smaller on dense screens.
				params.rightMargin = 5;
				iv.setLayoutParams(params);
				frame_dian.addView(iv);
				imgViews.add(iv);
			}
			if (picAdapter == null || gallery.getAdapter() != picAdapter) {
				picAdapter = new AdImageAdapter(getActivity(), picBeans);
				gallery.setAdapter(picAdapter);
				picAdapter.notifyDataSetChanged();
				gallery.setSelection(0);
				gallery.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position is taken modulo the ad count, so any position past the end
						// maps back into the list: with 3 ads, position 7 opens ad 1. Only an ad
						// with a non-empty url opens anything, through a VIEW intent that the
						// system routes.
						if (StringUtils.isNotEmpty(picBeans.get(position % picBeans.size()).url)) {
							Intent intent = new Intent();
					        intent.setAction("android.intent.action.VIEW");
					        Uri content_url = Uri.parse(picBeans.get(position % picBeans.size()).url);
					        intent.setData(content_url);
					        startActivity(intent);
						}
					}
				});
				// Lights the dot for the selected ad and dims the rest, using the same modulo
				// mapping as the click listener.
				gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						for (int i = 0; i < frame_dian.getChildCount(); i++) // 遍历所有指示点
						{
							//选中项对应的指示点高亮
							if (i == position % picBeans.size()) {
								((ImageView) frame_dian.getChildAt(i))
										.setImageResource(R.drawable.dot_focus);
							} else {
								((ImageView) frame_dian.getChildAt(i))
										.setImageResource(R.drawable.dot_unfocus);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			} else {
				// The gallery already holds this adapter over picBeans, so a notify is enough to
				// show the new contents.
				picAdapter.notifyDataSetChanged();
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_fm:
			// The message list opens only for a logged-in user; otherwise nothing starts here.
			if (isLogin()) {
				Intent msgContentIntent=new Intent(getActivity(),MsgListActivity.class);
				startActivity(msgContentIntent);
			}
			break;
		case R.id.ship_dynamics:
			Intent shipDynamicsIntent=new Intent(getActivity(),ShipStatueActivity.class);
			shipDynamicsIntent.putExtra("isMsg", false);
			startActivity(shipDynamicsIntent);
			break;
		case R.id.ship_info:
			Intent shipListIntent=new Intent(getActivity(),ShipListActivity.class);
			startActivity(shipListIntent);
			break;
		case R.id.shipping_union:
			// Routing: not logged in, or user type 1, goes to EuropeanShipActivity. Any other type
			// goes there only with a non-empty companyId, and to LogisticsTipActivity without one.
			if(isLoginNoTip()){
				String userType=MyApplication.getIns().getUserDbUtil().queryUserInfo().userType;
				// userType must be a decimal string; Integer.parseInt throws on null or on any
				// other text.
				if(Integer.parseInt(userType)==1){
					Intent shippingUnionIntent=new Intent(getActivity(),EuropeanShipActivity.class);
					startActivity(shippingUnionIntent);
				}else{
					String companyId=MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId;
					if(StringUtils.isNotEmpty(companyId)){
						Intent shippingUnionIntent=new Intent(getActivity(),EuropeanShipActivity.class);
						startActivity(shippingUnionIntent);
					}else{
						Intent shippingUnionIntent=new Intent(getActivity(),LogisticsTipActivity.class);
						startActivity(shippingUnionIntent);
					}
				}
			}else{
				Intent shippingUnionIntent=new Intent(getActivity(),EuropeanShipActivity.class);
				startActivity(shippingUnionIntent);
			}
			break;
		case R.id.repair_maintenance:
			Intent repairMaintenanceIntent=new Intent(getActivity(),RepairMaintenanceActivity.class);
			startActivity(repairMaintenanceIntent);
			break;
		case R.id.ship_fittings:
			Intent shipFittingsIntent=new Intent(getActivity(),ShipFittingsActivity.class);
			startActivity(shipFittingsIntent);
			break;
		case R.id.crew_recruitment:
			Intent staffRecruitmentIntent=new Intent(getActivity(),StaffRecruitmentActivity.class);
			startActivity(staffRecruitmentIntent);
			break;
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// The new-message flag can change while another screen is on top, so the dot is re-read
		// whenever this fragment resumes.
		changeMsgView();
	}
	/**
	 * Shows MyApplication.curCity; it does nothing before initView has run.
	 */
	public void setCurLoaction(){
		if(curLocationTv!=null){
			curLocationTv.setText(MyApplication.curCity);
		}
	}
	/**
	 * Mirrors the app-wide isHasNewMsg flag onto the dot; it does nothing before initView has run.
	 */
	public void changeMsgView() {
		if(msgNewIv!=null){
			if(MyApplication.getIns().isHasNewMsg){
				msgNewIv.setVisibility(View.VISIBLE);
			}else{
				msgNewIv.setVisibility(View.GONE);
			}
			Log.d("AOAO", " changeMsgView---");
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the change to visible acts: the company strip is fetched again and the dot
		// refreshed each time this page is shown.
		if (isVisibleToUser){
			getCompanyList();
			changeMsgView();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(myReceiver);
	}
	public static class MSgReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			
		}}
}
