package com.meldato.pronunciation.sounds;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.SoundsTableData;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.Utils;

/**
 * The All sounds page: the symbols of each group on the buttons named after the group and the
 * symbol's place in it ("Double vowels" 3 is doublevowels3). The switch chooses what a tap opens:
 * the audio page (AUDIO) or the video screen (VIDEO).
 */
public class AllSounds extends SoundsDataTablePage implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public static enum State {
		AUDIO,
		VIDEO
	}

	public AllSounds(Sounds pSounds) {
		super(pSounds);
		mSounds.findViewById(R.id.mYourSoundsDataPage).setVisibility(View.GONE);
		mSounds.findViewById(R.id.mAllSoundsPage).setVisibility(View.VISIBLE);
		setSymbols(AppSettings.CONSONANTS);
		setSymbols(AppSettings.VOWELS);
		setSymbols(AppSettings.DOUBLE_VOWELS);

		CompoundButton mSwitch = (CompoundButton) mSounds.findViewById(R.id.mAllSoundsSwitch);
		mSwitch.setChecked(AppSettings.ALLSOUNDS_STATE == State.VIDEO);
		mSwitch.setOnCheckedChangeListener(this);
	}

	private void setSymbols(String pNotationType) {
		int mPosition = 0;
		for (SoundsTableData mData : getTableContent(pNotationType)) {
			mPosition++;
			Button mButton = (Button) mSounds.findViewById(Utils.getResIdByName(pNotationType.replace(" ", "") + mPosition));
			mButton.setText("/" + mData.getNotationSymbols() + "/");
			mButton.setTag(mData);
			mButton.setOnClickListener(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton pSwitch, boolean pIsChecked) {
		AppSettings.ALLSOUNDS_STATE = pIsChecked ? State.VIDEO : State.AUDIO;
	}

	@Override
	public void onClick(View pButton) {
		SoundsTableData mData = (SoundsTableData) pButton.getTag();
		if (AppSettings.ALLSOUNDS_STATE == State.VIDEO) {
			mSounds.onVideoIconClick(mData);
		} else {
			mSounds.onHeadphoneIconClick(mData);
		}
	}
}
