/*
 * Table page for your sounds: a spinner lists the languages from the database and choosing one
 * fills the table with that language's sounds. A choice is passed to the activity, saved in
 * AppSettings with its spinner position and kept in mActualLanguage; on construction the saved
 * choice is restored the same way.
 */
package com.meldato.pronunciation.yoursounds;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.flurry.android.FlurryAgent;
import com.meldato.pronunciation.R;
import com.meldato.pronunciation.sounds.Sounds;
import com.meldato.pronunciation.sounds.SoundsDataTablePage;
import com.meldato.pronunciation.utils.AppSettings;
import com.meldato.pronunciation.utils.DataBase;

import java.util.ArrayList;
import java.util.List;

public class YourSoundsDataTablePage extends SoundsDataTablePage implements AdapterView.OnItemSelectedListener {
	private TableLayout mTable;
	protected Language mSelected;
	private ArrayList<String[]> mList;
	private Spinner mSpinner;
	private int mActualLanguage;
	
	public YourSoundsDataTablePage(Sounds pSounds) {
		super(pSounds);
		// The spinner is set up before any restore, since restorePrevouslySelected does nothing
		// while mSpinner is null.
		initLanguageSelector();
		mMenu = SoundsDataTablePage.Menu.YOURSOUNDS;
		mSelected = AppSettings.getInstance().getPrevouslySelectedForSounds();
		if (mSelected != null) {
			restorePrevouslySelected();
		}
	}
	
	/**
	 * Errors from loading the languages or binding the spinner are printed, not thrown.
	 */
	private void initLanguageSelector() {
		List<Language> mLanguageItems = null; 
		try {
			mLanguageItems = DataBase.getInstance().getLanguages();
		} catch (Exception languageError) {
			try {
				languageError.printStackTrace();
			} catch (Exception printError) {
				printError.printStackTrace();
				return;
			}
		}
		try {
			mSpinner = (Spinner) mSounds.findViewById(R.id.mYourSoundsDataPageSpinner);
			YourSoundsSpinnerAdapter adapter = new YourSoundsSpinnerAdapter(
					mSounds, R.layout.custom_spinner_row, mLanguageItems);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinner.setAdapter(adapter);
			mSpinner.setOnItemSelectedListener(this);
		} catch (Exception spinnerError) {
			spinnerError.printStackTrace();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {	
	}

	@Override
	public void onItemSelected(AdapterView<?> pParent, View pView, int pPosition, long arg3) {
		// The tag is the Language the adapter stored on the row. Position 0 is the entry the
		// dropdown hides, and picking the language already shown returns without any work.
		if (pPosition == 0 || mActualLanguage == ((Language)pView.getTag()).getLanguageID()) {
			return;
		}
		Language mLanguage = (Language)pView.getTag();
		FlurryAgent.logEvent(mLanguage.getLanguage());
		((YourSounds)mSounds).setSelectedLanguageID(mLanguage);
		addContentToTable(getTableContent(mLanguage.getLanguageID()));
		AppSettings.getInstance().setPrevouslySelectedForSounds(mLanguage, pPosition);
		mActualLanguage = mLanguage.getLanguageID();
	}
	
	public void restorePrevouslySelected() {
		if (mSpinner == null) {
			return;
		}
		try {
			((YourSounds)mSounds).setSelectedLanguageID(mSelected);
			addContentToTable(getTableContent(mSelected.getLanguageID()));
			mActualLanguage = mSelected.getLanguageID();
			// mActualLanguage is set before the spinner moves, so any selection callback this
			// triggers returns early instead of logging and saving again.
			mSpinner.setSelection(AppSettings.getInstance().getPrevouslySelectedForSoundsPos());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
