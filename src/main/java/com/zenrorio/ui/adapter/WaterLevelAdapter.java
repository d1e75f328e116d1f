package com.zenrorio.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrorio.base.SuperFragment;
import com.zenrorio.ui.fragment.WatrerLevelFragment;
import com.zenrorio.ui.fragment.WaterRegimeFragment;

/**
 * WaterLevelActivity: page 0 water level, page 1 water regime.
 * getItem hands out the same instance for a page every time, so callers reach the live page.
 */
public class WaterLevelAdapter extends FragmentPagerAdapter {

	private SuperFragment[] fragments = new SuperFragment[] { new WatrerLevelFragment(), new WaterRegimeFragment() };

	public WaterLevelAdapter(FragmentManager fm) {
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
