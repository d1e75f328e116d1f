/*
 * Shows the detail page of a collected item (a part, a repair company or a parts shop) in a
 * WebView. onCreate builds the page address from the "isPart", "flag" and "id" extras, appends the
 * user id when logged in, and loads it behind a progress dialog. The WebViewClient sends tel:
 * links to an ACTION_VIEW intent, reloads http and https links in the same view, and closes the
 * dialog when a page finishes. Both the back key and the back button step through the WebView
 * history before leaving the screen.
 */
package com.zenrorio.ui.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;

/**
 * Title: 收藏详情 ，包括企业、零件、船厂信息等
 * </p>
 * Description:
 * </p>
 */
public class CollectDetailActivity extends BaseActivity{
	
	private WebView detailWv;

	private String id;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aquatic_life);
		// initView sets a default title, which the "name" extra then replaces.
		initView();
		Intent intent = getIntent();
		if (intent!=null) {
			titleTv.setText(intent.getStringExtra("name"));
			
			id = intent.getStringExtra("id");
			// A missing "isPart" extra counts as a part, so "flag" is read only when the extra is
			// explicitly false.
			boolean isPart = intent.getBooleanExtra("isPart", true);//如果是零件传的是 true
			String url = "https://www.shipinfo.example";
			if (isPart) {
				url= url + "/ship_wap/ship_parts_detail.html?partsId="+id+"&appKey=YOUR_APP_KEY"+"&deviceSystem=iOS"+"&userId=";
			}else {
				String flag = intent.getStringExtra("flag");
				// Flag "1" builds the repair company page and "0" the parts shop page; any other
				// flag leaves the base address unchanged.
				if (flag.equals("1")) {//维修企业
					url = url+ "/ship_wap/ship_repair_detail.html?companyId="+id+"&appKey=YOUR_APP_KEY"+"&deviceSystem=iOS"+"&userId=";
				}else if (flag.equals("0")) {//配件商店
					url = url+"/ship_wap/ship_parts_shop.html?partsCompanyId="+id+"&appKey=YOUR_APP_KEY"+"&deviceSystem=iOS"+"&userId=";
				}
			}
			
			// Every built address ends with an empty userId parameter, so a logged-in user's id is
			// appended as its value; otherwise it stays empty.
			if (isLoginNoLoginTip()) {
				url = url+MyApplication.getIns().getUserDbUtil().queryUserInfo().userId;
			}
			
			Log.d("AOAO", "url--->"+url);
			
			// The dialog is closed in onPageFinished below.
			showProgressDialog(R.string.loading);
			detailWv.loadUrl(url);
			detailWv.setWebViewClient(new WebViewClient(){

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if(url.startsWith("tel:")){//拨打电话
						Intent intent = new Intent(Intent.ACTION_VIEW,	Uri.parse(url));  
						startActivity(intent); 
					} else if(url.startsWith("http:") || url.startsWith("https:")) {
			        	view.loadUrl(url);
			        }
					// Returning true for every address means the WebView never loads anything by
					// itself, so schemes other than tel, http and https are ignored.
					return true;
				}
				

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					dismisProgressDialog();
				}
			});
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		super.initView();
		titleTv.setText(R.string.aquatic_life);
		detailWv = (WebView) findViewById(R.id.detail_wv);
		detailWv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		setBaseOnClick(false);
		detailWv.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes the page load fresh from the network each time.
		detailWv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret =false;
		// Back steps through the WebView history first and only falls back to the default key
		// handling when there is no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && detailWv.canGoBack()) {
			detailWv.goBack();
			ret = true;
		} else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			// Mirrors onKeyDown, so the on-screen back button also walks the page history before
			// finishing.
			if (detailWv.canGoBack()) {
				detailWv.goBack();
			}else {
				finish();
			}
			break;

		default:
			break;
		}
	}
}
