package com.zenrorio.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrorio.base.SuperFragment;
import com.zenrorio.ui.fragment.HomePageFragment;
import com.zenrorio.ui.fragment.ShipAssitantFragment;
import com.zenrorio.ui.fragment.ShipGroupFragment;
import com.zenrorio.ui.fragment.PersonalFragment;

/**
 * The four tabs of MainActivity: home, ship assistant, ship group, personal.
 * getItem hands out the same instance for a page every time, so callers reach the live page.
 */
public class MainAdapter extends FragmentPagerAdapter {

	private SuperFragment[] fragments = new SuperFragment[] { new HomePageFragment(), new ShipAssitantFragment(), new ShipGroupFragment(), new PersonalFragment() };

	public MainAdapter(FragmentManager fm) {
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
