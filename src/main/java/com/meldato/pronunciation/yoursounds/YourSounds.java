/*
 * Activity for the your-sounds mode, built on Sounds, whose view flipper holds the table, audio,
 * game, finish and results pages. The table page's spinner reports the chosen language through
 * setSelectedLanguageID, which reveals the header; its right button then starts
 * PractiseYourSounds, which builds the set and calls showGamePage. mLanguage and
 * mSelectedLanguageID are the shared state, and onBackPressed walks the pages back toward the
 * table, where back ends the activity.
 */
package com.meldato.pronunciation.yoursounds;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.meldato.pronunciation.NavigationMenu;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.audio.AudioVisualizer;
import com.meldato.pronunciation.sounds.Sounds;
import com.meldato.pronunciation.tutorial.Tutorial;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.FlurryConst;

import java.util.HashMap;
import java.util.Map;

public class YourSounds extends Sounds {
	/**
	 * Child indexes of mViewFlipper, passed to setDisplayedChild and matched in onBackPressed, so
	 * they must follow the order of the flipper's children.
	 */
	public static final int TABLE_PAGE = 0;
	public static final int AUDIO_PAGE = 1;
	public static final int GAME_PAGE = 2;
	public static final int FINISH_PAGE = 3;
	public static final int RESULTS_PAGE = 4;
	
	private int mSelectedLanguageID;
	private Language mLanguage;
	private PractiseYourSounds mPractiseYourSounds;
	
	@Override
	public void initPageSetup() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.your_sounds);
		setHeader();
		// Built after setHeader, because restoring a saved language calls setSelectedLanguageID,
		// which uses the header and its right button.
		mDataPage = new YourSoundsDataTablePage(this);
	}
	
	/**
	 * Saves no state, so Android does not re-create the practise questions' fragments, which have
	 * no empty constructor. onCreate builds the pages again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	protected void onStart() {
		// Marks this screen in the navigation menu and logs the mode choice to Flurry each time
		// the activity starts.
		NavigationMenu.getInstance().setActivity(this,R.id.navigationYour);
		Map<String, String> articleParams = new HashMap<String, String>();
	    articleParams.put(FlurryConst.FLURRY_MODE_SELECTED_YOUR_SOUNDS, FlurryConst.FLURRY_MODE_SELECTED);
	    FlurryAgent.logEvent(FlurryConst.FLURRY_MODE_SELECTED, articleParams);
	    super.onStart();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && !started) {
			started = true;
			new Tutorial(this, Tutorial.TutorialPage.YourSounds);
		}
	}
	
	@Override
	public void setHeader() {
		super.setHeader();
		mHeaderRightButton = (Button) findViewById(R.id.mHeaderButtonRight);
		mHeaderRightButton.setTypeface(AppSettings.getInstance().getDefaultFont());
		// The header and its right button stay hidden until a language is chosen, when
		// setSelectedLanguageID shows them.
		mHeaderRightButton.setVisibility(View.INVISIBLE);
		mHeaderRightButton.setText("Practise your sounds");
		mHeaderRightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setHeaderVisible(View.GONE);
				practiseYourSounds();
			}
         });
		mHeaderLeftButton.setTypeface(AppSettings.getInstance().getDefaultFont());
		mHeaderLeftButton.setVisibility(View.INVISIBLE);
		mHeaderLeftButton.setText("< Back");
		mHeaderLeftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mAudioManagerPage != null) {
					AudioVisualizer.resetView();
				}
				onBackPressed();
			}
         });
		mHeader.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result also goes to the active Facebook session.
		Session.getActiveSession().onActivityResult(this, requestCode,
		        resultCode, data);
	}
	
	public void setSelectedLanguageID(Language pLanguage) {
		mHeader.setVisibility(View.VISIBLE);
		new Tutorial(this, Tutorial.TutorialPage.YourSoundsAfterSpinner);
		// Only INVISIBLE is switched to VISIBLE, so a button set to GONE stays gone.
		if (mHeaderRightButton.getVisibility() == View.INVISIBLE) {
			mHeaderRightButton.setVisibility(View.VISIBLE);
		}
		mLanguage = pLanguage;
		mSelectedLanguageID = pLanguage.getLanguageID();
	}
	
	protected void practiseYourSounds() { 
		// The ID field starts at 0, so pressing practise before any language is chosen shows the
		// toast instead of building a set.
		if (mSelectedLanguageID < 1) {
			Toast.makeText(this, "No language selected!", Toast.LENGTH_SHORT).show();
		} else {
			mPractiseYourSounds = new PractiseYourSounds(this, mSelectedLanguageID);
			mHeader.setVisibility(View.GONE);
		}
	}
	
	public void showPractiseResultsPage() {
		mViewFlipper.setDisplayedChild(RESULTS_PAGE);
	}

	public void restartSet() {
		
	}

	public void showFinishPage() {
		mViewFlipper.setDisplayedChild(FINISH_PAGE);
	}

	public void nextPractiseSet() {
		
	}

	public void showGamePage() {
		// The reverse-direction flip animations are set before the page changes so they apply to
		// this switch.
		mViewFlipper.setInAnimation(animFlipInPrevious);
		mViewFlipper.setOutAnimation(animFlipOutPrevious);
		mViewFlipper.setDisplayedChild(GAME_PAGE);
		mHeaderRightButton.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onBackPressed() {
		// Back always restores the practise button and hides the back button before acting on the
		// current page.
		mHeaderRightButton.setVisibility(View.VISIBLE);
		mHeaderLeftButton.setVisibility(View.INVISIBLE);
		switch (mViewFlipper.getDisplayedChild()) {
			case TABLE_PAGE:
				if (mAudioManagerPage != null) {
					AudioVisualizer.reset();
				}
				finish();
				break;
			case AUDIO_PAGE:
				AudioVisualizer.TOP_VIS_ACTIVE = false;
				mAudioManagerPage.stop();
				mAudioManagerPage.stopAllSoundPlaying();
				setHeaderVisible(View.VISIBLE);
				mHeaderLeftButton.setVisibility(View.GONE);
				setPage(TABLE_PAGE);
			case GAME_PAGE:	
			case FINISH_PAGE:
				// The game hid the header and the finish page took its right button: put back the
				// table page's header.
				setHeader();
				// setHeader leaves the header and right button hidden; this call shows them again
				// and replays the after-spinner tutorial.
				setSelectedLanguageID(mLanguage);
				setPage(TABLE_PAGE);
				break;
			case RESULTS_PAGE:
				setPage(FINISH_PAGE);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void  onPause(){
	    // Turns off the transition animation for leaving this activity.
	    overridePendingTransition(0,0);
	    super.onPause();
	}
	
	public String getLanguage() {
		return mLanguage != null ? mLanguage.getLanguage() : "";
	}
}
