package com.zenrorio.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrorio.base.SuperFragment;

/**
 * Pages of a fixed set of SuperFragments. getItem hands out the same instance for a page every
 * time, so callers reach the live page.
 */
public class SuperPagerAdapter extends FragmentPagerAdapter {

	private SuperFragment[] fragments;

	public SuperPagerAdapter(FragmentManager fm, SuperFragment... fragments) {
		super(fm);
		this.fragments = fragments;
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
