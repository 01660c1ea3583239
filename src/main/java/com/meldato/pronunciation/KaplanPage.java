/*
 * Shows three HTML text blocks from KaplanText in web views, plus two buttons that open an
 * external web page. onCreate wires the header back button and builds the pages hidden. onStart
 * then waits 300 ms on a timer and, on the main thread, reveals the pages and shows and wires the
 * buttons. The system back key is ignored, so the header button, which calls finish, is the way
 * this page closes.
 */
package com.meldato.pronunciation;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class KaplanPage extends Activity implements OnClickListener {

	private AudioManager audioManager = null;
	private SeekBar mVolumeControl;
	/**
	 * The three web views are assigned in setupAbout and are touched afterwards only by
	 * setWevVisible, from the delayed task.
	 */
	private WebView mWebView;
	private WebView mWebView11;
	private WebView mWebView2;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.kaplan);		
		TextView mHeaderLeftButton = (TextView) findViewById(R.id.mHeaderButtonLeft);
    	mHeaderLeftButton.setText("< Back");
    	mHeaderLeftButton.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Registers this activity with the shared NavigationMenu as a sub-page.
		NavigationMenu.getInstance().setActivity(this, NavigationMenu.SUBACTIVITY);
		setupAbout();
	}
	
	/**
	 * This override has an empty body, so the back key does nothing on this page and the header
	 * button's finish is the exit.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
    @Override
	protected void onPause() {
		overridePendingTransition(0, 0);
		super.onPause();
	}
 

	private void setupButtons() {
		// The buttons appear only here, during the delayed reveal, together with the text pages.
		findViewById(R.id.kaplanButton1).setVisibility(View.VISIBLE);
		findViewById(R.id.kaplanButton2).setVisibility(View.VISIBLE);		
		
		findViewById(R.id.kaplanButton1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				discoverKaplan();
				
			}
		});
		
		findViewById(R.id.kaplanButton2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				discoverKaplan();
				
			}
		});
		
	}
	
	protected void discoverKaplan() {
		// An ACTION_VIEW intent with an http address is opened by whichever app handles web links.
		// If no such app is installed, startActivity throws ActivityNotFoundException.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.language-school.example/l/apps/pronunciation/pronunciation-app.html"));
		startActivity(browserIntent);
	}

		protected void continueReading() {
			Toast.makeText(this , "Wanna read more?", Toast.LENGTH_SHORT).show();
	}


	private void setupAbout(){		
		
		mWebView = (WebView) findViewById(R.id.aboutText);
		mWebView11 = (WebView) findViewById(R.id.aboutText11);
		mWebView.setVisibility(View.GONE);
		mWebView11.setVisibility(View.GONE);
		// Each fragment is wrapped in a minimal html/body with a small margin before loading.
		String text ="<html><body style=\"margin: 5; padding: 0\" >"+ KaplanText.getText1() +"</body></html>";
		mWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
		// Colour 0 is fully transparent, so the layout's background shows behind the page text.
		mWebView.setBackgroundColor(0);
		String text11 ="<html><body style=\"margin: 5; padding: 0\" >"+ KaplanText.getText11() +"</body></html>";
		mWebView11.loadDataWithBaseURL(null, text11, "text/html", "utf-8", null);
		mWebView11.setBackgroundColor(0);		
		// Only the first page, which holds the feedback link, gets a custom client; the other two keep the default one.
		mWebView.setWebViewClient(new WWClient(this));
		
		mWebView2 = (WebView) findViewById(R.id.aboutText2);
		mWebView.setVisibility(View.GONE);
		String text2 ="<html><body style=\"margin: 5; padding: 0\" >"+ KaplanText.getText2() +"</body></html>";
		mWebView2.loadData(text2, "text/html", "utf-8");
		mWebView2.setBackgroundColor(0);
	
		// setLayerType exists only from API 11, so older devices skip this block. Here it switches
		// all three views to software rendering.
		if (Build.VERSION.SDK_INT >= 11) {
			mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			mWebView11.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			mWebView2.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}		
	}

	public void setWevVisible() {
		mWebView.setVisibility(View.VISIBLE);
		mWebView11.setVisibility(View.VISIBLE);
		mWebView2.setVisibility(View.VISIBLE);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
				
		// The Handler is created in onStart on the main thread, so the work posted to it runs
		// there. The timer's own thread must not touch views.
		final Handler handler = new Handler();
		final Timer timer = new Timer();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				// Cancelling from inside the task ends the timer's thread after this single run.
				timer.cancel();
				handler.post(new Runnable() {
					public void run() {
						// Any exception from the reveal is caught and dropped without logging.
						try {
							setWevVisible();
							setupButtons();
						} catch (Exception e) {
						}
					}
				});
			}
		};
		// The task runs once, 300 ms after each onStart, so returning to this page schedules a
		// fresh reveal.
		timer.schedule(doAsynchronousTask, 300);
	}

	private void homeScreen() {
		this.finish();
	}
	

	@Override
	public void onClick(View v) {
		
	}
}
