/*
 * Adapter that draws each language as a custom row with its name in the app's default font and its
 * country flag, for both the closed spinner and its dropdown. Each row is tagged with its
 * Language, which YourSoundsDataTablePage reads when an item is selected.
 */
package com.meldato.pronunciation.yoursounds;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldato.pronunciation.R;
import com.meldato.pronunciation.utils.AppSettings;

import java.util.List;

public class YourSoundsSpinnerAdapter extends ArrayAdapter<Language> {
	
	private List<Language> mLanguageList;
	private Context mContext;

	public YourSoundsSpinnerAdapter(Context pContext, int textViewResourceId, List<Language> pLanguageList) {
		super(pContext, textViewResourceId, pLanguageList);
		mContext = pContext;
		this.mLanguageList = pLanguageList;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The dropdown passes true so the first entry is hidden in the list but can still show in
		// the closed spinner.
		return getCustomView(position, convertView, parent, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent, false);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent, boolean removeFirst) {
		// A fresh row is inflated on every call; convertView is not reused.
		View row = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_spinner_row, parent, false);
		TextView label = (TextView)row.findViewById(R.id.mCustomSpinnerLanguageText);
		label.setText(mLanguageList.get(position).getLanguage());
		label.setTypeface(AppSettings.getInstance().getDefaultFont(), Typeface.NORMAL);
		try {
			ImageView icon = (ImageView)row.findViewById(R.id.mCustomSpinnerCountryFlag);
			if (removeFirst && position == 0) {
				label.setVisibility(View.GONE);
				icon.setVisibility(View.GONE);
			}
			int countryFlag = mLanguageList.get(position).getCountryFlag();
			// A positive value is used as the flag's drawable resource; otherwise the image is
			// hidden.
			if (countryFlag > 0) {
				icon.setImageResource(countryFlag);
			} else {
				icon.setVisibility(View.GONE);
			}
			row.setTag(mLanguageList.get(position));
		} catch (Exception e) {
			
		}
		return row;
	}

}
