package com.meldato.pronunciation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meldato.pronunciation.utils.AppSettings;

/**
 * A TextView in the app's default font, used by the splash and downloader progress fields.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDefaultFont();
	}

	/**
	 * The font is null until AppSettings.init has run, and then the system font stays.
	 */
	private void setDefaultFont() {
		if (AppSettings.getInstance().getDefaultFont() != null)
			setTypeface(AppSettings.getInstance().getDefaultFont());
	}
}
