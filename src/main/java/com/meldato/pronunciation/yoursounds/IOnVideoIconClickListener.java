/*
 * Callback invoked with the SoundsTableData whose video icon was tapped.
 */
package com.meldato.pronunciation.yoursounds;

import com.meldato.pronunciation.SoundsTableData;

public interface IOnVideoIconClickListener {
	public abstract void onVideoIconClick(SoundsTableData pData);
}
