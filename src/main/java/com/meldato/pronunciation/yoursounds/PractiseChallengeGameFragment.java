/*
 * Shows one practise question on the challenge game screen. The constructor hands the question,
 * level click listener and page count to the parent and keeps its own copies, the page index and a
 * slide-in animation; setView fills the shared layout with a language heading, the "Choose one"
 * prompt, the icon button and two answer symbols.
 */
package com.meldato.pronunciation.yoursounds;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.challenge.ChallengeGameFragment;
import com.meldato.pronunciation.utils.QuestionData;

/**
 * Lint's fragment check is silenced because the only constructor takes arguments.
 */
@SuppressLint("ValidFragment")
public class PractiseChallengeGameFragment extends ChallengeGameFragment implements View.OnClickListener {
	
	public PractiseChallengeGameFragment(YourSounds pYourSounds, QuestionData pQuestionData, View.OnClickListener pLevelOnClickListener, int pPage, int pPages) {
		super(pYourSounds, pQuestionData, pLevelOnClickListener, pPages, pPages, 0, 0);
		
		mQuestionData = pQuestionData;
		mLevelOnClickListener = pLevelOnClickListener;
		mPageIndex = pPage;
		mPages = pPages;
		mSlideInTop = AnimationUtils.loadAnimation(pYourSounds, R.anim.slide_in_from_top);
	}
	
	@Override
	public void setView() {
		// The span range is counted back from the end by the language's length, so only the
		// language name is enlarged by 1.2 and bolded; for "English" the text is 20 characters and
		// the spans cover 13 to 20.
		SpannableString mText = new SpannableString("Your sounds: " + mQuestionData.getLanguage());
		mText.setSpan(new RelativeSizeSpan(1.2f), mText.length() - mQuestionData.getLanguage().length(), mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mText.setSpan(new StyleSpan(Typeface.BOLD), mText.length() - mQuestionData.getLanguage().length(), mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView)v.findViewById(R.id.challangeGameLabelLevel)).setText("");
		((TextView)v.findViewById(R.id.challangeGameLabelSet)).setText(mText);
		((TextView)v.findViewById(R.id.mChallangeGameLabel)).setText("Choose one");
		// mWordList needs at least seven entries, since entries 5 and 6 become the two answer
		// symbols below.
		v.findViewById(R.id.buttonicon).setVisibility(View.VISIBLE);
		v.findViewById(R.id.buttoniconLine).setVisibility(View.VISIBLE);
		
		((TextView)v.findViewById(R.id.mChallengeGameAnswer1Symbol)).setText(mQuestionData.mWordList[5]);
		((TextView)v.findViewById(R.id.mChallengeGameAnswer2Symbol)).setText(mQuestionData.mWordList[6]);
	}
	
}
