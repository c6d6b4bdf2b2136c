/*
 * Maps an image URL to a file named by its hash: either the bare hash in the app's private files
 * directory, or "oyd<hash>.jpg" in the pictures directory.
 */
package com.bratafen.oydapp;

import java.io.File;

class ImageFileCache {
	private final File internalDir;
	private final File externalDir;

	ImageFileCache() {
		externalDir = AppUtils.getPicturesDirectory();
		internalDir = MyApp.appContext.getFilesDir();
		if (!internalDir.exists()) {
			internalDir.mkdirs();
		}
	}

	static String hashKey(String url) {
		// The hash may be negative, giving a name such as "-42".
		return (String.valueOf(url.hashCode()));
	}

	File fileFor(String url, boolean internal) {
		String fileName = hashKey(url);
		if (internal) {
			return (new File(internalDir, fileName));
		} else {
			return (new File(externalDir, "oyd" + fileName + ".jpg"));
		}
	}
}
