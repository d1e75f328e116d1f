/*
 * Shows the ship parts web page in a WebView, or a no-network panel when isNetworkConnected is
 * false. The page URL ends with the user's userId when isLoginNoLoginTip() returns true, and with
 * nothing otherwise. The WebViewClient routes links: tel links go to the system through
 * ACTION_VIEW, http and https links load in the same WebView, and all others are dropped. The
 * on-screen back button and the hardware back key both step back through the page history before
 * leaving.
 */
package com.zenrorio.ui.activity.homepage;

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
 * 船舶配件
 */
public class ShipFittingsActivity extends BaseActivity {

	private WebView detailWv;
	private LinearLayout noNetLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_maintenance);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		setBaseOnClick(false);
		noNetLl = (LinearLayout) findViewById(R.id.no_net);
		titleTv.setText(R.string.ship_fittings);
		detailWv = (WebView) findViewById(R.id.detail_wv);
		
		if(isNetworkConnected(this)){
			detailWv.setVisibility(View.VISIBLE);
			noNetLl.setVisibility(View.GONE);
			// userId is the last query parameter, so the id appended below becomes its value.
			String url = "https://www.shipportal.example/ship_wap/ship_parts.html?appKey=YOUR_APP_KEY&deviceSystem=android&userId=";
			if(isLoginNoLoginTip()){
				url += MyApplication.getIns().getUserDbUtil().queryUserInfo().userId;
			}
			Log.d("AOAO", "url--->" + url);
			detailWv.getSettings().setJavaScriptEnabled(true);
			detailWv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			// The dialog is closed in onPageFinished. With no network this branch is skipped and
			// no dialog is shown.
			showProgressDialog(R.string.loading);
			detailWv.loadUrl(url);
			detailWv.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else if (url.startsWith("http:") || url.startsWith("https:")) {
						view.loadUrl(url);
					}
					// Returning true for every URL stops the WebView from loading it by itself, so
					// only the branches above take effect.
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					dismisProgressDialog();
				}
			});
		}else{
			noNetLl.setVisibility(View.VISIBLE);
			detailWv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			// Goes back one page when the WebView has history, and finishes the activity
			// otherwise.
			if(detailWv.canGoBack()){
				detailWv.goBack();
			}else{
				finish();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when there is page history to return to. Otherwise the
		// inherited handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && detailWv.canGoBack()) {  
			detailWv.goBack(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
