/*
 * Shows a one-time guided overlay for one screen: it inflates an overlay into the activity's root,
 * adds an optional centred main title and speech-bubble hints placed beside target views, then
 * reveals them with timed fades, a slide and sounds. All shared state, from the activity and
 * screen size to the text list, animations and expiry timer, sits in static TutorialData fields,
 * so one tutorial is tracked at a time. The constructor runs initUI, autoExpire and start in that
 * order. The skip button, end() or the 15-second timer each lead to tutorialEnd, which restores
 * the views and marks the page done.
 */
package com.meldato.pronunciation.tutorial;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.audio.AudioPlayer;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.Logger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Tutorial implements View.OnClickListener {

    /**
     * View id given to the main title TextView; hint bubbles get the ids passed to addText.
     */
    private static final int MAIN_TITLE_TEXTVIEW_ID = 0;
    private static final int IS_BUBBLE = 11;
    private static final int HAS_ANIM = 12;
    /**
     * Set true on the UI thread when the overlay becomes visible and false by tutorialEnd; start()
     * does nothing while it is true.
     */
    private boolean started;
    /**
     * Set by addMainTitleText; when true, index 0 of mTextList is the title and the hints follow
     * it, which startAnimations and startMainTitleAnimation rely on.
     */
    private boolean hasMain;
    public static final int TEXT_SIZE_MAIN = 0;
    public static final int TEXT_SIZE_BUBBLE = 1;

    public Tutorial(Activity pActivity, final TutorialPage pTutorialPage) {

        // Activity and page are stored before the enabled check, so even a construction that
        // returns early replaces the shared activity and page.
        TutorialData.mActivity = pActivity;
        TutorialData.mTutorialPage = pTutorialPage;
        if (!AppSettings.getInstance().isTutorialPageEnabled(pTutorialPage)) {
            return;
        }

        try {
            hasMain = false;
            // Font and screen size must be in place before initUI, because the title and bubble
            // padding, widths and margins are derived from sWidth and sHeight.
            TutorialData.mTypeface = AppSettings.getInstance().getDefaultFont();
            TutorialData.sWidth = AppSettings.getInstance().metrics.widthPixels;
            TutorialData.sHeight = AppSettings.getInstance().metrics.heightPixels;
            if (AppSettings.getInstance().isTutorialPageEnabled(pTutorialPage)) {
                initUI();
                autoExpire();
                start();
                AppSettings.getInstance().setTutorialOn(true);
                // Disables every view under R.id.main so taps reach only the overlay. tutorialEnd
                // re-enables the views disabled here.
                enableDisableView(TutorialData.mActivity.findViewById(R.id.main), false);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed; if it is thrown before the last steps,
            // setTutorialOn(true) and the view disabling below never run.
            e.printStackTrace();
        }

    }

    /**
     * set up the tutorial views and texts for the current page
     */
    private void initUI() {
        // Inflation comes first so that the skip button and the R.id.tutorial parent looked up
        // below belong to the newly inflated overlay.
        addTutorialView();

        TutorialData.mSkip = (Button) TutorialData.mActivity.findViewById(R.id.tutorialSkip);
        TutorialData.mSkip.setOnClickListener(this);

        TutorialData.fadeIn = new AlphaAnimation(0.0f, 1.0f);
        TutorialData.fadeOut = new AlphaAnimation(1.0f, 0.0f);
        // The list must exist before setTutorialForPage, because addMainTitleText and addText
        // append to it.
        TutorialData.mTextList = new ArrayList<TextView>();
        TutorialData.mParentView = (RelativeLayout) TutorialData.mActivity.findViewById(R.id.tutorial);
        // Kept hidden until the start() timer fires, so the texts are laid out and measured before
        // anything is shown.
        TutorialData.mParentView.setVisibility(View.INVISIBLE);
        setTutorialForPage(TutorialData.mTutorialPage);

    }

    /**
     * add tutorial view to main layout
     */
    private void addTutorialView() {
        // An overlay left from an earlier tutorial is removed from R.id.root first, so repeated
        // construction does not stack two overlays.
        View mTutorialView = TutorialData.mActivity.findViewById(R.id.tutorial);
        if (mTutorialView != null) {
            ViewGroup mRoot = (ViewGroup) TutorialData.mActivity.findViewById(R.id.root);
            mRoot.removeView(mTutorialView);
        }

        // attachToRoot is true, so the inflated overlay is added directly as a child of R.id.root.
        TutorialData.mActivity.getLayoutInflater().inflate(R.layout.tutorial,
                (ViewGroup) TutorialData.mActivity.findViewById(R.id.root), true);
    }

    /**
     * Ends tutorial
     */
    public void tutorialEnd() {
        // Stores the page as disabled in AppSettings, which the constructor checks before building
        // anything, so this page's tutorial does not run again.
        setTutorialEnabled(TutorialData.mTutorialPage, false);

        // normal tutorial ending 
        // With a main title this clears from index 0, otherwise from index 1.
        for (int i = hasMain ? 0 : 1; i < TutorialData.mTextList.size(); i++) {
            TutorialData.mTextList.get(i).clearAnimation();
        }

        // Re-enables only the views the constructor's call marked as disabled.
        enableDisableView(TutorialData.mActivity.findViewById(R.id.main), true);
        TutorialData.mParentView.setVisibility(View.INVISIBLE);
        AppSettings.getInstance().setTutorialOn(false);
        started = false;
    }

    /**
     * add text for main
     */
    public void addMainTitleText(String pText) {
        // Must be called before any addText for the page so the title lands at index 0 of
        // mTextList.
        hasMain = true;
        TextView mTextView = new TextView(TutorialData.mActivity);
        mTextView.setText(pText);
        mTextView.setBackgroundResource(R.drawable.xml_rounded_black_box);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TutorialData.mActivity.getResources().getDimensionPixelSize(R.dimen.normalText));
        // Padding is a thirtieth of the screen width on every side, for example 36 px on a 1080 px
        // wide screen.
        mTextView.setPadding(TutorialData.sWidth / 30, TutorialData.sWidth / 30, TutorialData.sWidth / 30, TutorialData.sWidth / 30);

        mTextView.setSingleLine(false);
        mTextView.setTextColor(Color.rgb(50, 50, 50));

        mTextView.setId(MAIN_TITLE_TEXTVIEW_ID);

        mTextView.setTypeface(TutorialData.mTypeface, Typeface.NORMAL);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Starts the title's top edge at mid-screen; the measured half-height is subtracted below,
        // for example 960 - 200 / 2 = 860 on a 1920 px tall screen with a 200 px title.
        params.topMargin = TutorialData.sHeight / 2;
        params.leftMargin = 20;
        params.rightMargin = 20;
        // Left GONE here; the title's start listener in startMainTitleAnimation makes it visible
        // when its animation begins.
        mTextView.setVisibility(View.GONE);
        mTextView.setLayoutParams(params);
        mTextView.setGravity(Gravity.CENTER);

        TutorialData.mParentView.addView(mTextView);
        // center vertically once the height is known
        mTextView.measure(0, 0);
        params.topMargin -= mTextView.getMeasuredHeight() / 2;
        mTextView.setLayoutParams(params);

        TutorialData.mTextList.add(mTextView);

    }

    /**
     * add text for buttons
     */
    public void addText(int id, String pText, int pTargetID) {
        // The target must already be laid out in the activity: its position and size are read
        // through getRelativeLeft, getRelativeTop and getHeight.
        View pTargetView = TutorialData.mActivity.findViewById(pTargetID);
        TextView mTextView = new TextView(TutorialData.mActivity);
        mTextView.setText(pText);
        // The data table gets a bubble whose arrow points right; every other target gets the
        // default arrow bubble.
        if (pTargetID == R.id.mSoundsDataTable) {
            mTextView.setBackgroundResource(R.drawable.info_bubble_arrow_right);
        } else {
            mTextView.setBackgroundResource(R.drawable.info_bubble_arrow);
        }
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TutorialData.mActivity.getResources().getDimensionPixelSize(R.dimen.normalText));

        mTextView.setPadding(TutorialData.sWidth / 20, TutorialData.sWidth / 20, TutorialData.sWidth / 20, TutorialData.sWidth / 20);
        mTextView.setSingleLine(false);
        mTextView.setId(id);
        mTextView.setGravity(Gravity.CENTER);

        mTextView.setTypeface(TutorialData.mTypeface, Typeface.NORMAL);

        mTextView.setTextColor(Color.rgb(50, 50, 50));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Bubble width is fixed at 65% of the screen, for example 702 px when sWidth is 1080.
        params.width = (int) (0.65f * TutorialData.sWidth);

		/* get absolute values */
        int pLeftMargin = getRelativeLeft(pTargetView) % TutorialData.sWidth;
        int pTopMargin = getRelativeTop(pTargetView);
        switch (pTargetID) {
            case R.id.mChallengeGameSpeakerButton:

                // On the Challenge page the top is a fixed share of screen height plus half the
                // target: with 1920 px, 1920 / 2.7 = 711.1, and a 100 px target gives 50 + 711.1,
                // cast to 761; on other pages the computed top stays.
                float pMod = AppSettings.getInstance().metrics.heightPixels / 2.7f;

                pTopMargin = (int) (TutorialData.mTutorialPage == TutorialPage.Challenge ? pTargetView.getHeight() / 2 + pMod : pTopMargin);
                // Moves the bubble's left edge to the horizontal centre of the speaker button.
                pLeftMargin = pLeftMargin + pTargetView.getWidth() / 2;

                break;
            case R.id.mFinishButtonLeft:
                // Fixed spot for the finish button: on 1080 x 1920, 1920 / 2.5 = 768 down and 1080
                // / 3.5 = 308.57, cast to 308, across.
                pTopMargin = (int) (TutorialData.sHeight / 2.5f);
                pLeftMargin = (int) (TutorialData.sWidth / 3.5f);
                break;

            case R.id.mSocialButtons:
                // sHeight / 5 is integer division before the multiply, so 1920 gives 384 * 3.0 =
                // 1152, and 1921 gives the same.
                pTopMargin = (int) (TutorialData.sHeight / 5 * 3.0f);
                break;
            default:
                break;
        }

        Logger.log(this, "pLeftMargin: " + pLeftMargin + " / pTopMargin: " + pTopMargin);
        // Drops the bubble a third of the target's height below the target's top.
        params.topMargin = pTopMargin + pTargetView.getHeight() / 3;
        params.leftMargin = pLeftMargin;

        if (pTargetID == R.id.mSoundsDataTable) {
            // The data-table bubble gets padding of a tenth of the width (108 px at 1080) and
            // starts at half the table's width.
            mTextView.setPadding(TutorialData.sWidth / 10, TutorialData.sWidth / 10, TutorialData.sWidth / 10, TutorialData.sWidth / 10);
            params.leftMargin = pTargetView.getWidth() / 2;
            params.rightMargin = 5;
        } else {
            params.rightMargin = 20;
        }

        mTextView.setLayoutParams(params);
        TutorialData.mTextList.add(mTextView);
        // Configures the shared fade-out to one millisecond; getFadeOutTransation resets it to 200
        // ms when it is used.
        TutorialData.fadeOut.setFillAfter(true);
        TutorialData.fadeOut.setDuration(1);
        // INVISIBLE rather than GONE keeps the bubble in the layout so it can be measured now and
        // faded in later.
        mTextView.setVisibility(View.INVISIBLE);

        TutorialData.mParentView.addView(mTextView);

        mTextView.measure(0, 0);
        // A negative top is clamped to 5 px; otherwise the bubble is raised by half its measured
        // height so its middle sits at the computed point.
        params.topMargin = params.topMargin < 0 ? 5 : params.topMargin - mTextView.getMeasuredHeight() / 2;
        mTextView.setLayoutParams(params);

    }

    private void start() {

        // Only called from the constructor; the started guard and the enabled check stop a second
        // reveal for a page already running or already done.
        if (!started) {
            if (AppSettings.getInstance().isTutorialPageEnabled(TutorialData.mTutorialPage)) {
                Logger.log(this, "start TUTORIAL_PAGE: " + TutorialData.mTutorialPage);
                Logger.log(this, "-----------------------------: ");
                TimerTask timer = new TimerTask() {

                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so view changes are posted to
                        // the UI thread.
                        TutorialData.mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //Sound
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AudioPlayer.getInstance().play(R.raw.help_ting);
                                    }
                                }).start();
                                // Start Tutorial 
                                started = true;
                                TutorialData.mParentView.setVisibility(View.VISIBLE);
                                startMainTitleAnimation();

                            }
                        });
                    }
                };

                // The overlay appears 1200 ms after construction, on a new Timer that is not kept
                // and so is not cancelled by end().
                new Timer().schedule(timer, 1200);
            }
        }
    }

    private void startAnimations() {
        AlphaAnimation fadeIn;

        // Hints skip index 0 when a title exists; the offsets passed to getFadeInTransation are
        // 1000, 3000, 5000 and so on with a title, or 100, 2100 and so on without.
        int nextOffset = hasMain ? 1000 : 100;
        for (int i = hasMain ? 1 : 0; i < TutorialData.mTextList.size(); i++) {
            fadeIn = getFadeInTransation(nextOffset);
            // getFadeInTransation returns the one shared AlphaAnimation, so each loop pass sets
            // the offset and listener on that same object.
            fadeIn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //Sound
                    AudioPlayer.getInstance().play(R.raw.help_pop);
                }
            });
            TutorialData.mTextList.get(i).startAnimation(fadeIn);
            nextOffset = nextOffset + 2000;
        }
    }

    private void startMainTitleAnimation() {
        // Without a title the hints are animated at once; with one they wait for the title's
        // animation set to end.
        if (hasMain == false) {
            startAnimations();
        } else {
            final TextView mMainTitle = TutorialData.mTextList.get(0);

            Point p = new Point(mMainTitle.getLeft(), 10);
            TranslateAnimation moveUpAni = getMoveAnimation(mMainTitle, p);
            moveUpAni.setStartOffset(1000);
            // true makes the set's AccelerateInterpolator apply to both the fade and the move.
            AnimationSet set = new AnimationSet(true);// share interpolator
            set.setInterpolator(new AccelerateInterpolator());
            // Fade starts 500 ms in and lasts 300 ms; the move starts 1000 ms in and lasts 600 ms,
            // so the title fades in at mid-screen before sliding up.
            AlphaAnimation fadeIn = getFadeInTransation(500);
            set.addAnimation(fadeIn);
            set.addAnimation(moveUpAni);

            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    //Sound
                    AudioPlayer.getInstance().play(R.raw.help_pop);
                    mMainTitle.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // start animation for all button hints                            
                    startAnimations();

                    Logger.log(this, "Main Animation end");
                }
            });

            // Keeps the set's final state until getMoveAnimation's end listener moves the title
            // into its real layout position.
            set.setFillAfter(true);
            mMainTitle.startAnimation(set);
        }
    }

    public void end() {
        // Cancelling first stops the 15-second expiry from calling tutorialEnd a second time;
        // endTimer must already have been created by autoExpire.
        TutorialData.endTimer.cancel();
        tutorialEnd();
    }

    private void autoExpire() {
        // Ends the tutorial 15 seconds after construction if the user has not skipped; tutorialEnd
        // touches views, so it is posted to the UI thread.
        TimerTask timer = new TimerTask() {

            @Override
            public void run() {
                TutorialData.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tutorialEnd();
                    }
                });
            }
        };

        // A tutorial still pending from an earlier page must not end this one.
        if (TutorialData.endTimer != null)
            TutorialData.endTimer.cancel();
        TutorialData.endTimer = new Timer();
        TutorialData.endTimer.schedule(timer, 15000);

    }

    /**
     * Returns the shared fade-out after setting a 200 ms duration and the given start offset;
     * every caller gets the same instance.
     */
    public AlphaAnimation getFadeOutTransation(int delay) {
        TutorialData.fadeOut.setFillAfter(true);
        TutorialData.fadeOut.setDuration(200);
        TutorialData.fadeOut.setStartOffset(delay);
        return TutorialData.fadeOut;
    }

    /**
     * Returns the shared fade-in with a 300 ms duration; a delay of zero or less leaves the offset
     * from the previous call in place.
     */
    public AlphaAnimation getFadeInTransation(int delay) {
        TutorialData.fadeIn.setFillAfter(true);
        TutorialData.fadeIn.setDuration(300);
        if (delay > 0) {
            TutorialData.fadeIn.setStartOffset(delay);
        }
        return TutorialData.fadeIn;
    }

    /**
     * Adds the view's left edge to each ancestor's until the parent is the root view, giving the
     * left position within the root; each parent must be a View.
     */
    public int getRelativeLeft(View mView) {
        if (mView.getParent() == mView.getRootView())
            return mView.getLeft();
        else
            return mView.getLeft() + getRelativeLeft((View) mView.getParent());
    }

    /**
     * Same walk as getRelativeLeft, summing bottom edges instead.
     */
    public int getRelativeBottom(View mView) {
        if (mView.getParent() == mView.getRootView())
            return mView.getBottom();
        else
            return mView.getBottom() + getRelativeBottom((View) mView.getParent());
    }

    /**
     * Same walk as getRelativeLeft, summing top edges; addText uses it to place bubbles under
     * targets.
     */
    public int getRelativeTop(View mView) {
        if (mView.getParent() == mView.getRootView())
            return mView.getTop();
        else
            return mView.getTop() + getRelativeTop((View) mView.getParent());
    }

    public TranslateAnimation getMoveAnimation(final View mView, final Point p) {
        // Moves the title from its centred start to a top of one third of its height: on a 1920 px
        // screen with a 180 px title, -(960 - (90 + 60)) = -810, so its top goes from 870 to 60.
        int toY = ((((TutorialData.sHeight / 2) - ((mView.getMeasuredHeight() / 2) + (mView.getMeasuredHeight() / 3))))) * -1;
        TranslateAnimation moveAnim = new TranslateAnimation(0, 0, 0, toY);
        moveAnim.setDuration(600);
        moveAnim.setFillAfter(true);

        moveAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                param.leftMargin = 20;
                param.rightMargin = 20;
                // Matches the animation's end position (60 px in the example above) so clearing
                // the animation leaves the title where it was drawn.
                param.topMargin = (mView.getMeasuredHeight() / 3);
                mView.setLayoutParams(param);

                mView.clearAnimation();
            }
        });

        return moveAnim;
    }

    @Override
    public void onClick(View v) {
        // Only the skip button has this class as its listener.
        switch (v.getId()) {
            case R.id.tutorialSkip:
                end();
                break;
        }
    }

    private void enableDisableView(View view, boolean enabled) {
        // Disabling marks each view it turns off; re-enabling turns on just those, so views that
        // were disabled before the tutorial stay disabled.
        if (enabled ? view.getTag(R.id.tutorial) != null : view.isEnabled()) {
            view.setTag(R.id.tutorial, enabled ? null : Boolean.TRUE);
            view.setEnabled(enabled);
        }
        // Children are visited whether or not this view's own state changed, so the whole subtree
        // is covered.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Writes the flag through AppSettings, the same store the constructor and start() read with
     * isTutorialPageEnabled.
     */
    public void setTutorialEnabled(TutorialPage pTutorialPage, boolean pTutorialEnabled) {
        AppSettings.getInstance().setTutorialPageEnabled(pTutorialPage, pTutorialEnabled);
    }

    /**
     * True while at least one of the per-page flags in TutorialData is still set.
     */
    private boolean allTutorialNotEnds() {
        return (TutorialData.mTutorialEnabled_Finish || TutorialData.mTutorialEnabled_Challenge ||
                TutorialData.mTutorialEnabled_FirstChallenge || TutorialData.mTutorialEnabled_Sets
                || TutorialData.mTutorialEnabled_Home || TutorialData.mTutorialEnabled_FirstChallengePractise
                || TutorialData.mTutorialEnabled_AllSounds || TutorialData.mTutorialEnabled_YourSounds
                || TutorialData.mTutorialEnabled_Audio || TutorialData.mTutorialEnabled_Results
                || TutorialData.mTutorialEnabled_YourSoundsAfterSpinner);
    }

    /**
     * Fills mTextList for the page; each page that has a title adds it before its hints, keeping
     * the title at index 0.
     */
    public void setTutorialForPage(TutorialPage pTutorialPage) {
        switch (pTutorialPage) {
            case Home:
                addMainTitleText(TutorialTexts.HOME_MAIN);
                addText(1, TutorialTexts.HOME_CHALLENGE_BUTTON, R.id.mainMenuChallenge);
                break;
            case Sets:
                addMainTitleText(TutorialTexts.SETS_MAIN);
                addText(1, TutorialTexts.SETS_SET_BUTTON, R.id.set6);
                break;
            case FirstChallenge:
                addText(1, TutorialTexts.FIRST_CHALLENGE_HEADPHONE, R.id.mChallengeGameSpeakerButton);
                break;
            case Challenge:
                addText(1, TutorialTexts.CHALLENGE_WORD, R.id.mChallengeGameAnswer2);
                addText(2, TutorialTexts.CHALLENGE_REPEAT, R.id.mChallengeGameSpeakerButton);
                break;
            case Finish:
                addMainTitleText(TutorialTexts.FINISH_MAIN);
                addText(1, TutorialTexts.FINISH_BUTTON, R.id.mFinishButtonLeft);
                addText(2, TutorialTexts.FINISH_SOCIAL_BUTTONS, R.id.mSocialButtons);
                break;
            case FirstChallengePractise:
                addMainTitleText(TutorialTexts.PRACTISE_MAIN);
                addText(1, TutorialTexts.FIRST_CHALLENGE_HEADPHONE, R.id.mChallengeGameSpeakerButton);
                break;
            case AllSounds:
                addMainTitleText(TutorialTexts.ALL_SOUNDS_MAIN);
                addText(1, TutorialTexts.ALL_SOUNDS_SWITCHER, R.id.vowels4);
                addText(1, TutorialTexts.ALL_SOUNDS_BUTTONS, R.id.consonants2);
                break;
            case YourSounds:
                addText(1, TutorialTexts.YOUR_SOUNDS_SPINNER, R.id.mYourSoundsDataPageSpinner);
                break;
            case Audio:
                addText(1, TutorialTexts.AUDIO, R.id.mYourSoundsPlayWordButton1);
                break;
            case Results:
                addMainTitleText(TutorialTexts.RESULTS_HEADPHONE);
                break;
            case YourSoundsAfterSpinner:
                addMainTitleText(TutorialTexts.YOUR_SOUNDS_PRACTISE);
                addText(1, TutorialTexts.YOUR_SOUNDS_ICONS, R.id.mSoundsDataTable);
                break;
        }
    }

    /**
     * Pages are the keys AppSettings uses for its per-page enabled flags and the cases chosen in
     * setTutorialForPage.
     */
    public enum TutorialPage {
        Home, Sets, FirstChallenge, Challenge, Finish, FirstChallengePractise,
        AllSounds, YourSounds, Audio, Results, YourSoundsAfterSpinner
    }

    /** draws speech bubble */
    private Drawable drawBubble() {
        // The drawn shape is a pointer rising to its tip at (2 * OFFSET, 0), which is (30, 0) with
        // OFFSET 15, over a body whose corners are arcs of radius OFFSET starting at y = OFFSET.
        return new Drawable() {
            private static final int OFFSET = 15;
            Paint whitePaint = new Paint();

            @Override
            public void draw(Canvas canvas) {
                Rect r = getBounds();
                RectF rect = new RectF(r);

                rect.inset(OFFSET, OFFSET);
                Path path = new Path();
                path.moveTo(OFFSET, OFFSET);
                path.lineTo(OFFSET * 2, 0);
                path.lineTo(OFFSET * 3, OFFSET);
                path.lineTo(r.width() - OFFSET, OFFSET);
                path.arcTo(new RectF(r.right - OFFSET * 2, OFFSET, r.right, OFFSET * 3), 270, 90);
                path.lineTo(r.width(), r.height() - OFFSET);
                path.arcTo(new RectF(r.right - OFFSET * 2, r.bottom - OFFSET * 2, r.right, r.bottom), 0, 90);
                path.lineTo(OFFSET, r.height());
                path.arcTo(new RectF(0, r.bottom - OFFSET * 2, OFFSET * 2, r.bottom), 90, 90);
                path.lineTo(0, OFFSET);
                path.arcTo(new RectF(0, OFFSET, OFFSET * 2, OFFSET * 3), 180, 90);
                path.close();
                // The paint is set to opaque white fill on each draw, matching the OPAQUE result
                // of getOpacity.
                whitePaint.setColor(0xffffffff);
                whitePaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, whitePaint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter cf) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.OPAQUE;
            }
        };
    }

    /**
     * Text for the title and each hint, chosen per page in setTutorialForPage.
     */
    public class TutorialTexts {

        // Home		
        public static final String HOME_MAIN = "Welcome to the “How to speak English” app. You can skip this tutorial at any time by pressing the skip button at the bottom right corner of the screen.";
        public static final String HOME_CHALLENGE_BUTTON = "Choose one of the three game modes from the main menu.";
        // Sets		
        public static final String SETS_MAIN = "Welcome to the Challenge mode. Are you ready to test your pronunciation?";
        public static final String SETS_SET_BUTTON = "Select a set to start playing.";
        // FirstChallenge		
        public static final String FIRST_CHALLENGE_MAIN = "";
        public static final String FIRST_CHALLENGE_HEADPHONE = "Tap on the headphone icon to listen to the sound.";
        // Challenge
        public static final String CHALLENGE_MAIN = "";
        public static final String CHALLENGE_WORD = "Select the word you heard and press continue.";
        public static final String CHALLENGE_REPEAT = "Press the refresh icon to replay the sound.";
        // Finish		
        public static final String FINISH_MAIN = "Congratulations! You have just completed your first challenge.";
        public static final String FINISH_BUTTON = "You can view your results by pressing the button at the top right of the screen.";
        public static final String FINISH_SOCIAL_BUTTONS = "Why don’t you share your results with friends?";
        // FIRST_CHALLENGE_PRACTISE		
        public static final String PRACTISE_MAIN = "Welcome to Practise your sounds";
        // ALL_SOUNDS		
        public static final String ALL_SOUNDS_MAIN = "Welcome to the All Sounds mode.";
        public static final String ALL_SOUNDS_SWITCHER = "First tap on the toggle switch in the top right corner to select audio or video.";
        public static final String ALL_SOUNDS_BUTTONS = "Tap on any of the 44 symbols to watch a video or listen to audio.";
        // YOUR_SOUNDS		
        public static final String YOUR_SOUNDS_SPINNER = "You can select any of the other languages by clicking here.";
        // AUDIO		
        public static final String AUDIO = "Tap on any of the orange buttons to listen to the sound and see the sound waves.";
        // RESULTS		
        public static final String RESULTS_HEADPHONE = "Tap on the headphones to listen to the sound.";
        // YOUR_SOUNDS_AFTER_SPINNER
        public static final String YOUR_SOUNDS_PRACTISE = "You can also practise further by pressing the button at the top right corner.";
        public static final String YOUR_SOUNDS_ICONS = "Tap on either of the blue icons to watch a video or listen to the audio.";
    }

}
