/*
 * Shows a remote repair service page in a WebView, or a no-network panel when there is no
 * connection. initView adds the logged-in user's ID to the page address, enables JavaScript, turns
 * off caching and shows a progress dialog that is closed whenever a page finishes loading. Link
 * clicks are intercepted: tel: links open the dialer, http and https links load in the same
 * WebView, and all others are dropped. Both the on-screen back button and the hardware back key
 * step back through web history before leaving the screen.
 */
package com.zenrorio.ui.activity.homepage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;

public class RepairMaintenanceActivity extends BaseActivity{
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
        titleTv.setText(R.string.repair_maintenance);
        detailWv = (WebView) findViewById(R.id.detail_wv);
        // Connectivity is checked once, when the view is built; nothing in this class reloads the
        // page if the network comes back later.
        if (isNetworkConnected(this)) {
        	detailWv.setVisibility(View.VISIBLE);
        	noNetLl.setVisibility(View.GONE);
        	String url = "https://www.shipservice.example/ship_wap/ship_repair.html?appKey=YOUR_APP_KEY&deviceSystem=android&userId="; 
            // 如果登录了拼接用户ID
        	if (isLoginNoLoginTip()) {
            	url += MyApplication.getIns().getUserDbUtil().queryUserInfo().userId;
        	}
        	Log.d("AOAO", "url--->"+url);
        	detailWv.getSettings().setJavaScriptEnabled(true);//是否支持javascript
    		detailWv.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE);
    		detailWv.setWebChromeClient(new CustomWebChromeClient(this));
    		// Closed in onPageFinished below.
    		showProgressDialog(R.string.loading);
            detailWv.loadUrl(url);
            detailWv.setWebViewClient(new  WebViewClient() {  
                @Override  
                public boolean shouldOverrideUrlLoading(WebView view,  String url) {
                	// Returning true for every URL means the WebView never navigates on its own;
                	// schemes other than tel, http and https are silently ignored.
                	if(url.startsWith("tel:")){
                		Intent intent= new  Intent (Intent.ACTION_VIEW , Uri.parse(url)); 
	        	        startActivity(intent);
                	}else if(url.startsWith("http:") || url.startsWith("https:") ) {
	        	            view.loadUrl(url);
	        	        } 
	        	        return  true ;
	        	    } 
                	@Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Runs after every finished page, including pages reached through links.
                        dismisProgressDialog();
                    }
	        	 });
		}else {
			noNetLl.setVisibility(View.VISIBLE);
        	detailWv.setVisibility(View.GONE);
		}
    }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			// Same rule as onKeyDown: go back through web history while it exists, otherwise close
			// the screen.
			if(detailWv.canGoBack()){
				detailWv.goBack();
			}else {
				finish();
			}

			break;

		default:
			break;
		}
	}
	 
	/**
	 * Passes load progress to the host activity's progress indicator; JavaScript alerts keep the
	 * default handling.
	 */
	class CustomWebChromeClient extends WebChromeClient {
        private Activity activity;

        public CustomWebChromeClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            this.activity.setProgress(newProgress);
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed=false;
		// 如果返回键按下
		if(keyCode==KeyEvent.KEYCODE_BACK&&detailWv.canGoBack()){
		// 后退
		detailWv.goBack();
		consumed=true;
		}else{
		// 结束Activity或不做操作
		consumed= super.onKeyDown(keyCode, event);
		}
		 return consumed;
	}
}
