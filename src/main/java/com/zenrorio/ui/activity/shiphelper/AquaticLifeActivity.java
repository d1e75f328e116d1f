/*
 * Shows a web page in a WebView when the device is online, or a no-network layout otherwise; a
 * logged-in user's id is appended to the page address. Pages can push a title into the header
 * through the JavaScript bridge named titleListener. The back key and the back button both step
 * back through the WebView history first, restoring the default title. They leave the screen only
 * once no history is left.
 */
package com.zenrorio.ui.activity.shiphelper;

import android.content.Intent;
import android.net.Uri;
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
 * 水上助手 --> 水上生活
 * 
 */
public class AquaticLifeActivity extends BaseActivity {

	private WebView detailWv;
	private LinearLayout noNetLl;
	private String titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aquatic_life);

		initView();
	}

	@Override
	protected void initView() {
		super.initView();

		titleTv.setText(R.string.aquatic_life);

		noNetLl = (LinearLayout) findViewById(R.id.no_net);

		detailWv = (WebView) findViewById(R.id.detail_wv);
		setBaseOnClick(false);

		if (isNetworkConnected(this)) {
			detailWv.setVisibility(View.VISIBLE);
			noNetLl.setVisibility(View.GONE);
			
			// The address ends with userId=, so when no user is logged in the parameter is sent
			// with no value.
			String url = "https://www.shiphelper.example/ship_wap/ship_water_life.html?appKey=YOUR_APP_KEY&deviceSystem=android&userId=";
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
					// tel: links open through an ACTION_VIEW intent and http and https links load
					// in this view. Any other scheme is dropped, because the method returns true
					// for all of them.
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
					} else if (url.startsWith("http:")
							|| url.startsWith("https:")) {
						view.loadUrl(url);
					}

					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Closes the loading dialog opened just before loadUrl.
					dismisProgressDialog();
				}

			});

			detailWv.addJavascriptInterface(new JavascriptInterface(),
					"titleListener");
		} else {
			noNetLl.setVisibility(View.VISIBLE);
			detailWv.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		// When offline the WebView is hidden but still assigned, so canGoBack() is false and the
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && detailWv.canGoBack()) {
			titleTv.setText(R.string.aquatic_life);
			detailWv.goBack();
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		return isBack;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			if (detailWv.canGoBack()) {
				titleTv.setText(R.string.aquatic_life);
				detailWv.goBack();
			} else {
				finish();
			}
			break;

		default:
			break;
		}
	}

	public class JavascriptInterface {

		@android.webkit.JavascriptInterface
		public void getTitle(String title) {
			Log.d("AOAO", "title---->" + title);
			titleName = title;

			// Bridge methods run off the UI thread, so the header update is posted there;
			// titleName holds the value the runnable reads.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					titleTv.setText(titleName);
				}
			});
		}
	}
}
