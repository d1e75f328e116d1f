/*
 * Supplies two fragment pages to a ViewPager through SuperPagerAdapter. The order given here
 * becomes the page index order.
 */
package com.zenrorio.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.zenrorio.ui.fragment.RecruitFragment;
import com.zenrorio.ui.fragment.ApplicationFragment;

/**
 * StaffRecruitmentActivity: page 0 recruitment posts, page 1 job seekers.
 */
public class StaffRecruitmentAdapter extends SuperPagerAdapter {

	public StaffRecruitmentAdapter(FragmentManager fm) {
		super(fm, new RecruitFragment(), new ApplicationFragment());
	}
}
