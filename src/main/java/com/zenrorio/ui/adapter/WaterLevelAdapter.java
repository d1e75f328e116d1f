/*
 * Supplies two fragment pages to a ViewPager through SuperPagerAdapter. The constructor order
 * fixes the page indices.
 */
package com.zenrorio.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.zenrorio.ui.fragment.WatrerLevelFragment;
import com.zenrorio.ui.fragment.WaterRegimeFragment;

/**
 * WaterLevelActivity: page 0 water level, page 1 water regime.
 */
public class WaterLevelAdapter extends SuperPagerAdapter {

	public WaterLevelAdapter(FragmentManager fm) {
		super(fm, new WatrerLevelFragment(), new WaterRegimeFragment());
	}
}
