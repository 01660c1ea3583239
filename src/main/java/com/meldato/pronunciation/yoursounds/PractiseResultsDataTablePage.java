/*
 * Fills the practise results page: the constructor finds the results table, sets the score label
 * from the right-answer count and the number of table rows, and has ResultsDatatableRow build the
 * rows from the same data; show then flips the activity to the results page.
 */
package com.meldato.pronunciation.yoursounds;

import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.challenge.ResultsDatatableRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PractiseResultsDataTablePage {
	private final String LABEL = "You've scored ";
	public static final String SOUND = "SOUND";
	public static final String GOOD_WORD = "GOOD_WORD";
	public static final String BAD_WORD = "BAR_WORD";
	public static final String RESULT = "RESULT";
	
	private YourSounds mYourSounds;
	private ArrayList<String[]> mList;
	private Spinner mSpinner;
	private TableLayout mTable;
	private List<HashMap<String, Object>> mTableData;
	
	public PractiseResultsDataTablePage(YourSounds pYourSounds, List<HashMap<String, Object>> pTableData, int pRightAnswers) {
		mYourSounds = pYourSounds;
		mTableData = pTableData;
		mTable = (TableLayout) mYourSounds.findViewById(R.id.mResultTable);
		((TextView)mYourSounds.findViewById(R.id.mResultLabel)).setText(getResultPageLabel(pRightAnswers));
		
		new ResultsDatatableRow(pYourSounds, mTable, pTableData).createData();
	}
	
	/**
	 * The total is the number of row maps, so 7 right answers over 10 rows reads "You've scored
	 * 7/10".
	 */
	private CharSequence getResultPageLabel(int pRightAnswers) {
		return LABEL + pRightAnswers +"/" + mTableData.size();
	}

	public void show() {
		mYourSounds.showPractiseResultsPage();
	}
}
