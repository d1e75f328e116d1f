/*
 * Shows the user's saved parts and saved shops as two pages of a ViewPager fed by
 * MyCollectAdapter, with swiping turned off. Two tab buttons are the only way to switch pages:
 * changeViewPager clears the style of the tab in lastViewId, highlights the chosen one and moves
 * the pager. curFragment tracks the fragment for the chosen page, so onResume can call refresh on
 * it when the user comes back.
 */
package com.zenrorio.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;
import com.zenrorio.base.SuperFragment;
import com.zenrorio.ui.adapter.MyCollectAdapter;
import com.zenrorio.ui.fragment.PartsFragment;
import com.zenrorio.ui.fragment.ShopFragment;
import com.zenrorio.ui.view.CustomViewPager;

/**
 * 我的收藏
 *
 */
public class MyCollectActivity extends BaseActivity {

	private TextView partsBtn, shopBtn;
	private CustomViewPager customeViewPager;
	private MyCollectAdapter myCollectAdapter;
	/**
	 * Starts as the parts tab to match page 0, which the pager shows first.
	 */
	private int lastViewId = R.id.parts_collect_btn;
	private SuperFragment curFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collect);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();

		partsBtn = (TextView) findViewById(R.id.parts_collect_btn);
		shopBtn = (TextView) findViewById(R.id.shop_collect_btn);
		partsBtn.setOnClickListener(this);
		shopBtn.setOnClickListener(this);
		customeViewPager = (CustomViewPager) findViewById(R.id.customViewPager);
		initAdapter();
		// The first page's fragment is the one refreshed until a tab is chosen.
		curFragment = myCollectAdapter.getItem(0);
	}

	private void initAdapter() {
		// The adapter is created and attached once; later calls only notify it of changes.
		if (myCollectAdapter == null) {
			myCollectAdapter = new MyCollectAdapter(
					getSupportFragmentManager());
			customeViewPager.setAdapter(myCollectAdapter);
			customeViewPager.setScrollable(false);
		} else {
			myCollectAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.parts_collect_btn:
			changeViewPager(v.getId());
			break;
		case R.id.shop_collect_btn:
			changeViewPager(v.getId());
			break;
		}
	}
	
	/**
	 * Both switches know only the two tab ids. Any other id changes no page or style but is still
	 * stored in lastViewId, so the next call resets no tab.
	 */
	public void changeViewPager(int viewId) {
		// Reset the previously selected tab, then highlight the new one
		switch (lastViewId) {
		case R.id.parts_collect_btn:
			((TextView) findViewById(lastViewId)).setBackgroundResource(0);
			((TextView) findViewById(lastViewId))
					.setTextColor(getResources().getColor(android.R.color.white));
			break;
		case R.id.shop_collect_btn:
			((TextView) findViewById(lastViewId)).setBackgroundResource(0);
			((TextView) findViewById(lastViewId))
					.setTextColor(getResources().getColor(android.R.color.white));
			break;
		}

		switch (viewId) {
		case R.id.parts_collect_btn:
			curFragment = myCollectAdapter.getItem(0);
			customeViewPager.setCurrentItem(0, true);
			((TextView) findViewById(viewId)).setBackgroundResource(R.drawable.top_change_tab);
			((TextView) findViewById(viewId)).setTextColor(getResources().getColor(R.color.text_press_color));
			break;
		case R.id.shop_collect_btn:
			curFragment = myCollectAdapter.getItem(1);
			customeViewPager.setCurrentItem(1, true);
			((TextView) findViewById(viewId)).setBackgroundResource(R.drawable.top_change_tab);
			((TextView) findViewById(viewId)).setTextColor(getResources().getColor(R.color.text_press_color));
			break;
		}

		// Remembered so the next switch knows which tab to return to the plain white style.
		lastViewId = viewId;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the visible collection each time the screen comes back, for example after an
		// item was removed on another screen.
		if (curFragment instanceof PartsFragment) {
			((PartsFragment) curFragment).refresh();
		}
		else if(curFragment instanceof ShopFragment){
			((ShopFragment) curFragment).refresh();
		}
	}
}
