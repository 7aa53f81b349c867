// Replaces the maker's SDK library (com.alvoria.sdk): folder helpers.
package com.alvoria.sdk.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
	/** External storage path + sub, or "" when there is no external storage. */
	public static String getDocumentDirectory(String sub) {
		File dir = Environment.getExternalStorageDirectory();
		return dir == null ? "" : dir.getPath() + sub;
	}

	/** true if the folder exists or was made. */
	public static boolean makeDirExist(String dir) {
		File file = new File(dir);
		return file.isDirectory() || file.mkdirs();
	}

	public static void createFolder(String dir) {
		new File(dir).mkdirs();
	}
}
