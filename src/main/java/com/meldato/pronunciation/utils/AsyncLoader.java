/*
 * A background task that keeps the class passed to its constructor; its background step returns
 * null and reports no progress.
 */
package com.meldato.pronunciation.utils;

import android.os.AsyncTask;

public class AsyncLoader extends AsyncTask<Class<?>, Boolean, Boolean>{
	
	private Class<?> mParentClass;
	
	public AsyncLoader(Class<?> pParentClass){
		mParentClass = pParentClass;
	}

	@Override
	protected Boolean doInBackground(Class<?>... params) {
		return null;
	}

}
