/*
 * Slides a view straight down or up to a target y, then pins it there with real layout margins.
 * Moving the margins lets the position survive once the animation is cleared. Both listener steps
 * build RelativeLayout params, so the view must sit in a RelativeLayout.
 */
package com.meldato.pronunciation.utils;

import android.graphics.Point;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AnimateView {
	public static void animate(final View viewToAnim,
			LinearLayout mainContainer, Point p, long duration) {
		final int toY = p.y;

		// Absolute pixel offsets: x stays 0 and y goes from 0 to p.y, so p.y = 200 moves the view
		// 200 px down from where its zero margins place it.
		Animation a = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, toY);

		a.setDuration(duration);
		// Holds the view at the end offset until onAnimationEnd swaps in the final margins.
		a.setFillAfter(true);
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Zero margins at the start make the translation begin at the parent's top-left
				// corner, whatever margins the view had before.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				lp.leftMargin = 0;
				lp.topMargin = 0;

				viewToAnim.setLayoutParams(lp);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				// Reads metrics from AppSettings, so AppSettings.init must have run first; on a
				// 1080 px wide screen the left edge lands at 540.
				lp.leftMargin = (AppSettings.getInstance().metrics.widthPixels / 2);
				lp.topMargin = toY;

				viewToAnim.setLayoutParams(lp);
				// Without clearing, the filled-after translation would add p.y again on top of the
				// new topMargin.
				viewToAnim.clearAnimation();
			}
		});
		viewToAnim.startAnimation(a);
	}

}
