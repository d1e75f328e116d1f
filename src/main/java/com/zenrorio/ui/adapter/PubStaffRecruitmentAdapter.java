package com.zenrorio.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrorio.base.SuperFragment;
import com.zenrorio.ui.fragment.PubrecruitFragment;
import com.zenrorio.ui.fragment.PubapplicationFragment;

/**
 * PubStaffRecruitmentActivity: page 0 publish a recruitment post, page 1 publish a job application.
 * getItem hands out the same instance for a page every time, so callers reach the live page.
 */
public class PubStaffRecruitmentAdapter extends FragmentPagerAdapter {

	private SuperFragment[] fragments = new SuperFragment[] { new PubrecruitFragment(), new PubapplicationFragment() };

	public PubStaffRecruitmentAdapter(FragmentManager fm) {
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
