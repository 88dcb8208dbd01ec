/*
 * Converts a folder chosen in the system folder picker into a filesystem path string that the rest
 * of the app can store as a preference.
 */
package com.peldario.slideshow;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

public class FileUtil {

	/**
	 * Turns a tree Uri from the system folder picker into the folder's filesystem path. The tree's
	 * document id is "volume:relative/path": the volume "primary" is the external storage
	 * directory, any other volume id X is /storage/X, and an empty relative part gives the
	 * volume's root.
	 */
	public static String getFullPathFromTreeUri(Uri treeUri, Context context) {
		// The limit of 2 keeps any further colons in the relative part; "primary:" splits to
		// "primary" and an empty string, while an id with no colon gives one element.
		String[] split = DocumentsContract.getTreeDocumentId(treeUri).split(":", 2);
		String volume = split[0].equals("primary")
				? Environment.getExternalStorageDirectory().getPath()
				: "/storage/" + split[0];
		if (split.length < 2 || split[1].isEmpty()) {
			return volume;
		}
		return volume + File.separator + split[1];
	}
}
