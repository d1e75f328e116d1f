/*
 * Splash screen that sets the splash flags and starts a version check through
 * VersionUpgradeBaseActivity; on resume it runs auto-login and the delayed step only once the base
 * class has set isResume.
 */
package com.zenrorio.ui.activity;

import android.os.Bundle;

import com.zenrorio.R;
import com.zenrorio.base.VersionUpgradeBaseActivity;

public class SplashActivity extends VersionUpgradeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		isSplashStart = true;
		isSplash = true;
		getNewVertion();
	}

	@Override
	protected void onResume() {
		// isForeground is set to false in onResume and to true in onPause.
		isForeground = false;
		super.onResume();
		if (isResume) {
			checkAutoLogin();
			postDelay();
		}
	}

	@Override
	protected void onPause() {
		isForeground = true;
		super.onPause();
	}

	public static boolean isForeground = false;

}
