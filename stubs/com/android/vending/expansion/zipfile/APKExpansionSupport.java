// Stand-in for the APK expansion zip library's entry point: finds the app's main and patch
// expansion files under <external storage>/Android/obb/<package>/ and opens them as one ZipResourceFile.
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {

	/**
	 * Opens main.<mainVersion>.<package>.obb and patch.<patchVersion>.<package>.obb, those that
	 * exist (a version of 0 or less skips that file); an entry of the patch file hides the main
	 * file's entry of the same name. Null when storage is not mounted or neither file exists.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
	    throws IOException {
		String packageName = ctx.getPackageName();
		List<String> files = new ArrayList<String>();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File expPath = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
			if (mainVersion > 0) {
				File main = new File(expPath, "main." + mainVersion + "." + packageName + ".obb");
				if (main.isFile())
					files.add(main.getPath());
			}
			if (patchVersion > 0) {
				File patch = new File(expPath, "patch." + patchVersion + "." + packageName + ".obb");
				if (patch.isFile())
					files.add(patch.getPath());
			}
		}
		if (files.isEmpty())
			return null;
		return new ZipResourceFile(files.toArray(new String[files.size()]));
	}
}
