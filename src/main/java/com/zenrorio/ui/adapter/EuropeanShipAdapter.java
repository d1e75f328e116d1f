/*
 * Supplies two fragment pages to a ViewPager through SuperPagerAdapter. Their order here fixes the
 * page indices that callers use.
 */
package com.zenrorio.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.zenrorio.ui.fragment.LogisticsCompanyFragment;
import com.zenrorio.ui.fragment.BaseCompanyFragment;

/**
 * EuropeanShipActivity: page 0 logistics companies (freight), page 1 base companies.
 */
public class EuropeanShipAdapter extends SuperPagerAdapter {

	public EuropeanShipAdapter(FragmentManager fm) {
		super(fm, new LogisticsCompanyFragment(), new BaseCompanyFragment());
	}
}
