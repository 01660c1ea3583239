package com.meldato.pronunciation.challenge;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The question pager. Swiping is off: a question is left only through the Next button, which
 * calls setCurrentItem.
 */
public class ChallengeGamePager extends ViewPager {

	public ChallengeGamePager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
