/*
 * Shows a web page with JavaScript enabled and no cache, loading it the first time the tab becomes
 * visible with a network connection and trying again on later visits if loading never started or
 * failed. The page calls back through a JavaScript bridge with a title, which opens one of three
 * native screens. A back key forwarded to onKeyDown steps back in the WebView history when it can.
 */
package com.zenrorio.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.ui.activity.shiphelper.AquaticLifeActivity;
import com.zenrorio.ui.activity.shiphelper.WaterLevelActivity;
import com.zenrorio.ui.activity.shiphelper.WeatherForecastActivity;
import com.zenrorio.utils.ScreenUtil;

/**
 * 船务助手
 *
 */
public class ShipAssitantFragment extends SuperFragment {

	private RelativeLayout backRl;//返回
	private TextView titleTv;

	private WebView detailWv;
	private LinearLayout noNetLl;//无网络

	/**
	 * Set true when a page starts loading and false on a load error; while true, becoming visible
	 * again does not reload.
	 */
	private boolean isSuccess = false;

	private String h5Url;
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View conVertView = inflater.inflate(R.layout.ship_assistant, container, false);
		initView(conVertView);
		return conVertView;
	}

	private void initView(View view) {
		// From KitKat on the status bar is made translucent, so the title bar is padded down by
		// the status bar height to stay below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getActivity().getWindow();  
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
			int statusBarHeight = ScreenUtil.getStatusBarHeight(getActivity().getBaseContext());  
			view.findViewById(R.id.common_title_fl).setPadding(0, statusBarHeight, 0, 0);
		}
		titleTv = (TextView) view.findViewById(R.id.title);
		titleTv.setText(R.string.home_bottom_text2);
		noNetLl = (LinearLayout) view.findViewById(R.id.no_net);
		view.findViewById(R.id.right_btn).setVisibility(View.GONE);
		backRl = (RelativeLayout) view.findViewById(R.id.back_btn);
		backRl.setVisibility(View.GONE);
		detailWv = (WebView) view.findViewById(R.id.detail_wv);
		detailWv.getSettings().setJavaScriptEnabled(true);
		detailWv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * Fragment has no key callback of its own, so this runs only when a host forwards key events;
	 * it returns true when the back key moved back in page history and false otherwise, leaving
	 * the host to handle the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean exitFlag = false;// false退出，true网页回退

		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果侦听的是返回键，捕捉之
			if (detailWv.canGoBack()) {// 若网页能回退
				detailWv.goBack();// 回退网页
				exitFlag = true;
			}
		}
		return exitFlag;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (!isSuccess) {
				// Without a network the offline view is shown and isSuccess stays false, so the
				// next visible call tries again.
				if (isNetworkConnected(getActivity())) {
					detailWv.setVisibility(View.VISIBLE);
					noNetLl.setVisibility(View.GONE);
					String url = "https://www.shipportal.example/ship_wap/ship_assistant.html?appKey=YOUR_APP_KEY&deviceSystem=android&userId=";
					// The user id is appended only for a logged-in user; otherwise the query ends
					// with an empty userId value.
					if (isLoginNoTip()) {
						url += MyApplication.getIns().getUserDbUtil()
							.queryUserInfo().userId;
					}
					Log.d("AOAO", "url--->"+url);
					// Page script reaches getTitle through the object name titleListener; it is
					// registered before loadUrl so the first page already sees it.
					detailWv.addJavascriptInterface(new JavascriptInterface(), "titleListener");

					// The dialog is dismissed in onPageFinished or onReceivedError.
					showProgressDialog(R.string.loading);

					detailWv.loadUrl(url);
					detailWv.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							// Links are loaded into this same WebView rather than handed to an
							// outside browser.
							view.loadUrl(url);
							return false;
						}

						@Override
						public void onPageStarted(WebView view, String url,
								Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
							isSuccess = true;
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							dismisProgressDialog();
						}

						@Override
						public void onReceivedError(WebView view,
								int errorCode, String description,
								String failingUrl) {
							dismisProgressDialog();
							isSuccess = false;
							Log.d("AOAO",
									"onReceivedError------------>" + errorCode);
							super.onReceivedError(view, errorCode, description,
									failingUrl);
						}
					});
				} else {
					noNetLl.setVisibility(View.VISIBLE);
					detailWv.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Compares the title with three string resources and starts the matching activity, passing
	 * h5Url along.
	 */
	public class JavascriptInterface {
		@android.webkit.JavascriptInterface
		public void getTitle(String title) {
			Log.d("AOAO", "title---->"+title);
			Intent intent = new Intent();
			if (title.equals(getActivity().getString(R.string.water_level_info))) {
				intent.setClass(getActivity(), WaterLevelActivity.class);
				intent.putExtra("h5Url", h5Url);
			} else if (title.equals(getActivity().getString(R.string.weather_forecast))) {
				intent.setClass(getActivity(), WeatherForecastActivity.class);
				intent.putExtra("h5Url", h5Url);
			} else if (title.equals(getActivity().getString(R.string.aquatic_life))) {
				intent.setClass(getActivity(), AquaticLifeActivity.class);
				intent.putExtra("h5Url", h5Url);
			} else {
				// Other titles name no screen of this app.
				return;
			}
			startActivity(intent);
		}
	}
}
