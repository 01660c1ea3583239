/*
 * Plays groups of animations one after another on a single view. A chain built with a view acts as
 * the player; chains built without one only hold animation lists and are added to it with
 * addAnimationChain. Each startAnimations call loads the next child's list and links each
 * animation's end to the start of the next. After the last animation it calls startAnimations
 * again to move to the following child. Once every child has played, the end listener fires.
 */
package com.meldato.pronunciation.utils;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class runs multiple animations one after another.
 * 
 * */
public class AnimationChain {

	private final View mViewToAnimate;
	/**
	 * Replaced in startAnimations by the current child's list, so animations added directly to the
	 * playing chain are dropped once playback begins.
	 */
	private List<Animation> mAnimations = new ArrayList<Animation>();

	/**
	 * Played in the order added; only each child's animation list is read, never its view.
	 */
	final private List<AnimationChain> mAnimationChains = new ArrayList<AnimationChain>();

	public interface OnAnimationEndListener {
		void onAnimationEnd();
	}
	
	/**
	 * Must be set before the final child chain finishes, because onAnimationEnd calls it without a
	 * null check.
	 */
	OnAnimationEndListener mOnAnimationEndListener;


	/**
	 * Optional; receives the start, repeat and end of every animation in every child chain.
	 */
	private Animation.AnimationListener mAnimationListener;

	/**
	 * Index of the next child chain to load; starts at 0 with either constructor.
	 */
	private int mCurrentAnimationChain;

	public AnimationChain(View viewToAnimate) {
		mViewToAnimate = viewToAnimate;
	}

	public AnimationChain() {
		mViewToAnimate = null;
		mCurrentAnimationChain = 0;
	}

	public void addAnimationChain(AnimationChain pAnimationChain) {
		mAnimationChains.add(pAnimationChain);
	}

	public void addAnimation(Animation animation) {
		mAnimations.add(animation);
	}

	public void setAnimationListener(
			final Animation.AnimationListener animationListener) {
		mAnimationListener = animationListener;
	}

	public List<Animation> getAnimations() {
		return mAnimations;
	}

	/**
	 * Returns null when the list is empty rather than throwing.
	 */
	public Animation getLastAnimation() {
		final int size = mAnimations.size();
		if (size == 0)
			return null;

		return mAnimations.get(size - 1);
	}

	/**
	 * Needs a chain created with a view, since the view-less constructor leaves mViewToAnimate
	 * null and the first startAnimation call would fail.
	 */
	public void startAnimations() {
		if (mAnimationChains.size() == 0)
			return;

		// With two children, the first call plays child 0 and moves the index to 1. The end of
		// child 0 plays child 1 and moves it to 2. The next call finds 2 == size and fires the end
		// listener.
		if (mCurrentAnimationChain < mAnimationChains.size()) {
			mAnimations = mAnimationChains.get(mCurrentAnimationChain)
					.getAnimations();
			mCurrentAnimationChain++;
		} else {
			onAnimationEnd();
			return;
		}

		// An empty child stops here with the index already advanced, so later children and the end
		// listener wait for another startAnimations call.
		if (mAnimations.size() == 0) {
			return;
		}

		for (int currentAnimation = 0; currentAnimation < mAnimations.size(); currentAnimation++) {
			/**
			 * The animation to animate once 'currentAnimation' finishes
			 */
			final Animation followingAnimation;
			final Animation currentAnim = mAnimations.get(currentAnimation);
			// Only the last animation gets a null follower; its end hands control back to
			// startAnimations.
			if (currentAnimation != mAnimations.size() - 1) {
				followingAnimation = mAnimations.get(currentAnimation + 1);
			} else {
				followingAnimation = null;
			}
			currentAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if (mAnimationListener != null) {
						mAnimationListener.onAnimationStart(animation);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					if (mAnimationListener != null)
						mAnimationListener.onAnimationRepeat(animation);

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (mAnimationListener != null)
						mAnimationListener.onAnimationEnd(animation);

					if (followingAnimation != null) {
						mViewToAnimate.startAnimation(followingAnimation);
					} else {
						startAnimations();
					}
				}
			});
		}

		// start the first animation
		Animation firstAnimation = mAnimations.get(0);
		mViewToAnimate.startAnimation(firstAnimation);
	}

	public void setOnAnimationEndListener(OnAnimationEndListener pOnAnimationEndListener) {
		mOnAnimationEndListener = pOnAnimationEndListener;
	}

	public void onAnimationEnd() {
		mOnAnimationEndListener.onAnimationEnd();
	}
}
