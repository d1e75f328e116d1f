/*
 * Hosts two pages, water level and water regime, in a CustomViewPager with swiping turned off, so
 * only the two tab TextViews change the page. lastViewId records which tab is highlighted, and
 * curFragment records which page's fragment receives back events; changeViewPager updates both
 * together with the pager position. The back button and the back key are both passed to
 * curFragment's onKeyDown. The key reaches the default handling only when the fragment does not
 * consume it.
 */
package com.zenrorio.ui.activity.shiphelper;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.ui.adapter.WaterLevelAdapter;
import com.zenrorio.ui.fragment.WaterRegimeFragment;
import com.zenrorio.ui.fragment.WatrerLevelFragment;
import com.zenrorio.ui.view.CustomViewPager;

/**
 * 
 * 水上助手 --> 水位，水情 
 * 
 */
public class WaterLevelActivity extends BaseActivity {

	private TextView waterLevelBtn;
	private TextView waterRegimeBtn;
	
	/**
	 * Starts on the water-level tab, matching curFragment = getItem(0) at the end of initView.
	 */
	private int lastViewId = R.id.water_level_info_btn;
	
	private CustomViewPager customeViewPager;
	private SuperFragment curFragment;
	private WaterLevelAdapter waterLevelAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.water_level);

		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		setBaseOnClick(false);
		
		waterLevelBtn = ((TextView) findViewById(R.id.water_level_info_btn));
		waterRegimeBtn = ((TextView) findViewById(R.id.water_regime_info_btn));
		
		waterLevelBtn.setOnClickListener(this);
		waterRegimeBtn.setOnClickListener(this);
		
		customeViewPager = (CustomViewPager) findViewById(R.id.customViewPager);
		
		initAdapter();
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		// Set here so back events have a fragment to forward to before any tab is tapped.
		curFragment = waterLevelAdapter.getItem(0);
	}
	
	private void initAdapter() {
		// The adapter is built and attached only once; any later call just asks it to refresh.
		if (waterLevelAdapter == null) {
			waterLevelAdapter = new WaterLevelAdapter(getSupportFragmentManager());
			customeViewPager.setAdapter(waterLevelAdapter);

			customeViewPager.setScrollable(false);
		}else {
			waterLevelAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			if (curFragment instanceof WatrerLevelFragment) {
				((WatrerLevelFragment)curFragment).onKeyDown();
			}else {
				((WaterRegimeFragment)curFragment).onKeyDown();
			}
			break;

		case R.id.water_level_info_btn:
			changeViewPager(v.getId());
			break;
			
		case R.id.water_regime_info_btn:
			changeViewPager(v.getId());
			break;
			
		default:
			break;
		}
	}
	
	public void changeViewPager(int viewId) {
		// First resets the previously highlighted tab to no background and white text. Example:
		// with the level tab highlighted, tapping regime clears the level tab, highlights regime,
		// moves to page 1 and stores regime as lastViewId. Tapping the same tab again clears it
		// and highlights it again.
		switch (lastViewId) {
		case R.id.water_level_info_btn:
			((TextView) findViewById(lastViewId)).setBackgroundResource(0);
			((TextView) findViewById(lastViewId)).setTextColor(getResources().getColor(android.R.color.white));
			break;

		case R.id.water_regime_info_btn:
			((TextView) findViewById(lastViewId)).setBackgroundResource(0);
			((TextView) findViewById(lastViewId)).setTextColor(getResources().getColor(android.R.color.white));
			break;

		default:
			break;
		}

		switch (viewId) {
		case R.id.water_level_info_btn:
			curFragment = waterLevelAdapter.getItem(0);

			customeViewPager.setCurrentItem(0, true);
			((TextView) findViewById(viewId)).setBackgroundResource(R.drawable.top_change_tab);
			((TextView) findViewById(viewId)).setTextColor(getResources().getColor(R.color.text_press_color));
			break;

		case R.id.water_regime_info_btn:
			curFragment = waterLevelAdapter.getItem(1);

			customeViewPager.setCurrentItem(1, true);
			((TextView) findViewById(viewId)).setBackgroundResource(R.drawable.top_change_tab);
			((TextView) findViewById(viewId)).setTextColor(getResources().getColor(R.color.text_press_color));
			break;

		default:
			break;
		}
		
		lastViewId = viewId;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		
		if (curFragment instanceof WatrerLevelFragment) {
			isBack = ((WatrerLevelFragment)curFragment).onKeyDown(keyCode, event);
			// The || short-circuits, so super.onKeyDown runs only when the fragment returned
			// false.
			isBack = isBack || super.onKeyDown(keyCode, event);
		}else {
			isBack = ((WaterRegimeFragment)curFragment).onKeyDown(keyCode, event);
			isBack = isBack || super.onKeyDown(keyCode, event);
		}
		return isBack;
	}
	
	
}
