package com.zenrorio.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrorio.base.SuperFragment;
import com.zenrorio.ui.fragment.PartsFragment;
import com.zenrorio.ui.fragment.ShopFragment;

/**
 * MyCollectActivity: page 0 collected parts, page 1 collected shops.
 * getItem hands out the same instance for a page every time, so callers reach the live page.
 */
public class MyCollectAdapter extends FragmentPagerAdapter {

	private SuperFragment[] fragments = new SuperFragment[] { new PartsFragment(), new ShopFragment() };

	public MyCollectAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public SuperFragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
