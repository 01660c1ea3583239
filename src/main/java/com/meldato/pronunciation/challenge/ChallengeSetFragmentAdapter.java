/*
 * Hands a pager the fragments of a list the caller built, one per position; the adapter keeps the
 * caller's list itself, not a copy, so getItem and getCount read it as it stands at each call.
 */
package com.meldato.pronunciation.challenge;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the level pager: one set selector fragment a level.
 */
public class ChallengeSetFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public ChallengeSetFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
