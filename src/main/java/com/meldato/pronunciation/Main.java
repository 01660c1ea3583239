/*
 * Runs the portrait home screen. It hands itself to AppSettings, routes touches on three menu
 * labels to NavigationMenu, and opens About or KaplanPage from two click targets. The static
 * tutorialStarted flag makes the Home tutorial start once, on the first window focus; About clears
 * the flag to show the tutorial again. onStart opens a FlurryAgent session with location reporting
 * off and crash capture on, and onDestroy releases AudioVisualizer.
 */
package com.meldato.pronunciation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.meldato.pronunciation.audio.AudioVisualizer;
import com.meldato.pronunciation.tutorial.Tutorial;
import com.meldato.pronunciation.tutorial.Tutorial.TutorialPage;
import com.meldato.pronunciation.tutorial.TutorialData;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.Logger;

public class Main extends Activity implements OnTouchListener, OnClickListener {

	String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
	/**
	 * Shared across activities: it is true once the Home tutorial has started, and About resets it
	 * to false.
	 */
	public static boolean tutorialStarted;	
	private boolean NOT_FOR_QA = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This runs before any AppSettings read in this class, including isTutorialEnabled below.
		AppSettings.getInstance().set(this);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);
		if (AppSettings.getInstance().isTutorialEnabled()) 
			TutorialData.resetTutorial();
		setUI();
	}
		
	private void setUI() {
		
		findViewById(R.id.mainMenuChallenge).setOnTouchListener(this);
		findViewById(R.id.mainMenuYourSounds).setOnTouchListener(this);
		findViewById(R.id.mainMenuAll).setOnTouchListener(this);
		
		findViewById(R.id.optionsMenu).setOnClickListener(this);
		findViewById(R.id.kaplanMenu).setOnClickListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus events repeat, for example after a dialog closes or when returning from another
		// page. The flag limits the tutorial to the first focus gain until the flag is cleared.
		if (hasFocus && !Main.tutorialStarted) {			
			Main.tutorialStarted = true;
			new Tutorial(this, TutorialPage.Home);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	public int getRelativeLeft(View mView) {
		// Sums getLeft up the parent chain until a view's parent is the root view, which gives the
		// offset from the root. Each parent on the way must be a View. Example: a view at 10
		// inside a parent at 20 that sits directly under the root returns 10 + 20 = 30.
		int left;
		if (mView.getParent() == mView.getRootView())
			left = mView.getLeft();
		else
			left = mView.getLeft() + getRelativeLeft((View)mView.getParent());
		return left;
	}
	
	public int getRelativeTop(View mView) {
		// Same recursion as getRelativeLeft, using getTop.
		int top;
		if (mView.getParent() == mView.getRootView())
			top = mView.getTop();
		else
			top = mView.getTop() + getRelativeTop((View)mView.getParent());
		return top;
	}
	
	
    /**
     * Flurry init
     */
    @Override
    protected void onStart()
    {
    	Logger.log(this, "onStart");
    	// These options are set before onStartSession so that they apply to the session it opens.
    	FlurryAgent.setReportLocation(false);
    	FlurryAgent.setCaptureUncaughtExceptions(true);
    	FlurryAgent.onStartSession(this, FLURRY_KEY);
      	super.onStart();
    }

	
	@Override
    protected void onPause() {
		overridePendingTransition(0, 0);
		super.onPause();
	}
	
	@Override
    protected void onResume() {
		overridePendingTransition(0, 0);
		super.onResume();
		// Registered again on every resume, so NavigationMenu marks Home as current after the user
		// returns from another page.
		NavigationMenu.getInstance().setActivity(this, R.id.navigationHome);
		Logger.log(this, "onResume");
	}
	
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.optionsMenu:
			startActivity(new Intent(Main.this, About.class));
			break;
		case R.id.kaplanMenu:
			startActivity(new Intent(Main.this, KaplanPage.class));
			break;
		}
		
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.i("Main", "ActivityResult: requestCode:" + requestCode);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// NavigationMenu's result is returned as-is, and it tells Android whether the touch was
		// consumed.
		return NavigationMenu.getInstance().onLabelTouch(v, event);
	}
	
	@Override
	protected void onDestroy() {
		Log.i("Main", "onDestroy");
		super.onDestroy();
		// Released only after super.onDestroy, when the home screen is torn down.
		AudioVisualizer.release();
	}
	
	@Override
    protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
	
	
}
