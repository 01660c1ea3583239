package com.meldato.pronunciation.sounds;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.meldato.pronunciation.NavigationMenu;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.SoundsTableData;
import com.meldato.pronunciation.audio.AudioManagerPage;
import com.meldato.pronunciation.audio.AudioVisualizer;
import com.meldato.pronunciation.tutorial.Tutorial;
import com.meldato.pronunciation.video.VideoManager;
import com.meldato.pronunciation.video.VideoPlayer;
import com.meldato.pronunciation.yoursounds.IOnHeadphoneIconClickListener;
import com.meldato.pronunciation.yoursounds.IOnVideoIconClickListener;

/**
 * The "All sounds" activity and the base of YourSounds. Both use the your_sounds layout, whose
 * flipper starts with the data page (page 0) and the audio page (page 1). A sound's headphone opens
 * the audio page for it, its video icon the video screen.
 */
public class Sounds extends FragmentActivity implements IOnHeadphoneIconClickListener, IOnVideoIconClickListener {
	protected ViewFlipper mViewFlipper;
	protected RelativeLayout mHeader;
	protected Button mHeaderLeftButton;
	protected Button mHeaderRightButton;
	protected SoundsDataTablePage mDataPage;
	protected AudioManagerPage mAudioManagerPage;

	protected Animation animFlipInNext;
	protected Animation animFlipOutNext;
	protected Animation animFlipInPrevious;
	protected Animation animFlipOutPrevious;

	/**
	 * Set once the first-focus tutorial has been started.
	 */
	protected boolean started;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		animFlipInNext = AnimationUtils.loadAnimation(this, R.anim.flip_in_prev);
		animFlipOutNext = AnimationUtils.loadAnimation(this, R.anim.flip_out_prev);
		animFlipInPrevious = AnimationUtils.loadAnimation(this, R.anim.flip_in_next);
		animFlipOutPrevious = AnimationUtils.loadAnimation(this, R.anim.flip_out_next);

		// Sets the layout, the header and the data page; subclasses choose their own.
		initPageSetup();
		mViewFlipper = (ViewFlipper) findViewById(R.id.mYourSoundsViewFlipper);
	}

	public void initPageSetup() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.your_sounds);
		setHeader();
		mDataPage = new AllSounds(this);
	}

	@Override
	protected void onStart() {
		// YourSounds binds the bar to its own button before calling this.
		if (mDataPage instanceof AllSounds) {
			NavigationMenu.getInstance().setActivity(this, R.id.navigationAll);
		}
		super.onStart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && !started) {
			started = true;
			new Tutorial(this, Tutorial.TutorialPage.AllSounds);
		}
	}

	/**
	 * The header stays hidden on the symbols page; its left button goes back from the audio page.
	 */
	public void setHeader() {
		mHeader = (RelativeLayout) findViewById(R.id.topView);
		mHeaderLeftButton = (Button) findViewById(R.id.mHeaderButtonLeft);
		mHeaderRightButton = (Button) findViewById(R.id.mHeaderButtonRight);
		mHeaderLeftButton.setText("< Back");
		mHeaderLeftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mHeaderRightButton.setVisibility(View.GONE);
		mHeader.setVisibility(View.GONE);
	}

	public void setHeaderVisible(int pVisibility) {
		mHeader.setVisibility(pVisibility);
	}

	public void setPage(int pPage) {
		mViewFlipper.setInAnimation(animFlipInNext);
		mViewFlipper.setOutAnimation(animFlipOutNext);
		mViewFlipper.setDisplayedChild(pPage);
	}

	public void nextWindow() {
		mViewFlipper.setInAnimation(animFlipInPrevious);
		mViewFlipper.setOutAnimation(animFlipOutPrevious);
		mViewFlipper.showNext();
	}

	/**
	 * Opens the audio page (the page after the data page) for the sound. The page is built once,
	 * because each build adds visualizer views to its layouts.
	 */
	@Override
	public void onHeadphoneIconClick(SoundsTableData pData) {
		if (mAudioManagerPage == null) {
			mAudioManagerPage = new AudioManagerPage(this);
		}
		mAudioManagerPage.setupPage(pData);
		setHeaderVisible(View.VISIBLE);
		mHeaderLeftButton.setVisibility(View.VISIBLE);
		mHeaderRightButton.setVisibility(View.GONE);
		nextWindow();
		new Tutorial(this, Tutorial.TutorialPage.Audio);
	}

	@Override
	public void onVideoIconClick(SoundsTableData pData) {
		Intent mIntent = new Intent(this, VideoManager.class);
		mIntent.putExtra(VideoPlayer.VIDEO_FILE, pData.getNotationSymbolsVideoName());
		mIntent.putExtra(VideoPlayer.YOUTUBE_HD_URL, pData.getNotationSymbolsYoutubeLink());
		mIntent.putExtra(VideoPlayer.NOTATION_SIGN, pData.getNotationSymbols());
		startActivity(mIntent);
	}

	/**
	 * Back from the audio page returns to the symbols; back from the symbols closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if (mViewFlipper.getDisplayedChild() == 1) {
			AudioVisualizer.TOP_VIS_ACTIVE = false;
			mAudioManagerPage.stop();
			mAudioManagerPage.stopAllSoundPlaying();
			setHeaderVisible(View.GONE);
			setPage(0);
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		if (mAudioManagerPage != null) {
			mAudioManagerPage.onPause(isFinishing());
		}
		super.onPause();
	}
}
