/*
 * Reads sound rows from the shared DataBase instance, filtered by notation type or by language id,
 * into lists of SoundsTableData, then shows them in the Sounds screen's TableLayout through a
 * SoundsDataTableAdapter. Callers pick a getTableContent overload and pass its list to
 * addContentToTable.
 */
package com.meldato.pronunciation.sounds;

import android.database.Cursor;
import android.widget.TableLayout;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.SoundsTableData;
import com.meldato.pronunciation.utils.DataBase;

import java.util.ArrayList;

public class SoundsDataTablePage {
    protected Sounds mSounds;
    protected Menu mMenu;
    private TableLayout mTable;

    public SoundsDataTablePage(Sounds soundsBase) {
        mSounds = soundsBase;
        mMenu = Menu.SOUNDS;

        // The layout holding mSoundsDataTable must already be set on soundsBase, because
        // findViewById returns null otherwise and removeAllViews would throw.
        mTable = (TableLayout) soundsBase.findViewById(R.id.mSoundsDataTable);
        mTable.removeAllViews();
    }

    public static enum Menu {
        SOUNDS,
        YOURSOUNDS
    }

    protected ArrayList<SoundsTableData> getTableContent(String notationType) {
        ArrayList<SoundsTableData> mTableData = new ArrayList<SoundsTableData>();

        Cursor data = DataBase.getInstance().getAllSoundsData(notationType);
        data.moveToFirst();

        // An empty cursor reports isAfterLast as true, so no rows yield an empty list.
        while (!data.isAfterLast()) {
            // Each SoundsTableData is built from the cursor's current row, before moveToNext and
            // close.
            mTableData.add(new SoundsTableData(data));
            data.moveToNext();
        }

        data.close();

        return mTableData;
    }

    protected ArrayList<SoundsTableData> getTableContent(int languageId) {
        ArrayList<SoundsTableData> mTableData = new ArrayList<SoundsTableData>();

        Cursor data = DataBase.getInstance().getSoundsDataByLanguageId(languageId);
        data.moveToFirst();

        while (!data.isAfterLast()) {
            mTableData.add(new SoundsTableData(data));
            data.moveToNext();
        }

        data.close();

        return mTableData;
    }

    protected void addContentToTable(final ArrayList<SoundsTableData> tableContent) {
        // Clearing first makes repeated calls replace the rows rather than append to them.
        mTable.removeAllViews();

        SoundsDataTableAdapter mSoundsDataTableAdapter = new SoundsDataTableAdapter(mSounds, mTable);

        for (SoundsTableData soundsTableData : tableContent) {
            mSoundsDataTableAdapter.addRow(soundsTableData);
        }
    }
}
