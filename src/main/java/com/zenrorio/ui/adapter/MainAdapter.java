package com.zenrorio.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.zenrorio.ui.fragment.HomePageFragment;
import com.zenrorio.ui.fragment.ShipAssitantFragment;
import com.zenrorio.ui.fragment.ShipGroupFragment;
import com.zenrorio.ui.fragment.PersonalFragment;

/**
 * The four tabs of MainActivity: home, ship assistant, ship group, personal.
 */
public class MainAdapter extends SuperPagerAdapter {

	public MainAdapter(FragmentManager fm) {
		super(fm, new HomePageFragment(), new ShipAssitantFragment(), new ShipGroupFragment(), new PersonalFragment());
	}
}
