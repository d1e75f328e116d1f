/*
 * Drives the profile tab: it shows either a login prompt or the current user's name, account and
 * rounded head image, plus only the menu rows that fit the user's type. On resume and whenever the
 * tab becomes visible, the user is reloaded from the database into the shared
 * MyApplication.userBean before view() redraws the page, so edits made on other screens appear on
 * return. A broadcast receiver registered in onCreateView and removed in onDestroyView updates the
 * new-message dot from the static MyApplication.isHasNewMsg flag. onClick maps each tapped row to
 * an activity, and most rows check isLogin() first.
 */
package com.zenrorio.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.model.UserBean;
import com.zenrorio.ui.activity.MainActivity;
import com.zenrorio.ui.activity.homepage.ApplicationDetailActivity;
import com.zenrorio.ui.activity.homepage.MsgListActivity;
import com.zenrorio.ui.activity.my.AboutActivity;
import com.zenrorio.ui.activity.my.LoginActivity;
import com.zenrorio.ui.activity.my.MyCargoShipActivity;
import com.zenrorio.ui.activity.my.MyCollectActivity;
import com.zenrorio.ui.activity.my.MyCompanyInfoActivity;
import com.zenrorio.ui.activity.my.MyInfoActivity;
import com.zenrorio.ui.activity.my.MyRecruitActivity;
import com.zenrorio.ui.activity.my.MyShipActivity;
import com.zenrorio.ui.activity.my.MyShipAnchoredActivity;
import com.zenrorio.ui.activity.my.MySupplyInformationActivity;
import com.zenrorio.ui.activity.my.SettingActivity;
import com.zenrorio.utils.BitMapUtil;
import com.zenrorio.utils.ScreenUtil;
import com.zenrorio.utils.StringUtils;
import com.zenrorio.utils.bitmap.BitmapDisplayConfig;
import com.zenrorio.utils.bitmap.BitmapUtils;
import com.zenrorio.utils.bitmap.callback.BitmapLoadCallBack;
import com.zenrorio.utils.bitmap.callback.BitmapLoadFrom;

/** 个人信息 */
public class PersonalFragment extends SuperFragment {
	
	private LinearLayout loginLL;
	private TextView unLoginTv;
	private TextView loginNameTv;
	private TextView loginPhoneTv;
	private ImageView headIcon;
	
	private RelativeLayout myShipRl;
	private LinearLayout myRecruitRl;
	private RelativeLayout myResumeRl;
	private RelativeLayout myCargoShipRl;
	private RelativeLayout myShipAnchoredRl;
	private LinearLayout logisticsLl;
	private RelativeLayout mySuplyInfoRl;
	private LinearLayout myCompanyRl;
	
	private BitmapUtils bitmapUtilsPic;
	private ImageView msgNewIv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View conVertView = inflater.inflate(R.layout.personal, container, false);
		initView(conVertView);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenrorio.SENDBROADCAST");
		// The highest priority puts this receiver first when the action is sent as an ordered
		// broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(myReceiver, filter);
		return conVertView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerReceiver in onCreateView.
		getActivity().unregisterReceiver(myReceiver);
	}

	private void initView(View view) {
		// The translucent status bar flag exists from API 19 on; the title bar is then padded down
		// by the status bar height so its content is not drawn under the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    Window window = getActivity().getWindow();
		    // Translucent status bar
		    window.setFlags(
		            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
		            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    
		    int statusHeight = ScreenUtil.getStatusBarHeight(getActivity().getBaseContext());
		    View title = view.findViewById(R.id.common_title_fl);
		    title.setPadding(0, statusHeight, 0, 0);
		}
		TextView titleTv = (TextView) view.findViewById(R.id.title);
		titleTv.setText(R.string.home_bottom_text4);
		view.findViewById(R.id.right_btn).setVisibility(View.GONE);
		view.findViewById(R.id.back_btn).setVisibility(View.GONE);
		
		view.findViewById(R.id.head_rl).setOnClickListener(this);
		view.findViewById(R.id.my_msg_rl).setOnClickListener(this);
		
		myShipRl = (RelativeLayout) view.findViewById(R.id.my_ship_rl);
		myShipRl.setOnClickListener(this);
		myRecruitRl = (LinearLayout) view.findViewById(R.id.my_recruitment_rl);
		myRecruitRl.setOnClickListener(this);
		myResumeRl = (RelativeLayout) view.findViewById(R.id.my_resume_rl);
		myResumeRl.setOnClickListener(this);
		myCargoShipRl = (RelativeLayout) view.findViewById(R.id.my_cargo_ship_rl);
		myCargoShipRl.setOnClickListener(this);
		myShipAnchoredRl = (RelativeLayout) view.findViewById(R.id.my_ship_anchored_rl);
		myShipAnchoredRl.setOnClickListener(this);
		// Only a container whose visibility view() toggles; it gets no click listener.
		logisticsLl = (LinearLayout) view.findViewById(R.id.logistics_ll);
		mySuplyInfoRl = (RelativeLayout) view.findViewById(R.id.my_supply_information_rl);
		mySuplyInfoRl.setOnClickListener(this);
		myCompanyRl = (LinearLayout) view.findViewById(R.id.my_company_info_rl);
		myCompanyRl.setOnClickListener(this);
		view.findViewById(R.id.my_favorite_rl).setOnClickListener(this);
		view.findViewById(R.id.my_ship_group_rl).setOnClickListener(this);
		view.findViewById(R.id.setting_rl).setOnClickListener(this);
		view.findViewById(R.id.about_rl).setOnClickListener(this);
		
		loginLL = (LinearLayout) view.findViewById(R.id.login_ll);
		unLoginTv = (TextView) view.findViewById(R.id.unlogin);
		loginNameTv = (TextView) view.findViewById(R.id.name);
		loginPhoneTv = (TextView) view.findViewById(R.id.phone);
		headIcon = (ImageView) view.findViewById(R.id.head_icon);
		
		bitmapUtilsPic = new BitmapUtils(getActivity());
		// Images are cached on disk but not in memory, and RGB_565 stores two bytes per pixel
		// instead of the four of ARGB_8888; the default head is shown both while loading and on
		// failure.
		bitmapUtilsPic.configDiskCacheEnabled(true);
		bitmapUtilsPic.configMemoryCacheEnabled(false);
		bitmapUtilsPic.configDefaultLoadingImage(R.drawable.apllication_default_head);
		bitmapUtilsPic.configDefaultLoadFailedImage(R.drawable.apllication_default_head);
		bitmapUtilsPic.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		
		msgNewIv = (ImageView) view.findViewById(R.id.msg_new);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.head_rl:
			// A missing user or an empty userId both lead to the login screen; only a logged-in
			// user reaches MyInfoActivity.
			if (MyApplication.userBean != null) {
				if (StringUtils.isEmpty(MyApplication.userBean.userId)) {
					intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}else{
					intent = new Intent(getActivity(), MyInfoActivity.class);
					getActivity().startActivity(intent);
				}
			}else{
				intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.my_ship_rl:
			if (isLogin()) {
				Intent shipIntent = new Intent(getActivity(), MyShipActivity.class);
				getActivity().startActivity(shipIntent);
			}
			break;
			
	    case R.id.my_resume_rl:
	    	if (isLogin()) {
				Intent myResumeIntent = new Intent(getActivity(), ApplicationDetailActivity.class);
				myResumeIntent.putExtra("from", Constant.FROM_MY);
				getActivity().startActivity(myResumeIntent);
	    	}
			break;
			
		case R.id.my_cargo_ship_rl:
			if (isLogin()) {
				Intent myCargoShipInfoIntent = new Intent(getActivity(), MyCargoShipActivity.class);
				getActivity().startActivity(myCargoShipInfoIntent);
	    	}
			break;
			
		case R.id.my_supply_information_rl:
			if (isLogin()) {
				// The company id is read from the user row in the database, not from
				// MyApplication.userBean; without it the supply list is not opened and a toast
				// explains why.
				if (StringUtils.isNotEmpty(MyApplication.getIns().getUserDbUtil().queryUserInfo().companyId)) {
					Intent mySupplyInfoIntent = new Intent(getActivity(), MySupplyInformationActivity.class);
					getActivity().startActivity(mySupplyInfoIntent);
				}else{
					showToast(R.string.company_id_null);
				}
	    	}
			break;
			
		case R.id.my_ship_anchored_rl:
			if (isLogin()) {
				Intent myShipAnchoredIntent = new Intent(getActivity(), MyShipAnchoredActivity.class);
				getActivity().startActivity(myShipAnchoredIntent);
			}
			break;
			
		case R.id.my_company_info_rl:
			if (isLogin()) {
				Intent myCompanyIntent = new Intent(getActivity(), MyCompanyInfoActivity.class);
				getActivity().startActivity(myCompanyIntent);
			}
			break;
			
		case R.id.my_msg_rl:
			if (isLogin()) {
				Intent msgIntent = new Intent(getActivity(), MsgListActivity.class);
				getActivity().startActivity(msgIntent);
			}
			break;
			
		case R.id.my_recruitment_rl:
			if (isLogin()) {
				Intent myRecruitIntent = new Intent(getActivity(), MyRecruitActivity.class);
				getActivity().startActivity(myRecruitIntent);
			}
			break;
			
		case R.id.my_favorite_rl:
			if (isLogin()) {
				Intent myCollectInfoIntent = new Intent(getActivity(), MyCollectActivity.class);
				getActivity().startActivity(myCollectInfoIntent);
			}
			break;
			
		case R.id.setting_rl:
			if (isLogin()) {
				intent = new Intent(getActivity(), SettingActivity.class);
				// Started through the activity with request code 1000, so the result is delivered
				// to the host activity's onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(intent, 1000);
			}
			break;
			
		case R.id.about_rl:
			// About is the only entry opened without the login check.
			Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
			getActivity().startActivity(aboutIntent);
			break;
			
		default:
			break;
		}
	}
	
	private void view() {
		Log.d("AOAO", "view----->");
		if (MyApplication.userBean != null) {
			UserBean userBean = MyApplication.userBean;
			if (StringUtils.isNotEmpty(userBean.userId)) {
				// unLoginTv is null until initView has run, so this check stops setUserVisibleHint
				// from drawing before the views exist.
				if (unLoginTv != null) {
					unLoginTv.setVisibility(View.GONE);
					loginLL.setVisibility(View.VISIBLE);

					// Name and account are written only when non-empty, so an empty value leaves
					// whatever text the view already had.
					if(StringUtils.isNotEmpty(userBean.userName)){
						loginNameTv.setText(userBean.userName);
					}
					if(StringUtils.isNotEmpty(userBean.account)){
						loginPhoneTv.setText(userBean.account);
					}
					if(StringUtils.isNotEmpty(userBean.headIcon)){
						// On success the bitmap is replaced by a copy with corners rounded by
						// Constant.roundPix; on failure the default head is set.
						bitmapUtilsPic.display(headIcon, userBean.headIcon, new BitmapLoadCallBack<View>() {
							@Override
							public void onLoadCompleted(View container,String uri, Bitmap bitmap,BitmapDisplayConfig config, BitmapLoadFrom from) {
								// 显示圆角头像
								((ImageView)container).setImageBitmap(BitMapUtil.toRoundCorner(bitmap, Constant.roundPix));
							}
							@Override
							public void onLoadFailed(View container,String uri, Drawable drawable) {
								((ImageView)container).setImageResource(R.drawable.apllication_default_head);
							}
						});
					}else{
						headIcon.setImageResource(R.drawable.apllication_default_head);
					}
					
					// userType must be a decimal string; Integer.parseInt throws
					// NumberFormatException on anything else, including null.
					int userT = Integer.parseInt(userBean.userType);
					// Types 0 to 3 each show a different set of rows. For example, type 2 shows
					// the logistics block and company info and hides the ship, recruit, resume and
					// anchored rows. Any other value leaves visibilities as they were. The cargo
					// ship and supply rows are not touched here.
					switch (userT) {
						case 0:
							myShipRl.setVisibility(View.VISIBLE);
							myRecruitRl.setVisibility(View.VISIBLE);
							myResumeRl.setVisibility(View.GONE);
							myShipAnchoredRl.setVisibility(View.GONE);
							logisticsLl.setVisibility(View.GONE);
							myCompanyRl.setVisibility(View.GONE);
							break;
						case 1:
							myShipRl.setVisibility(View.GONE);
							myRecruitRl.setVisibility(View.GONE);
							myResumeRl.setVisibility(View.VISIBLE);
							myShipAnchoredRl.setVisibility(View.GONE);
							logisticsLl.setVisibility(View.GONE);
							myCompanyRl.setVisibility(View.GONE);
							break;
						case 2:
							myShipRl.setVisibility(View.GONE);
							myRecruitRl.setVisibility(View.GONE);
							myResumeRl.setVisibility(View.GONE);
							myShipAnchoredRl.setVisibility(View.GONE);
							logisticsLl.setVisibility(View.VISIBLE);
							myCompanyRl.setVisibility(View.VISIBLE);
							break;
						case 3:
							myShipRl.setVisibility(View.GONE);
							myRecruitRl.setVisibility(View.GONE);
							myResumeRl.setVisibility(View.GONE);
							myShipAnchoredRl.setVisibility(View.VISIBLE);
							logisticsLl.setVisibility(View.GONE);
							myCompanyRl.setVisibility(View.VISIBLE);
							break;
						default:
							break;
					}
				}
			} else {
				// A stored user without a userId is treated as logged out.
				if(unLoginTv != null){
					headIcon.setImageResource(R.drawable.apllication_default_head);
					unLoginTv.setVisibility(View.VISIBLE);
					loginLL.setVisibility(View.GONE);
				}
			}
		}else{
			// With no stored user the page shows the login prompt, as when logged out above.
			if(unLoginTv != null){
				headIcon.setImageResource(R.drawable.apllication_default_head);
				unLoginTv.setVisibility(View.VISIBLE);
				loginLL.setVisibility(View.GONE);
			}
			// When isOtherLogin is set, the main activity is switched to the home tab; the
			// instanceof check leaves other host activities alone.
			if (MyApplication.isOtherLogin) {
				if(getActivity() instanceof MainActivity){
					((MainActivity)getActivity()).changeViewPager(R.id.tv_home_page);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从数据库刷新当前用户
		MyApplication.userBean = MyApplication.getIns().getUserDbUtil().queryUserInfo();
		// Reloading here as well as in setUserVisibleHint covers both returning from another
		// activity and swiping to this tab inside the pager.
		view();
		changeMsgView();
	}
	
	//监听广播
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action only re-reads the flag; the intent's
            // contents are ignored.
            changeMsgView();
        }
    };
    
    public void changeMsgView() {
		// msgNewIv is null until initView has run, which matters when setUserVisibleHint fires
		// before the view is created.
		if (msgNewIv != null) {
			// The returned instance is not used; isHasNewMsg is a static field read directly
			// below.
			MyApplication.getIns();
			if (MyApplication.isHasNewMsg) {
				msgNewIv.setVisibility(View.VISIBLE);
			} else {
				msgNewIv.setVisibility(View.GONE);
			}
			Log.d("AOAO", " changeMsgView---");
		}
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before the views exist; the database read still runs, while view()
		// and changeMsgView() skip drawing through their null checks.
		if (isVisibleToUser) {
			// 从数据库刷新当前用户
			MyApplication.userBean = MyApplication.getIns().getUserDbUtil().queryUserInfo();
			view();
			changeMsgView();
		}
	}
	
}
