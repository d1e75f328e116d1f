/*
 * Supplies two fragment pages to a ViewPager through SuperPagerAdapter. Their order here fixes the
 * page indices.
 */
package com.zenrorio.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.zenrorio.ui.fragment.PartsFragment;
import com.zenrorio.ui.fragment.ShopFragment;

/**
 * MyCollectActivity: page 0 collected parts, page 1 collected shops.
 */
public class MyCollectAdapter extends SuperPagerAdapter {

	public MyCollectAdapter(FragmentManager fm) {
		super(fm, new PartsFragment(), new ShopFragment());
	}
}
