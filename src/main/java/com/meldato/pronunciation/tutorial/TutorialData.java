/*
 * Process-wide static state for the tutorial overlay: one on/off flag per tutorial page, the
 * screen size, the hosting activity, its text views, a timer, the current page, a typeface, a skip
 * button, the parent layout and fade animations. Every field is public and static, so whichever
 * code sets a field is what all readers see. All eleven flags start false, and only resetTutorial
 * turns them on.
 */
package com.meldato.pronunciation.tutorial;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

public class TutorialData {

	/**
	 * Starts false, so no page shows a tutorial until resetTutorial runs or a caller sets the
	 * flag.
	 */
	public static boolean mTutorialEnabled_Finish = false;
	public static boolean mTutorialEnabled_Challenge = false;
	public static boolean mTutorialEnabled_FirstChallenge = false;
	public static boolean mTutorialEnabled_Sets = false;
	public static boolean mTutorialEnabled_Home = false;
	public static boolean mTutorialEnabled_FirstChallengePractise = false;
	public static boolean mTutorialEnabled_AllSounds = false;
	public static boolean mTutorialEnabled_YourSounds = false;
	public static boolean mTutorialEnabled_Audio = false;
	public static boolean mTutorialEnabled_Results = false;
	public static boolean mTutorialEnabled_YourSoundsAfterSpinner = false;

	/**
	 * Screen width and height; nothing here assigns them, so they stay 0 until a caller fills them
	 * in.
	 */
	public static int sWidth, sHeight;

	public static Activity mActivity;
	public static ArrayList<TextView> mTextList;
	public static Timer endTimer;
	public static Tutorial.TutorialPage mTutorialPage;
	public static Typeface mTypeface;

	public static Button mSkip;
	public static RelativeLayout mParentView;
	public static AlphaAnimation fadeIn;
	public static AlphaAnimation fadeOut;

	/**
	 * Sets every page flag to true, including FirstChallengePractise and YourSoundsAfterSpinner;
	 * nothing ever sets a flag back to false here.
	 */
	public static void resetTutorial() {

		mTutorialEnabled_Finish = true;
		mTutorialEnabled_Challenge = true;
		mTutorialEnabled_FirstChallenge = true;
		mTutorialEnabled_Sets = true;
		mTutorialEnabled_Home = true;
		mTutorialEnabled_YourSoundsAfterSpinner = true;
		mTutorialEnabled_FirstChallengePractise = true;
		mTutorialEnabled_AllSounds = true;
		mTutorialEnabled_YourSounds = true;
		mTutorialEnabled_Audio = true;
		mTutorialEnabled_Results = true;

	}
}
