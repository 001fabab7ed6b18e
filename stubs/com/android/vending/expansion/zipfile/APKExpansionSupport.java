// Stand-in for the expansion-zip library's APKExpansionSupport: opens the app's main and patch .obb from external storage.
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.os.Environment;

public class APKExpansionSupport {
	/** Null when neither file is there; the patch's entries win over the main file's. */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) throws IOException {
		String pkg = ctx.getPackageName();
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
		File main = new File(dir, "main." + mainVersion + "." + pkg + ".obb");
		File patch = new File(dir, "patch." + patchVersion + "." + pkg + ".obb");
		ZipResourceFile zip = null;
		if (mainVersion > 0 && main.isFile())
			(zip = new ZipResourceFile()).add(main);
		if (patchVersion > 0 && patch.isFile())
			(zip = zip == null ? new ZipResourceFile() : zip).add(patch);
		return zip;
	}
}
