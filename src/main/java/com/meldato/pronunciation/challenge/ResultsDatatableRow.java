/*
 * Fills a TableLayout with one inflated row per result map, each followed by a thin separator
 * image. A row shows both words with the good one highlighted, a right or wrong icon, and a
 * headphone button. The button swaps its icon while pressed and plays the row's sound when
 * released. createData clears the table first, then calls addRow for each map in list order.
 */
package com.meldato.pronunciation.challenge;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.audio.AudioPlayer;

import java.util.HashMap;
import java.util.List;

public class ResultsDatatableRow {
    private final int ICON_SIZE = 80;
    private TableLayout mTable;
    private Activity mChallengeTemplate;
    private List<HashMap<String, Object>> mTableData;

    public ResultsDatatableRow(Activity pChallengeTemplate, TableLayout pTable,
                               List<HashMap<String, Object>> pTableData) {
        mChallengeTemplate = pChallengeTemplate;
        mTable = pTable;
        mTableData = pTableData;
    }

    public void createData() {
        // Clearing first stops repeated calls from duplicating rows.
        mTable.removeAllViews();

        for (HashMap<String, Object> mRowData : mTableData) {
            addRow(mRowData);
        }
    }

    public void addRow(final HashMap<String, Object> pRowData) {
        LayoutInflater inflater = mChallengeTemplate.getLayoutInflater();
        final TableRow mTableRow = (TableRow) inflater
                .inflate(R.layout.datatable_result_tablerow, mTable, false);

        // A column flag of 1 puts the good word first and highlights it; any other value puts it
        // second. A missing key fails when the null is unboxed.
        if ((Integer) pRowData.get(ResultsDataTablePage.GOOD_WORD_COLUMN) == 1) {
            ((TextView) mTableRow.findViewById(R.id.mResultsTableField_Word1))
                    .setText((String) pRowData.get(ResultsDataTablePage.GOOD_WORD));
            ((TextView) mTableRow.findViewById(R.id.mResultsTableField_Word2))
                    .setText((String) pRowData.get(ResultsDataTablePage.BAD_WORD));
            mTableRow.findViewById(R.id.mResultsTableField_Word1).setBackgroundResource(R.drawable.rounded_gradient);
        } else {
            ((TextView) mTableRow.findViewById(R.id.mResultsTableField_Word1))
                    .setText((String) pRowData.get(ResultsDataTablePage.BAD_WORD));
            ((TextView) mTableRow.findViewById(R.id.mResultsTableField_Word2))
                    .setText((String) pRowData.get(ResultsDataTablePage.GOOD_WORD));
            mTableRow.findViewById(R.id.mResultsTableField_Word2).setBackgroundResource(R.drawable.rounded_gradient);
        }

        ImageView mResultIcon = (ImageView)
                mTableRow.findViewById(R.id.mResultsTableField_ResultImage);
        // A true result shows the right-answer icon, and false shows the wrong-answer icon.
        mResultIcon.setBackgroundResource(getResultIconByResult((Boolean) pRowData.get(ResultsDataTablePage.RESULT)));

        mTableRow.findViewById(R.id.mResultsTableField_AudioButton)
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View pView, MotionEvent pMotionEvent) {
                        // Pressing shows the tapped icon. Only ACTION_UP plays the sound, so other
                        // actions such as a cancel restore the icon without playback.
                        switch (pMotionEvent.getAction()) {

                            case MotionEvent.ACTION_DOWN:
                                pView.setBackgroundResource(R.drawable.icon_headphone_tap);
                                break;
                            case MotionEvent.ACTION_UP:
                                pView.setBackgroundResource(R.drawable.icon_headphone);
                                // The Integer sound id stored in the row map is passed to
                                // AudioPlayer.
                                int mSoundId = (Integer) pRowData.get(ResultsDataTablePage.SOUND);
                                AudioPlayer.getInstance().playVoice("", 0l, true, mSoundId, null);
                                break;
                            default:
                                pView.setBackgroundResource(R.drawable.icon_headphone);
                                break;
                        }
                        // Returning false leaves the event to the view's own touch handling.
                        return false;
                    }
                });

        mTable.addView(mTableRow);

        // Thin separator line below the row
        ImageView line = new ImageView(mChallengeTemplate);
        line.setBackgroundResource(R.drawable.image_home_bg_top);
        // Full width and 1 pixel high, since LayoutParams sizes are in pixels.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1);
        line.setLayoutParams(params);
        mTable.addView(line);
    }

    private int getResultIconByResult(Boolean pGoodAnswer) {
        return pGoodAnswer ? R.drawable.image_icon_rightanswer : R.drawable.image_icon_wronganswer;
    }
}
