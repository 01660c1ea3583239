/*
 * Builds the results screen of a finished set: it sets the score label and fills the results table
 * from one map per question. show then moves the host to its next window.
 */
package com.meldato.pronunciation.challenge;

import android.widget.TableLayout;
import android.widget.TextView;

import com.meldato.pronunciation.R;

import java.util.HashMap;
import java.util.List;

public class ResultsDataTablePage {
    /**
     * Row maps use these keys: Integer column flag, String words, Boolean result and Integer
     * sound, as ResultsDatatableRow casts them.
     */
    public static final String GOOD_WORD_COLUMN = "GOOD_WORD_COLUMN";
    public static final String GOOD_WORD = "GOOD_WORD";
    public static final String BAD_WORD = "BAR_WORD";
    public static final String RESULT = "RESULT";
    public static final String SOUND = "SOUND";
    private TableLayout mTable;
    private Challenge mChallenge;
    private List<HashMap<String, Object>> mTableData;
    private final String LABEL = "You've scored ";

    public ResultsDataTablePage(Challenge pChallenge, List<HashMap<String, Object>> pTableData, int pRightAnswers) {
        mChallenge = pChallenge;
        mTableData = pTableData;
        mTable = (TableLayout) mChallenge.findViewById(R.id.mResultTable);
        ((TextView) mChallenge.findViewById(R.id.mResultLabel)).setText(getResultPageLabel(pRightAnswers));

        new ResultsDatatableRow(mChallenge, mTable, pTableData).createData();
    }

    /**
     * For example 7 right answers over 10 rows gives "You've scored 7/10".
     */
    private CharSequence getResultPageLabel(int pRightAnswers) {
        return LABEL + pRightAnswers + "/" + mTableData.size();
    }

    /**
     * The table is already filled by the constructor; show only advances the host.
     */
    public void show() {
        mChallenge.nextWindow();
    }
}
