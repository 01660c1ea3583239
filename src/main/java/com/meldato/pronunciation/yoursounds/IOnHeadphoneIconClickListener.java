/*
 * Callback invoked with the SoundsTableData whose headphone icon was tapped.
 */
package com.meldato.pronunciation.yoursounds;

import com.meldato.pronunciation.SoundsTableData;

public interface IOnHeadphoneIconClickListener {
	public abstract void onHeadphoneIconClick(SoundsTableData pData);
}
