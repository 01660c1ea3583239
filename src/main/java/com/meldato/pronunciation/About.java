/*
 * Shows a full-screen settings page with a volume slider and a button that turns the tutorial back
 * on. onCreate first hides the title and the navigation menu and looks up the slider. It then
 * binds the hardware volume keys to the music stream and wires the slider to that same stream
 * through AudioManager. Last, it sets up the header and tutorial buttons. The tutorial button
 * writes to shared state: it enables the tutorial in AppSettings, resets TutorialData and clears
 * Main.tutorialStarted, so Main starts the tutorial again when it next gains window focus.
 */
package com.meldato.pronunciation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meldato.pronunciation.tutorial.TutorialData;
import com.meldato.pronunciation.utils.AppSettings;

public class About extends Activity {
	
	/**
	 * Slider whose range runs from 0 to the music stream's maximum volume; it is assigned in
	 * onCreate before initControls reads it.
	 */
	private SeekBar mVolumeControl;
	private AudioManager audioManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android throws if a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.about);
		mVolumeControl = (SeekBar) findViewById(R.id.volumeControl);
		// The hardware volume keys then act on the same stream the slider drives.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		NavigationMenu.getInstance().hide(this);
        initControls();
		setupUI();
    }
    
    @Override
	protected void onPause() {
		// Passing 0, 0 suppresses the transition animation when this page leaves the screen.
		overridePendingTransition(0, 0);
		super.onPause();
	}
    
    private void setupUI() {
    	
    	TextView mHeaderLeftButton = (TextView) findViewById(R.id.mHeaderButtonLeft);
    	mHeaderLeftButton.setText("< Back");
    	mHeaderLeftButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    	
    	TextView aboutText = (TextView) findViewById(R.id.aboutText);
    	aboutText.setTypeface(AppSettings.getInstance().getDefaultFont(), Typeface.NORMAL);
    	
    	View mTutorialButtonInOptions = findViewById(R.id.mTutorialButtonInOptions);
    	View mTutorialButtonInOptionsImage = mTutorialButtonInOptions.findViewById(R.id.image);
    	mTutorialButtonInOptionsImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppSettings.getInstance().setTutorialEnabled(true);
				TutorialData.resetTutorial();
				Main.tutorialStarted = false;
				
				String msg = "You can watch the tutorial again.";								
				TextView msgv = new TextView(About.this);
				msgv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				msgv.setText(msg);
				msgv.setGravity(Gravity.CENTER);
		    	
				AlertDialog dialog = new AlertDialog.Builder(About.this).setMessage(msg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
				// The dialog's message view exists only after show(), so its typeface can be
				// changed only here, once the dialog is on screen.
				TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
				messageText.setTypeface(AppSettings.getInstance().getDefaultFont());
			}
		});
    	
    }    
               
    @Override
	protected void onStart() {
		super.onStart();
	}
    
    private void initControls() {
        try { 
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Example: a device with 15 music volume steps, currently at 7, gets max 15 and
            // progress 7. The listener is attached only after setProgress, so this initial value
            // is not written back to the stream.
            mVolumeControl.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            mVolumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
 
            mVolumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
 
                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                 
                }
				
				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
					// Progress maps one-to-one to volume steps. Flag 0 changes the volume without
					// showing the system volume panel.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}        
            });

        } catch (Exception e) {

            // If any step above throws, the steps after it are skipped, so the slider can be left
            // without a range or a listener.
            e.printStackTrace();
        }
    }
}
