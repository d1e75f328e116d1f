/*
 * Settings screen offering four actions: open the password-change screen, open the feedback
 * screen, clear the bitmap disk cache, and log out. Clicks from the four rows land in onClick,
 * which dispatches by view id. Logout sends a request through LoginLogic. On a zero result code it
 * wipes the stored user, clears MyApplication.userBean and finishes with result code 1088. Cache
 * clearing deletes files on a worker thread and reports back on the UI thread.
 */
package com.zenrorio.ui.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.interf.ResponseInterface;
import com.zenrorio.logic.LoginLogic;
import com.zenrorio.model.BaseBean;
import com.zenrorio.utils.FileUtils;
import com.zenrorio.utils.bitmap.BitmapCommonUtils;

public class SettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		
		initView();
	}
	

	@Override
	protected void initView() {
		super.initView();
		
		titleTv.setText(R.string.personal_setting);
		
		findViewById(R.id.logout_rl).setOnClickListener(this);
		
		findViewById(R.id.modify_rl).setOnClickListener(this);
		
		findViewById(R.id.feedback_rl).setOnClickListener(this);
		
		findViewById(R.id.clear_cache).setOnClickListener(this);
	}
	
	
	/**
	 * Callback for the logout request; onSuccess dismisses the progress dialog before anything
	 * else, and a null response does nothing further.
	 */
	private ResponseInterface logoutResponseInterface = new ResponseInterface() {
		
		@Override
		public void onSuccess(Object object) {
			dismisProgressDialog();
			BaseBean baseBean = (BaseBean) object;
			if (baseBean != null) {
				if (0 == baseBean.getResultCode()) {
					showToast(R.string.logout_success);
					
					// Both the stored user record and the in-memory user are cleared before the
					// screen closes.
					userUtils.deleteUserInfo();
					MyApplication.userBean = null;
					
					
					JPushInterface.setAlias(getApplicationContext(), "", mTagsCallback);
					
					Intent intent=new Intent();
					setResult(1088, intent);
					finish();
				}else {
					// A non-zero result code: if httpFailed reports it handled the error code,
					// nothing else is shown; otherwise a generic logout-failed toast appears.
					if (httpFailed(baseBean.getErrorCode())) {
						
					}else {
						showToast(R.string.logout_failed);
					}
				}
			}
		}
		
		@Override
		public void onFailed(int errorCode, Object errorDescript) {
			httpFailed(errorCode);
		}
	}; 
	
	private void logout() {
		// Only when canSendReq() allows it does this show the progress dialog and send the
		// request.
		if (canSendReq()) {
			showProgressDialog(R.string.operating);
			LoginLogic.getInstance().logout(logoutResponseInterface);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.modify_rl:
			Intent modifyPwdIntent = new Intent(this,ModifyPwdActivity.class);
			startActivity(modifyPwdIntent);
			break;
			
		case R.id.feedback_rl:
			Intent feedBackIntent = new Intent(this,FeedBackActivity.class);
			startActivity(feedBackIntent);
			break;

		case R.id.clear_cache:
			clearCache();
			break;

		case R.id.logout_rl:
			logout();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Deletes the bitmap disk cache on a background thread and reports the result on the UI thread.
	 */
	private void clearCache() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final  boolean isDelete = FileUtils.deleteFile(BitmapCommonUtils.getDiskCacheDir(SettingActivity.this, "xBitmapCache"));
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						dismisProgressDialog();
						if (isDelete) {
							showToast(R.string.setting_clear_cache_success);
						}else {
							showToast(R.string.setting_clear_cache_failed);
						}
					}
				});
			}
		}).start();
		// The dialog is shown after start(), but the worker's completion runnable is posted to the
		// UI thread queue, so it cannot run before this click handler returns and cannot dismiss a
		// dialog that is not yet shown.
		showProgressDialog(R.string.operating);
	}
}
