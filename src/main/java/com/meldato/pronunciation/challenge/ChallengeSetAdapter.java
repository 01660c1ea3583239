/*
 * Grid adapter that turns a level's list of ChallengeSetData into set buttons. Each button is
 * labelled with its set number and its correct answers over its questions, and shows a ribbon when
 * the database marks the set accomplished. Position 8 is an empty cell, and the labels are
 * numbered around it.
 */
package com.meldato.pronunciation.challenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.utils.DataBase;

import java.util.ArrayList;

public class ChallengeSetAdapter<E> extends BaseAdapter {

    private ArrayList<E> mChallengeSetData;
    public int count = 0;
    Context contxt;
    private LayoutInflater inflater;

    public ChallengeSetAdapter(ArrayList<E> pChallengeSetData, Context context) {

        try {
            mChallengeSetData.clear();

        } catch (Exception e) {

        }

        mChallengeSetData = pChallengeSetData;
        contxt = context;
        count = 0;
        inflater = (LayoutInflater) contxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mChallengeSetData.size();
    }

    /**
     * Items are not exposed here; each cell carries its ChallengeSetData as its tag instead.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * A new cell is built on every call; convertView is not reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View grid = null;

        if (grid == null) {

            grid = new View(contxt);

            // the ninth cell is an empty placeholder
            if (position == 8) return grid;

            grid = inflater.inflate(R.layout.challenge_set_grid_item, null);

            // The element is cast to ChallengeSetData whatever E is.
            ChallengeSetData mData = (ChallengeSetData)mChallengeSetData.get(position);

            grid.setTag(mData);

            int i = position;

            // Positions before the empty cell show position+1 and later positions show the
            // position itself. For example, position 3 gives Set 4 and position 9 gives Set 9, so
            // the numbering skips the empty cell.
            if (i < 8) i += 1;

            TextView mSetButtonText = (TextView) grid.findViewById(R.id.mSetButtonText);

            String mLabel = "Set " + i + "\n" + mData.mCorrectAnswers + "/" + mData.mQuestionList.size();

            mSetButtonText.setText(mLabel);

            ImageView mSetButtonRibbon = (ImageView) grid.findViewById(R.id.mSetButtonRibbon);
            // The ribbon is hidden by default and shown only for accomplished sets.
            mSetButtonRibbon.setVisibility(View.INVISIBLE);

            if(DataBase.getInstance().isSetAccomplished(mData.mLevelID, mData.mSetID)) {
                mSetButtonRibbon.setVisibility(View.VISIBLE);
            }
        }

        return grid;
    }

}
