/*
 * Static helpers that resolve resource ids by name, open entries from the APK expansion zip, check
 * connectivity, apply the default typeface to view trees and show a test-build notice dialog. Most
 * methods reach the activity through AppSettings.getInstance().mActivity, so that activity must be
 * set before they run. getFile and getZipResourceFile both go through getExpansionFile. It gives
 * null when the expansion file is missing or can't be opened, and in that case they return null as
 * well.
 */
package com.meldato.pronunciation.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;
import com.meldato.pronunciation.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public abstract class Utils {
	private static final String EXP_PATH = "/Android/obb/";

	/**
	 * The name is lowercased before the lookup, and getIdentifier gives 0 when no resource of type
	 * "id" matches.
	 */
	public static int getResIdByName(String pIdName) {

		return AppSettings.getInstance().mActivity.getResources().getIdentifier(pIdName.toLowerCase(),
		    "id",
		    AppSettings.getInstance().mActivity.getPackageName());
	}

	public static int getDrawableIdByName(String pIdName) {

		return AppSettings
		    .getInstance()
		    .mActivity
		    .getResources()
		    .getIdentifier(pIdName.toLowerCase(), "drawable", AppSettings.getInstance().mActivity.getPackageName());
	}

	/**
	 * Unlike the other lookups, exceptions are caught and printed here, for example a null name.
	 * The result then stays 0, the same value getIdentifier gives for an unknown name.
	 */
	public static int getRawIdByName(String pIdName) {
		int mId = 0;
		try {
			mId = AppSettings.getInstance().mActivity.getResources().getIdentifier(pIdName.toLowerCase(), "raw",
			    AppSettings.getInstance().mActivity.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mId;
	}

	/**
	 * Returns null when there is no usable expansion file or the entry can't be opened, so callers
	 * must check before reading.
	 */
	public static InputStream getFile(String pFName) {
		ZipResourceFile mExpansionFile = Utils.getExpansionFile();
		InputStream mInputStream = null;
		if (mExpansionFile != null) {
			try {
				mInputStream = mExpansionFile.getInputStream(pFName);
			} catch (IOException e) {
				Log.e("Pronunciation", "getExpansionFile - inputstream error");
				e.printStackTrace();
			}
		}
		return mInputStream;
	}

	public static AssetFileDescriptor getZipResourceFile(String pFName) {
		ZipResourceFile mExpansionFile = Utils.getExpansionFile();
		AssetFileDescriptor mAssetFileDescriptor = null;
		// A missing expansion file makes this return null without trying the lookup.
		if (mExpansionFile != null) {
			mAssetFileDescriptor = mExpansionFile.getAssetFileDescriptor(pFName);
		}
		return mAssetFileDescriptor;
	}

	public static ZipResourceFile getExpansionFile() {
		// Asks for the file name of the main expansion file (true) with version 1.
		String fileName = Helpers.getExpansionAPKFileName(AppSettings.getInstance().getActivity(), true, 1);
		ZipResourceFile expansionFile = null;
		// The zip is opened only when a file of exactly AppSettings.EXPANSION_FILE_LENGTH bytes
		// exists; false asks the helper not to delete a file whose size differs.
		if (Helpers.doesFileExist(AppSettings.getInstance().getActivity(), fileName, AppSettings.EXPANSION_FILE_LENGTH, false)) {
			try {
				// Opens main version 1 and patch version 1 together as one zip view.
				expansionFile = APKExpansionSupport.getAPKExpansionZipFile(AppSettings.getInstance().getActivity()
				    .getBaseContext(),
				    1, 1);
				return expansionFile;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached with null when the file check fails or opening throws IOException.
		return expansionFile;
	}

	/**
	 * Builds paths of the form <external
	 * storage>/Android/obb/<package>/main.<version>.<package>.obb. For example, mainVersion 3
	 * gives main.3.com.meldato.pronunciation.obb. A version of 0 or less skips that file. When both
	 * files exist, the main path comes before the patch path. If storage is unmounted or the
	 * folder is absent, the result is an empty array, never null.
	 */
	public static String[] getAPKExpansionFiles(Context ctx, int mainVersion, int patchVersion) {
		String packageName = ctx.getPackageName();
		Vector<String> ret = new Vector<String>();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Build the full path to the app's expansion files
			File root = Environment.getExternalStorageDirectory();
			// The obb folder is built as a path string under the external storage root, one folder
			// per package name.
			File expPath = new File(root.toString() + EXP_PATH + packageName);
			// Check that expansion file path exists
			if (expPath.exists()) {
				if (mainVersion > 0) {
					String strMainPath = expPath + File.separator + "main." + mainVersion + "." + packageName + ".obb";
					File main = new File(strMainPath);
					if (main.isFile()) {
						ret.add(strMainPath);
					}
				}
				if (patchVersion > 0) {
					String strPatchPath = expPath + File.separator + "patch." + patchVersion + "." + packageName + ".obb";
					File main = new File(strPatchPath);
					if (main.isFile()) {
						ret.add(strPatchPath);
					}
				}
			}
		}
		String[] retArray = new String[ret.size()];
		ret.toArray(retArray);
		return retArray;
	}

	/**
	 * True only when the active network is connected and is Wi-Fi. A connected mobile network
	 * gives false; isAnyNetworkAvailable accepts it.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AppSettings.getInstance().mActivity
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo == null || !activeNetworkInfo.isConnected())
			return false;

		int activeNetworkType = activeNetworkInfo.getType();
		if (activeNetworkType == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts any connected active network, whatever its type.
	 */
	public static boolean isAnyNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) AppSettings.getInstance().mActivity
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo == null || !activeNetworkInfo.isConnected())
			return false;
		return true;
	}

	/**
	 * Nested groups are handled first, then the view itself. Button is a TextView subclass, so
	 * buttons get the same typeface set twice.
	 */
	public static void setFont(ViewGroup group) {
		int count = group.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = group.getChildAt(i);
			if (v instanceof ViewGroup)
				setFont((ViewGroup) v);
			if (v instanceof Button)
				((Button) v).setTypeface(AppSettings.getInstance().getDefaultFont());
			if (v instanceof TextView)
				((TextView) v).setTypeface(AppSettings.getInstance().getDefaultFont());
		}
	}

	public static void notForQAMessage() {
		// Each body line is prefixed with the R.string.tab string so it sits indented under its
		// heading.
		String message = "This build is only for testing a few special part of the application.\n";
		message += "\n";
		message += "Target device: \n";
		message += AppSettings.getInstance().mActivity.getString(R.string.tab) + " which ones has video problems.";
		message += "\n";
		message += "\n";
		message += "The target part of the app: \n";
		message += AppSettings.getInstance().mActivity.getString(R.string.tab) + " Video";
		message += "\n";
		message += "\n";
		message += "The Test: \n";
		message += AppSettings.getInstance().mActivity.getString(R.string.tab) + " What problems?";

		SpannableString msg = new SpannableString(message);
		// Each span starts at the first match of its heading. "Target" first matches "Target
		// device:", because "The target" uses a lowercase t, and the span covers "Target
		// device:".length() = 14 characters.
		msg.setSpan(new StyleSpan(Typeface.BOLD), message.indexOf("Target"), message.indexOf("Target") + "Target device:"
		    .length(),
		    0);
		msg.setSpan(new StyleSpan(Typeface.BOLD), message.indexOf("The target"), message.indexOf("The target") + "The target part of the app:".length(), 0);
		// This span's length includes the trailing space after "The Test:".
		msg.setSpan(new StyleSpan(Typeface.BOLD), message.indexOf("The Test:"), message.indexOf("The Test:") + "The Test: ".length(), 0);

		AlertDialog dialog = new AlertDialog.Builder(AppSettings.getInstance().mActivity)
		    .setTitle("NOT FOR QA")
		    .setMessage(msg)
		    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
				    dialog.cancel();
			    }
		    }).show();
		// The message TextView is only found after show() has built the dialog, so the font is
		// applied after showing.
		TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
		messageText.setTypeface(AppSettings.getInstance().getDefaultFont());
	}
}
