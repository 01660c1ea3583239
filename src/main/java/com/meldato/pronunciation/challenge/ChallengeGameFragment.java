/*
 * Shows one two-choice pronunciation question as a pager page. The player taps the speaker to hear
 * the correct word. The first play slides the two answer buttons in from above and drops the
 * speaker lower; the player then picks one of the two words. Picking an answer records right or
 * wrong on the shared QuestionData and enables the next button, whose click is passed to the
 * listener supplied by the level. mEnableTouch gates speaker and answer taps: it is cleared during
 * the slide and after next is pressed, and set again when the speaker animation ends.
 */
package com.meldato.pronunciation.challenge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.audio.AudioPlayer;
import com.meldato.pronunciation.sounds.OnVoicePlayCompleteListener;
import com.meldato.pronunciation.tutorial.Tutorial;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.QuestionData;
import com.meldato.pronunciation.utils.Utils;
import com.meldato.pronunciation.yoursounds.YourSounds;

/**
 * Suppresses the lint check on fragments with non-default constructors, since all question data
 * arrives through the full constructor rather than arguments. The no-arg constructor leaves
 * mQuestionData null, and onCreateView dereferences it, so the fragment must be built with the
 * full constructor before its view is created.
 */
@SuppressLint("ValidFragment")
public class ChallengeGameFragment extends Fragment implements OnClickListener {

    /**
     * Level and set numbers shown in the header labels as given.
     */
    protected int mLevelID;
    protected int mSetID;
    /**
     * Question number of this page and the total question count; when they are equal, the next
     * button takes the highlight colour after an answer is chosen.
     */
    protected int mPageIndex;
    protected int mPages;

    protected Activity mChallenge;

    protected RadioButton mAnswer1;
    protected RadioButton mAnswer2;

    /**
     * Plain answer texts captured after the words are set, used to restore a button's label when
     * the other answer is selected or the check is cleared.
     */
    protected CharSequence button1Text;
    protected CharSequence button2Text;

    protected TextView mNextButton;

    private LinearLayout mNextBLay;
    private ImageButton mSpeakerButton;
    private boolean mIsPractise;

    protected boolean mLastPage;

    protected LinearLayout mChallengeGameSlideInFromTopLayout;
    protected Animation mSlideInTop;

    protected QuestionData mQuestionData;

    public View v;

    protected View.OnClickListener mLevelOnClickListener;

    /**
     * Gate for speaker and answer taps; it is false while the slide animation runs and once next
     * has been pressed.
     */
    private boolean mEnableTouch = true;

    public ChallengeGameFragment() {

    }

    public ChallengeGameFragment(Activity pChallengeTemplate,
                                 QuestionData pQuestionData,
                                 View.OnClickListener pLevelOnClickListener,
                                 int pPage,
                                 int pPages,
                                 int pLevelID,
                                 int pSetID) {

        mQuestionData = pQuestionData;
        mLevelOnClickListener = pLevelOnClickListener;
        mPageIndex = pPage;
        mPages = pPages;
        mLevelID = pLevelID;
        mSetID = pSetID;

        mSlideInTop = AnimationUtils.loadAnimation(pChallengeTemplate,
                R.anim.slide_in_from_top);

        mChallenge = pChallengeTemplate;

        // Practice mode is on only when the host activity is YourSounds.
        if (mChallenge instanceof YourSounds) {
            mIsPractise = true;
        } else {
            mIsPractise = false;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.challenge_game_fragment, container, false);

        TextView mLabel = (TextView) v.findViewById(R.id.challangeGameLabelLevel);
        mLabel.setText("Level " + mLevelID + " / ");

        mLabel = (TextView) v.findViewById(R.id.challangeGameLabelSet);
        mLabel.setText("Set " + mSetID);

        mAnswer1 = (RadioButton) v.findViewById(R.id.mChallengeGameAnswer1);
        mAnswer2 = (RadioButton) v.findViewById(R.id.mChallengeGameAnswer2);

        //hide the top buttons left line
        LinearLayout hiddenButton = (LinearLayout) v.findViewById(R.id.buttonicon);
        hiddenButton.setVisibility(View.INVISIBLE);

        LinearLayout hiddenButton2 = (LinearLayout) v.findViewById(R.id.buttoniconLine);
        hiddenButton2.setVisibility(View.INVISIBLE);

        mAnswer1.setPadding(0, 0, 0, 0);
        mAnswer2.setPadding(0, 0, 0, 0);

        mAnswer1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        mAnswer2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        ((RadioGroup) v.findViewById(R.id.group1)).clearCheck();

        // The group check is cleared and each button reset, so a re-created view starts with no
        // answer selected.
        mAnswer1.setChecked(false);
        mAnswer1.setEnabled(true);

        mAnswer2.setChecked(false);
        mAnswer2.setEnabled(true);

        // WORD_1 and WORD_2 are indexes 0 and 1 into the question's word list.
        mAnswer1.setText(mQuestionData.mWordList[WORD_1]);
        mAnswer2.setText(mQuestionData.mWordList[WORD_2]);

        // Read back from the buttons so the stored texts match exactly what is displayed before
        // any selected markup is added.
        button1Text = mAnswer1.getText();
        button2Text = mAnswer2.getText();

        mAnswer1.setOnClickListener(this);
        mAnswer2.setOnClickListener(this);

        mNextBLay = (LinearLayout) v.findViewById(R.id.mChallengeGameNextButtonLayout);

        mNextButton = (TextView) v.findViewById(R.id.mChallengeGameNextButton);
        mNextButton.setTypeface(AppSettings.getInstance().getDefaultFont(), Typeface.BOLD);
        // Next stays disabled until onClick records an answer.
        mNextButton.setEnabled(false);

        mNextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Touch is turned off before forwarding, so further speaker or answer taps on this
                // page are ignored while the level moves on.
                mEnableTouch = false;
                mLevelOnClickListener.onClick(v);
            }
        });

        // Takes effect only if lastPage was called before this view was created.
        if (mLastPage) {
            mNextButton.setText("View results");
        }

        mSpeakerButton = (ImageButton) v.findViewById(R.id.mChallengeGameSpeakerButton);
        mSpeakerButton.setOnClickListener(mSoundPlayListener);
        Animation pulse = AnimationUtils.loadAnimation(mChallenge,
                R.anim.animation_pulse);
        // The pulse keeps repeating until animate clears it on the first successful play.
        pulse.setRepeatCount(Animation.INFINITE);
        mSpeakerButton.startAnimation(pulse);

        mLabel = (TextView) v.findViewById(R.id.mChallengeGameFooterText);
        mLabel.setText("Question " + mPageIndex + "/" + mPages);

        mChallengeGameSlideInFromTopLayout = (LinearLayout) v.findViewById(R.id.mChallengeGameSlideInLayout);
        // Answers stay hidden until the speaker is first tapped. The visibility of this layout
        // also tells the speaker listener whether the slide has already run.
        mChallengeGameSlideInFromTopLayout.setVisibility(View.GONE);

        // Hook for subclasses, run after the shared widgets are set up and before fonts are
        // applied.
        setView();

        Utils.setFont((ViewGroup) v);

        return v;
    }

    public void setView() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Plays the correct word. With no sound id (0), the answers are shown at once with the reload
     * icon and no animation. Otherwise the first tap slides the answers in, and every tap starts
     * playback on a new thread.
     */
    OnClickListener mSoundPlayListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mEnableTouch) {

                final int soundId = mQuestionData.getGoodSoundId();

                if (soundId == 0) {
                    Toast.makeText(getActivity(), "NO SOUND FOR THIS WORD!", Toast.LENGTH_LONG).show();
                    v.setBackgroundResource(R.drawable.image_icon_reload);
                    mChallengeGameSlideInFromTopLayout.setVisibility(View.VISIBLE);
                } else {
                    // startSlide makes the layout visible at once, so later taps skip this branch
                    // and only replay the sound.
                    if (mChallengeGameSlideInFromTopLayout.getVisibility() != View.VISIBLE) {
                        // On the first question the pulse is stopped here before the slide starts.
                        if (mPageIndex == 1) v.clearAnimation();
                        startSlide();
                        clearCheck();
                    }

                    // Playback runs off the UI thread. soundId is final so the runnable can capture
                    // it.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The completion listener does nothing, so the end of playback has no
                            // effect on the page.
                            AudioPlayer.getInstance().playVoice(null, 0, true, soundId, new OnVoicePlayCompleteListener() {
                                @Override
                                public void onVoicePlayed() {

                                }
                            });
                        }
                    }).start();
                }
            }
        }
    };

    /**
     * Unchecks both answers and restores their plain labels; any exception is printed and ignored.
     */
    public void clearCheck() {
        try {
            RadioGroup group = (RadioGroup) v.findViewById(R.id.group1);
            group.clearCheck();

            mAnswer1.setText(button1Text);
            mAnswer2.setText(button2Text);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the answer for whichever button was tapped. Example: if the good-word entry parses
     * to 1 and answer 1 is tapped, 1 differs from WORD_1_ACTIVE (0), so the answer is stored as
     * wrong. Tapping the other button later overwrites the result, so the last choice before next
     * counts.
     */
    @Override
    public void onClick(View v) {

        // index of the correct word (0 or 1)
        final int good = Integer.parseInt(mQuestionData.mWordList[QuestionData.GOOD_WORD_POS_INDEX]);

        if (mEnableTouch) {
            switch (v.getId()) {
                case R.id.mChallengeGameAnswer1:
                    if (good == WORD_1_ACTIVE) {
                        mQuestionData.setIsRightAnswer(true);
                    } else {
                        mQuestionData.setIsRightAnswer(false);
                    }

                    mNextButton.setEnabled(true);

                    // On the last question the next button takes the AppSettings highlight colour
                    // instead of black.
                    if (mPageIndex != mPages) {
                        mNextButton.setTextColor(Color.BLACK);
                    } else {
                        mNextButton.setTextColor(AppSettings.KAPLAN_BLUE);
                    }

                    // Falls back to the button's current text if the stored label was never
                    // captured.
                    if (button1Text == null) button1Text = ((RadioButton) v).getText();

                    ((RadioButton) v).setText(Html.fromHtml("<b>" + button1Text + "</b><br/><small> (selected)</small>"));
                    ((RadioButton) this.v.findViewById(R.id.mChallengeGameAnswer2)).setText(button2Text);

                    break;

                case R.id.mChallengeGameAnswer2:
                    if (good == WORD_2_ACTIVE) {
                        mQuestionData.setIsRightAnswer(true);
                    } else {
                        mQuestionData.setIsRightAnswer(false);
                    }

                    mNextButton.setEnabled(true);
                    if (mPageIndex != mPages) {
                        mNextButton.setTextColor(Color.BLACK);
                    } else {
                        mNextButton.setTextColor(AppSettings.KAPLAN_BLUE);
                    }

                    if (button2Text == null) button2Text = ((RadioButton) v).getText();

                    ((RadioButton) v).setText(Html.fromHtml("<b>" + button2Text + "</b><br/><small> (selected)</small>"));
                    ((RadioButton) this.v.findViewById(R.id.mChallengeGameAnswer1)).setText(button1Text);
                    break;
            }
        }
    }

    /**
     * Positions of the two words in the word list, and the values the good-word entry takes when
     * each word is correct.
     */
    private static final int WORD_1 = 0;
    private static final int WORD_2 = 1;
    private static final int WORD_1_ACTIVE = 0;
    private static final int WORD_2_ACTIVE = 1;

    /**
     * Drops the speaker button from the top by screenHeight/2.55 over 600 ms; for example, 1920 px
     * gives toY = 752. When the drop ends, the button is re-laid out at that top margin and its
     * animation cleared, so it stays in place without the fill-after transform. Touch is then
     * re-enabled and the challenge tutorial is created.
     */
    public void animate() {
        int screenHeight = AppSettings.getInstance().metrics.heightPixels;

        mSpeakerButton.getWidth();
        mSpeakerButton.getHeight();

        final int toY = (int) (screenHeight / 2.55F);

        mSpeakerButton.clearAnimation();
        mSpeakerButton.measure(0, 0);

        // Fixed pixel size used for both the width and height of the button's new layout params.
        final int size = mChallenge.getResources().getDimensionPixelSize(R.dimen.challengeGameVoiceButton);

        // Only the Y end (toY) is nonzero.
        TranslateAnimation move = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, toY);
        move.setDuration(600);
        // Keeps the button drawn at the end position until onAnimationEnd moves its real layout
        // there.
        move.setFillAfter(true);
        move.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Resets the button to the top-left of its RelativeLayout parent, so the
                // translation starts from a known origin.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                params.leftMargin = 0;
                params.topMargin = 0;
                mSpeakerButton.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                mSpeakerButton.setBackgroundResource(R.drawable.image_icon_reload);
                params.leftMargin = 0;
                params.topMargin = toY;
                mSpeakerButton.setLayoutParams(params);
                mSpeakerButton.clearAnimation();

                setEnabled(true);

                new Tutorial(mChallenge, Tutorial.TutorialPage.Challenge);
            }
        });

        mSpeakerButton.startAnimation(move);
    }

    public void startSlide22() {
        LinearLayout mlay = (LinearLayout) v.findViewById(R.id.mChallengeGameSpeakerButtonLayout);
    }

    /**
     * Shows the answers layout and slides it down from one of its own heights above its place over
     * 600 ms, matching the speaker's 600 ms drop. Touch stays disabled until the end callback in
     * animate re-enables it.
     */
    public void startSlide() {
        mChallengeGameSlideInFromTopLayout.setVisibility(View.VISIBLE);

        AnimationSet aniSlide = new AnimationSet(true);

        final Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(600);
        aniSlide.addAnimation(animation);

        // The view changes and the speaker animation are posted to the UI thread.
        mChallenge.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                setEnabled(false);
                mChallengeGameSlideInFromTopLayout.setAnimation(animation);
                animate();
            }
        });
    }

    /**
     * Disables both answer buttons, looking them up from the inflated view.
     */
    protected void disableButtons() {
        ((RadioButton) v.findViewById(R.id.mChallengeGameAnswer1)).setEnabled(false);
        ((RadioButton) v.findViewById(R.id.mChallengeGameAnswer2)).setEnabled(false);
    }

    public QuestionData getQuestionData() {
        return mQuestionData;
    }

    /**
     * Restores the default radio background on both answers.
     */
    public void resetButtons() {
        mAnswer1.setBackgroundResource(R.drawable.custom_radio_button_selector);
        mAnswer2.setBackgroundResource(R.drawable.custom_radio_button_selector);
    }

    /**
     * Must be called before onCreateView for the next button to read View results.
     */
    public void lastPage() {
        mLastPage = true;
    }

    /**
     * Sets the tap gate checked by the speaker and answer listeners.
     */
    public void setEnabled(boolean enabled) {
        mEnableTouch = enabled;
    }
}
