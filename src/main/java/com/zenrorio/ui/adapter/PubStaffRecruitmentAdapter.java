package com.zenrorio.ui.adapter;

import android.support.v4.app.FragmentManager;

import com.zenrorio.ui.fragment.PubrecruitFragment;
import com.zenrorio.ui.fragment.PubapplicationFragment;

/**
 * PubStaffRecruitmentActivity: page 0 publish a recruitment post, page 1 publish a job application.
 */
public class PubStaffRecruitmentAdapter extends SuperPagerAdapter {

	public PubStaffRecruitmentAdapter(FragmentManager fm) {
		super(fm, new PubrecruitFragment(), new PubapplicationFragment());
	}
}
