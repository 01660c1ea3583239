/*
 * Base screen for a submenu. It shows a full-screen frame and inflates the layout chosen by the
 * subclass's setMenu into the subwindow container. It then lets the subclass hand back the
 * ViewFlipper that prevWindow and nextWindow use. The intent's serialized extra under
 * AppSettings.SQL_DATA is read before the pages are built, so subclasses can use mSQLData while
 * inflating.
 */
package com.meldato.pronunciation;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.meldato.pronunciation.utils.AppSettings;

import java.io.Serializable;

public abstract class Submenu extends FragmentActivity implements View.OnClickListener {

	
	private Animation animFlipInNext;
	private Animation animFlipOutNext;
	private Animation animFlipInPrevious;
	private Animation animFlipOutPrevious;
	private ViewFlipper mViewFlipper;
	private LinearLayout mSubWindow;
	private ImageButton mHomeButton;
	public Serializable mSQLData; 
	
	/**
	 * YOUR_SOUNDS and SOUNDS share the same layout.
	 */
	public enum Submenus {
		CHALLENGE (R.layout.challenge),
		YOUR_SOUNDS (R.layout.your_sounds),
		SOUNDS (R.layout.your_sounds);
		
		private int mLayoutID;
		
		Submenus(int pLayout) {
			mLayoutID = pLayout;
		}
		
		public int getID() {
			return mLayoutID;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

		overridePendingTransition(R.anim.transation_leave_to_right,
				R.anim.transation_enter_from_left);
		setContentView(R.layout.default_submenu_layout);
		// The field names are crossed with the resources: the Next fields hold the flip_*_prev
		// animations, and prevWindow plays them.
		animFlipInNext = AnimationUtils.loadAnimation(this,
				R.anim.flip_in_prev);
		animFlipOutNext = AnimationUtils.loadAnimation(this,
				R.anim.flip_out_prev);
		animFlipInPrevious = AnimationUtils.loadAnimation(this,
				R.anim.flip_in_next);
		animFlipOutPrevious = AnimationUtils.loadAnimation(this,
				R.anim.flip_out_next);

		mSubWindow = (LinearLayout)findViewById(R.id.subwindow);
		
		mSQLData = this.getIntent().getSerializableExtra(AppSettings.SQL_DATA);
		initPages();
	}
	
	/**
	 * The layout is inflated with the container as parent but not attached, then added, so its
	 * layout parameters come from the container. setViewFlipper runs afterwards so the flipper can
	 * be found among the inflated views.
	 */
	public void initPages() {
		
		mSubWindow.addView(getLayoutInflater().inflate(setMenu().getID(), mSubWindow, false));
		mViewFlipper = setViewFlipper();
		setMenu();
		
	}
	
	public Serializable getmSQLData() {
		return mSQLData;
	}
	
	public abstract Submenus setMenu();

	/**
	 * Does nothing until setViewFlipper has returned a flipper; nextWindow behaves the same way.
	 */
	public void prevWindow() {
		if (mViewFlipper != null) {
			mViewFlipper.setInAnimation(animFlipInNext);
			mViewFlipper.setOutAnimation(animFlipOutNext);
			mViewFlipper.showPrevious();
		}
	}

	public void nextWindow() {
		if (mViewFlipper != null) {
			mViewFlipper.setInAnimation(animFlipInPrevious);
			mViewFlipper.setOutAnimation(animFlipOutPrevious);
			mViewFlipper.showNext();
		}
	}

	public abstract ViewFlipper setViewFlipper();

	/**
	 * The transition is overridden after finish() so that closing slides the opposite way from
	 * opening.
	 */
	public void homeScreen() {
		finish();
		overridePendingTransition(R.anim.transation_leave_to_left,
				R.anim.transation_enter_from_right);
	}

	public abstract void load();


	@Override
	public void onClick(View v) {
	}

	@Override
	public abstract void onBackPressed();

}
