package com.meldato.pronunciation.challenge;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the question pager: one ChallengeGameFragment a question.
 */
public class ChallengeGameFragmentAdapter extends FragmentStatePagerAdapter {
	private List<? extends ChallengeGameFragment> mFragments;

	public ChallengeGameFragmentAdapter(FragmentManager fm, List<? extends ChallengeGameFragment> fragments) {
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

	/**
	 * Clears the answer of every question, for a set that is played again.
	 */
	public void clearChecks() {
		for (ChallengeGameFragment fragment : mFragments) {
			fragment.clearCheck();
		}
	}
}
