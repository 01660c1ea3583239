/*
 * Drives the four-button bottom navigation bar shared by the app's screens, through one shared
 * instance reached with getInstance. Each screen calls setActivity or setLastMenu so the instance
 * rebinds to that screen's views, registers itself as their touch listener and highlights a
 * button; mLastID carries the highlighted id from one screen to the next. Touches go to onTouch,
 * which highlights the pressed button on down and, on up, opens the matching screen through
 * loadHomePage or loadClass. loadClass also finishes the current screen unless it is Main.
 * onLabelTouch does the same for the home screen's large menu entries.
 */
package com.meldato.pronunciation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldato.pronunciation.challenge.Challenge;
import com.meldato.pronunciation.sounds.Sounds;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.Logger;
import com.meldato.pronunciation.yoursounds.YourSounds;

public class NavigationMenu implements View.OnTouchListener {
	/**
	 * Created on the first getInstance call; its fields outlive any one Activity, so they must be
	 * rebound for each new screen.
	 */
	private static NavigationMenu INSTANCE;
	/**
	 * Image that clearActive puts back on the highlighted button when it loses its highlight;
	 * setActiveButton sets it to that button's *_INACTIVE drawable.
	 */
	private int mActiveButtonTapImage;
	private int mActiveButtonImage;
	/**
	 * When false, onTouch ignores every event and returns false; changed only through setEnabled.
	 */
	private boolean enabled;

	public static NavigationMenu getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new NavigationMenu();
		}
		return INSTANCE;
	}
	/**
	 * Layout ids of the four bar buttons; a screen passes one to setActivity to choose which
	 * button is highlighted.
	 */
	public final static int HOME = R.id.navigationHome;
	public final static int CHALLENGE = R.id.navigationChallenge;
	public final static int YOUR_SOUNDS = R.id.navigationYour;
	public final static int ALL_SOUNDS = R.id.navigationAll;
	
	public final static int HOME_TEXT = R.id.navigationHomeText;
	public final static int CHALLENGE_TEXT = R.id.navigationChallengeText;
	public final static int YOUR_SOUNDS_TEXT = R.id.navigationYourText;
	public final static int ALL_SOUNDS_TEXT = R.id.navigationAllText;

	
	/**
	 * Passed to setActivity by a screen with no bar button of its own, so the previous highlight
	 * in mLastID is reused. Generated resource ids are never 0, so this value cannot clash with a
	 * button id.
	 */
	public final static int SUBACTIVITY = 0;
	
	/**
	 * Rounded background painted behind the highlighted button. The *_INACTIVE drawables are the
	 * tap images shown on buttons that are not highlighted.
	 */
	final int NAVIGATION_BUTTON_BG = R.drawable.rounded_shape_darkgray;
	final int NAVIGATION_BUTTON_HOME_INACTIVE = R.drawable.image_navigation_home_tap;
	final int NAVIGATION_BUTTON_HOME_ACTIVE	= R.drawable.image_navigation_home;

	final int NAVIGATION_BUTTON_CHALLENGE_INACTIVE = R.drawable.image_navigation_challenge_tap;
	final int NAVIGATION_BUTTON_CHALLENGE_ACTIVE = R.drawable.image_navigation_challenge;
	
	final int NAVIGATION_BUTTON_YOUR_INACTIVE = R.drawable.image_navigation_your_tap;
	final int NAVIGATION_BUTTON_YOUR_ACTIVE	= R.drawable.image_navigation_your;
	
	final int NAVIGATION_BUTTON_ALL_INACTIVE = R.drawable.image_navigation_all_tap;
	final int NAVIGATION_BUTTON_ALL_ACTIVE = R.drawable.image_navigation_all;

	private Activity mActivity;
	private LinearLayout mActiveButton;
	private LinearLayout mButtonHome;

	private LinearLayout mButtonChallenge;
	private LinearLayout mButtonYour;
	private LinearLayout mButtonAll;
	private TextView mButtonHomeText;
	private TextView mButtonChallengeText;
	private TextView mButtonYourText;
	private TextView mButtonAllText;
	private LinearLayout navigationMenu;
	
	/**
	 * Id of the currently highlighted button, 0 until setActiveButton first runs. mLastActivity
	 * and mLastClass record the last screen opened from the bar, for startLastActivity and
	 * loadClass.
	 */
	int mLastID;
	int mLastActivity;
	Class<?> mLastClass;
	
	/**
	 * Starts enabled, with Home's active image preset as the highlight image.
	 */
	public NavigationMenu() {
		mActiveButtonImage = NAVIGATION_BUTTON_HOME_ACTIVE;
		enabled = true;
	}
	/**
	 * Must run after pActivity has set its content view: every lookup uses findViewById, and a
	 * missing bar or button gives a NullPointerException at the casts or listener calls below.
	 */
	public void setActivity(Activity pActivity, int navigationMenuID) {
		mActivity = pActivity;
		
		Logger.log(this, mActivity.getClass().getName());
		navigationMenu = (LinearLayout)mActivity.findViewById(R.id.bottomNav);
		navigationMenu.setVisibility(View.VISIBLE);
		
		mButtonHome 		= (LinearLayout) mActivity.findViewById(R.id.navigationHome);
		
		mButtonChallenge 	= (LinearLayout) mActivity.findViewById(R.id.navigationChallenge);
		
		mButtonYour			= (LinearLayout) mActivity.findViewById(R.id.navigationYour);
		
		mButtonAll 			= (LinearLayout) mActivity.findViewById(R.id.navigationAll);
		
		mButtonHomeText	  	= (TextView) mActivity.findViewById(R.id.navigationHomeText);
		mButtonChallengeText 	= (TextView) mActivity.findViewById(R.id.navigationChallengeText);
		mButtonYourText 	= (TextView) mActivity.findViewById(R.id.navigationYourText);
		mButtonAllText 	  	= (TextView) mActivity.findViewById(R.id.navigationAllText);
		
		mButtonHome.setOnTouchListener(this);
		mButtonChallenge.setOnTouchListener(this);
		mButtonYour.setOnTouchListener(this);
		mButtonAll.setOnTouchListener(this);
		if (navigationMenuID != SUBACTIVITY) {
			setActiveButton(navigationMenuID);
		} else {
			setActiveButton(mLastID);
		}
	}
	/**
	 * Same rebinding as setActivity, but it leaves the bar's visibility alone and always restores
	 * the highlight from mLastID.
	 */
	public void setLastMenu(Activity pActivity) {
		
		mActivity = pActivity;
		mButtonHome 		= (LinearLayout) pActivity.findViewById(R.id.navigationHome);
		mButtonChallenge 	= (LinearLayout) pActivity.findViewById(R.id.navigationChallenge);
		mButtonYour			= (LinearLayout) pActivity.findViewById(R.id.navigationYour);
		mButtonAll 			= (LinearLayout) pActivity.findViewById(R.id.navigationAll);

		mButtonHome.setOnTouchListener(this);
		mButtonChallenge.setOnTouchListener(this);
		mButtonYour.setOnTouchListener(this);
		mButtonAll.setOnTouchListener(this);
		
		mButtonHomeText	  	= (TextView) mActivity.findViewById(R.id.navigationHomeText);
		mButtonChallengeText 	= (TextView) mActivity.findViewById(R.id.navigationChallengeText);
		mButtonYourText 	= (TextView) mActivity.findViewById(R.id.navigationYourText);
		mButtonAllText 	  	= (TextView) mActivity.findViewById(R.id.navigationAllText);
		
		setActiveButton(mLastID);
	}
	/**
	 * Re-applies the highlight only if one has been set before, since mLastID stays 0 until then.
	 */
	public void activate() {
		if (mLastID > 0)
			setActiveButton(mLastID);
	}
	public void setEnabled(boolean enable) {
		enabled = enable;
	}
	
	/**
	 * Records the id, looks the button up in the current Activity and picks its image pair, then
	 * paints that button with the rounded background and its active image.
	 */
	private void setActiveButton(int navigationMenuID) {
		mLastID = navigationMenuID;
		Logger.log(this, "navigationMenuID: " + navigationMenuID);
		mActiveButton = (LinearLayout)mActivity.findViewById(navigationMenuID);
		switch(mActiveButton.getId()) {
			// Only the Home case resets the other three buttons to transparent backgrounds and tap
			// images; each button is in its own try so one failure does not stop the others.
			case R.id.navigationHome: {
				mActiveButtonTapImage 	= NAVIGATION_BUTTON_HOME_INACTIVE;
				mActiveButtonImage 			= NAVIGATION_BUTTON_HOME_ACTIVE;
				mButtonHomeText.setTextColor(Color.WHITE);
				try{
					mButtonChallenge.getBackground().setAlpha(0);
					mButtonChallenge.setBackgroundColor(Color.TRANSPARENT);
					mButtonChallenge.findViewById(R.id.image).setBackgroundResource(NAVIGATION_BUTTON_CHALLENGE_INACTIVE);

				} catch(Exception e) {};
				try {
					mButtonYour.getBackground().setAlpha(0);
					mButtonYour.setBackgroundColor(Color.TRANSPARENT);
					mButtonYour.findViewById(R.id.image).setBackgroundResource(NAVIGATION_BUTTON_YOUR_INACTIVE);
				} catch(Exception e) {};
				try {
					mButtonAll.getBackground().setAlpha(0);
					mButtonAll.setBackgroundColor(Color.TRANSPARENT);
					mButtonAll.findViewById(R.id.image).setBackgroundResource(NAVIGATION_BUTTON_ALL_INACTIVE);
				} catch(Exception e) {};
				break;
			}
			// These cases change only the label colour and image pair; the other buttons keep
			// whatever look they had.
			case R.id.navigationChallenge: {	
				mButtonChallengeText.setTextColor(Color.WHITE);
    			mActiveButtonTapImage 	= NAVIGATION_BUTTON_CHALLENGE_INACTIVE;
    			mActiveButtonImage 			= NAVIGATION_BUTTON_CHALLENGE_ACTIVE;
				break;
			}
			case R.id.navigationYour: {
				mButtonYourText.setTextColor(Color.WHITE);
    			mActiveButtonTapImage 	= NAVIGATION_BUTTON_YOUR_INACTIVE;
    			mActiveButtonImage 			= NAVIGATION_BUTTON_YOUR_ACTIVE;
				break;
			}
			case R.id.navigationAll: {
				mButtonAllText.setTextColor(Color.WHITE);
				mActiveButtonTapImage 	= NAVIGATION_BUTTON_ALL_INACTIVE;
    			mActiveButtonImage 			= NAVIGATION_BUTTON_ALL_ACTIVE;
				break;
			}	
			// With an unmatched id, the highlight below still runs, using whatever
			// mActiveButtonImage held before. On a fresh instance that is the Home image.
			default:
				Logger.log(this, "No active button found.");
		}
		Logger.log(this, "Activate");
		// Alpha is set back to 255 because clearActive and the Home case drop backgrounds to alpha
		// 0.
		mActiveButton.setBackgroundResource(NAVIGATION_BUTTON_BG);
		mActiveButton.getBackground().setAlpha(255);
		mActiveButton.getBackground().setVisible(true, true);
		mActiveButton.findViewById(R.id.image).setBackgroundResource(mActiveButtonImage);
	}
	
	/**
	 * Undoes the highlight on mActiveButton: transparent background and its tap image. Any
	 * exception, such as from a missing image view, is swallowed.
	 */
	private void clearActive() {
		Logger.log(this, "clearActive");
			if (mActiveButton != null) {
				try{
					mActiveButton.getBackground().setAlpha(0);
					mActiveButton.setBackgroundColor(Color.TRANSPARENT);
					mActiveButton.findViewById(R.id.image).setBackgroundResource(mActiveButtonTapImage);
				} catch(Exception e) {
				}
			}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		Logger.log(this, "onTouch");
		if (enabled && v.getId() != mLastID) {
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					Logger.log(this, "ACTION_DOWN");
					// mActiveButton still points to the previously highlighted button, so this
					// strips that one, not v; v is then painted at once, before any screen change.
					clearActive();
					int activeImage = 0;
					switch(v.getId()) {
					case R.id.navigationHome: activeImage			= NAVIGATION_BUTTON_HOME_ACTIVE; break;
					case R.id.navigationChallenge:  activeImage 	= NAVIGATION_BUTTON_CHALLENGE_ACTIVE; break;
					case R.id.navigationYour: activeImage 			= NAVIGATION_BUTTON_YOUR_ACTIVE; break;
					case R.id.navigationAll: activeImage 			= NAVIGATION_BUTTON_ALL_ACTIVE; break;
					// An id outside the bar returns false, after clearActive has already run.
					default: return handled;
					}
					v.setBackgroundResource(NAVIGATION_BUTTON_BG);
					v.getBackground().setAlpha(255);
					v.findViewById(R.id.image).setBackgroundResource(activeImage);
					
					handled = true;
					break;
				}
				case MotionEvent.ACTION_UP: {
					Logger.log(this, "ACTION_UP");
					clearActive();
					switch(v.getId()) {
					case R.id.navigationHome: {
						loadHomePage(v);
						break;
					}
					case R.id.navigationChallenge: {
						// A Progress task is started here, and loadChallenge starts another before
						// switching screens.
						new Progress().execute(0);
						loadChallenge(v);
						break;
					}
					case R.id.navigationYour: {
						loadYourSounds(v);
						break;
					}
					case R.id.navigationAll: {
						loadAllSounds(v);
						break;
					}
					default: return false;
					}
					handled = true;
					break;
				}
			}
		}
	return handled;
	}
	/**
	 * Paints v like the highlighted button, but with the current highlight image
	 * mActiveButtonImage rather than v's own.
	 */
	private void setViewPressed(View v) {
		v.findViewById(R.id.image).setBackgroundResource(mActiveButtonImage);
		v.setBackgroundResource(NAVIGATION_BUTTON_BG);
		v.getBackground().setAlpha(255);
	}
	/**
	 * Brings Main forward with REORDER_TO_FRONT, reusing an existing Main in the task instead of
	 * stacking a new one; the current screen is not finished here.
	 */
	private void loadHomePage(View v) {
		mLastClass = Main.class;
		mLastActivity = R.id.navigationHome;
		Logger.log(this, "loadHomePage");
		Intent intent = new Intent();
		intent.setClass(mActivity, Main.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mActivity.startActivity(intent);
	}
	private void loadChallenge(View v) {
		new Progress().execute(0);
		loadClass(R.id.navigationChallenge);
	}
	private void loadYourSounds(View v) {
		loadClass(R.id.navigationYour);
	}
	private void loadAllSounds(View v) {
		loadClass(R.id.navigationAll);
	}
	/**
	 * Maps a bar id to its screen class, records it, starts it and finishes the current screen
	 * unless it is Main. An unknown id reuses the previous mLastClass.
	 */
	private void loadClass(int activity) {
		switch(activity) {
			case R.id.navigationHome: 	  	mLastClass = Main.class;		break;	
			case R.id.navigationChallenge:  mLastClass = Challenge.class; 	break;	
			case R.id.navigationYour: 		mLastClass = YourSounds.class; 	break;	
			case R.id.navigationAll: 		mLastClass = Sounds.class; 	 	break;
			default: /* Do nothing, shouldn't be here anyway. */			 	break;
		}
		
		mLastActivity = activity;
		mActivity.startActivity(new Intent(mActivity, mLastClass));
		finishActive();
	}
	/**
	 * Relaunches pActivity's own class without animation: finishes it, suppresses the transition
	 * and starts a new copy through mActivity, so mActivity must already be bound.
	 */
	public void restartActivity(Activity pActivity) {
		Logger.log(this, "restartActivity");
		Intent mIntent = new Intent(pActivity, pActivity.getClass());
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		pActivity.finish();
		mActivity.overridePendingTransition(0, 0);
		mActivity.startActivity(mIntent);
	}
	/**
	 * Your and All map to their screens; everything else, Challenge and 0 included, falls to Main.
	 */
	public void startLastActivity() {
		Logger.log(this, "startLastActivity");
		Intent mIntent;
		Class<?> cls;
		switch(mLastActivity) {
			case R.id.navigationHome: 
			default:					cls = Main.class;				break;
			case R.id.navigationYour: 	cls = YourSounds.class;		break;
			case R.id.navigationAll:	cls = Sounds.class;			break;
		}
		mIntent = new Intent(mActivity, cls);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		mActivity.overridePendingTransition(0, 0);
		mActivity.startActivity(mIntent);
	}
	/**
	 * Handles the home screen's large menu entries; while the tutorial is on, every event returns
	 * false. Down swaps in the entry's tap image; up restores the normal image and opens the
	 * screen via loadClass. Unknown ids break out and return false.
	 */
	public boolean onLabelTouch(View v, MotionEvent event) {
		if (AppSettings.getInstance().isTutorialOn()) {
			return false;
		} else {
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					clearActive();
					switch(v.getId()) {
						case R.id.mainMenuChallenge:
							mActivity.findViewById(R.id.mainMenuChallengeImage).setBackgroundResource(R.drawable.image_home_challenge_tap);
							return true;
						case R.id.mainMenuYourSounds:
							mActivity.findViewById(R.id.mainMenuYourSoundsImage).setBackgroundResource(R.drawable.image_home_sounds_tap);
							return true;
						case R.id.mainMenuAll:
							mActivity.findViewById(R.id.mainMenuAllImage).setBackgroundResource(R.drawable.image_home_all_tap);
							return true;
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					clearActive();
					switch(v.getId()) {
						case R.id.mainMenuChallenge:	
							mActivity.findViewById(R.id.mainMenuChallengeImage).setBackgroundResource(R.drawable.image_home_challenge);
							new Progress().execute(0);
							loadClass(R.id.navigationChallenge); 
							return true;
						case R.id.mainMenuYourSounds: 	mActivity.findViewById(R.id.mainMenuYourSoundsImage).setBackgroundResource(R.drawable.image_home_sounds);
							loadClass(R.id.navigationYour);	return true;
						case R.id.mainMenuAll: 			mActivity.findViewById(R.id.mainMenuAllImage).setBackgroundResource(R.drawable.image_home_all);
							loadClass(R.id.navigationAll);	return true;
					}
					break;
				}
				default: {
					return false;
				}
			}
		}
		return false;
	}
	/**
	 * Public way to reach Main; passes null because loadHomePage never reads its view.
	 */
	public void home() {
		loadHomePage(null);
	}
	
	/**
	 * Main is never finished, so it stays in the task for loadHomePage to reorder to the front.
	 */
	private void finishActive() {
		Logger.log(this, "finishActive");
		if (mActivity instanceof Main) {
			Logger.log(this, "mActivity instanceof Main");
		} else {
			mActivity.finish();
		}
	}
	
	/**
	 * Looks the bar up in pActivity, not mActivity, so it works before setActivity binds that
	 * screen.
	 */
	public void hide(Activity pActivity) {
		navigationMenu = (LinearLayout)pActivity.findViewById(R.id.bottomNav);
		navigationMenu.setVisibility(View.GONE);
	}


}
