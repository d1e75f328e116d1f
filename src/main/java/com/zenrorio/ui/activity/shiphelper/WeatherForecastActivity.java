/*
 * Shows the weather forecast web page in a WebView when online, with a logged-in user's id
 * appended to the address, or a no-network layout otherwise. Every link the page follows loads in
 * the same WebView. The back key walks back through its history before leaving the screen.
 */
package com.zenrorio.ui.activity.shiphelper;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;

/**
 * 
 * 水上助手 --> 天气预报
 * 
 */
public class WeatherForecastActivity extends BaseActivity {

	private WebView detailWv;
	private LinearLayout noNetLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_forecast);

		initView();
	}

	@Override
	protected void initView() {
		super.initView();

		titleTv.setText(R.string.weather_forecast);
		
		noNetLl = (LinearLayout) findViewById(R.id.no_net);

		detailWv = (WebView) findViewById(R.id.detail_wv);

		if (isNetworkConnected(this)) {
			detailWv.setVisibility(View.VISIBLE);
			noNetLl.setVisibility(View.GONE);
			
			String url = "https://www.shiphelper.example/ship_wap/ship_water_weather.html?appKey=YOUR_APP_KEY&deviceSystem=android&userId=";
			if (isLoginNoLoginTip()) {
				url = url + MyApplication.getIns().getUserDbUtil()
						.queryUserInfo().userId;
			}

			Log.d("AOAO", "url--->" + url);

			detailWv.getSettings().setJavaScriptEnabled(true);
			detailWv.getSettings().setCacheMode(
					WebSettings.LOAD_NO_CACHE);

			showProgressDialog(R.string.loading);
			detailWv.loadUrl(url);
			detailWv.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every scheme is loaded in this view and the method returns true, so this
					// client hands no link to another app.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Closes the loading dialog opened just before loadUrl.
					dismisProgressDialog();
				}

			});

		}else {
			noNetLl.setVisibility(View.VISIBLE);
			detailWv.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		// When offline the hidden WebView has no history, so the key falls through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && detailWv.canGoBack()) {
			detailWv.goBack();
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}
}
