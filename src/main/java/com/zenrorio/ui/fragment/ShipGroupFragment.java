/*
 * Shows a screen with only a title bar: it sets the title text, hides the right and back buttons,
 * and from KitKat on makes the status bar translucent and pads the title bar by the status bar
 * height.
 */
package com.zenrorio.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.utils.ScreenUtil;

/**
 * 船货群
 *
 */
public class ShipGroupFragment extends SuperFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.all_ship_group, container, false);
		initView(convertView);
		return convertView;
	}

	/**
	 * Padding equals the status bar height so the title is not drawn under the translucent bar.
	 */
	private void initView(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getActivity().getWindow();  
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
			int statusBarHeight = ScreenUtil.getStatusBarHeight(getActivity().getBaseContext());  
			view.findViewById(R.id.common_title_fl).setPadding(0, statusBarHeight, 0, 0);
		}
		TextView titleTv = (TextView) view.findViewById(R.id.title);
		titleTv.setText(R.string.home_bottom_text3);
		view.findViewById(R.id.right_btn).setVisibility(View.GONE);
		view.findViewById(R.id.back_btn).setVisibility(View.GONE);
	}
	
	/**
	 * Overrides the base click callback with no action, since nothing on this screen handles
	 * clicks.
	 */
	@Override
	public void onClick(View v) {
		
		
	}
}
