package com.meldato.pronunciation.sounds;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.SoundsTableData;

/**
 * Adds one row per sound to the sounds table: the symbol, its sort word with the sound marked, and
 * the headphone and video icons, which hand the row's data to the Sounds listeners.
 */
public class SoundsDataTableAdapter {
	private Sounds mSounds;
	private TableLayout mTable;

	public SoundsDataTableAdapter(Sounds pSounds, TableLayout pTable) {
		mSounds = pSounds;
		mTable = pTable;
	}

	public void addRow(final SoundsTableData pData) {
		TableRow mRow = (TableRow) mSounds.getLayoutInflater().inflate(R.layout.datatable_sounds_tablerow, mTable, false);
		((TextView) mRow.findViewById(R.id.mSoundsTableSymbol)).setText("/" + pData.getNotationSymbols() + "/");
		((TextView) mRow.findViewById(R.id.mSoundsTableWord)).setText(pData.getSortestWord());
		mRow.findViewById(R.id.mSoundsTableHeadphone).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSounds.onHeadphoneIconClick(pData);
			}
		});
		mRow.findViewById(R.id.mSoundsTableVideo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSounds.onVideoIconClick(pData);
			}
		});
		mTable.addView(mRow);
	}
}
