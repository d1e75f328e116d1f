package com.zenrorio.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenrorio.base.SuperFragment;
import com.zenrorio.ui.fragment.RecruitFragment;
import com.zenrorio.ui.fragment.ApplicationFragment;

/**
 * StaffRecruitmentActivity: page 0 recruitment posts, page 1 job seekers.
 * getItem hands out the same instance for a page every time, so callers reach the live page.
 */
public class StaffRecruitmentAdapter extends FragmentPagerAdapter {

	private SuperFragment[] fragments = new SuperFragment[] { new RecruitFragment(), new ApplicationFragment() };

	public StaffRecruitmentAdapter(FragmentManager fm) {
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
