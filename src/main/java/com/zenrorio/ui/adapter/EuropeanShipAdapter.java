package com.zenrorio.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrorio.base.SuperFragment;
import com.zenrorio.ui.fragment.LogisticsCompanyFragment;
import com.zenrorio.ui.fragment.BaseCompanyFragment;

/**
 * EuropeanShipActivity: page 0 logistics companies (freight), page 1 base companies.
 * getItem hands out the same instance for a page every time, so callers reach the live page.
 */
public class EuropeanShipAdapter extends FragmentPagerAdapter {

	private SuperFragment[] fragments = new SuperFragment[] { new LogisticsCompanyFragment(), new BaseCompanyFragment() };

	public EuropeanShipAdapter(FragmentManager fm) {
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
