// Replaces the maker's SDK library (com.alvoria.sdk): keeps the context; saves a bitmap to a file.
package com.alvoria.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache {
	private static ImageCache sInstance;
	private Context mContext;

	public static synchronized ImageCache getInstance() {
		if (sInstance == null)
			sInstance = new ImageCache();
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/** Makes the parent folders and writes the bitmap (JPEG when format is null); returns success. */
	public static boolean saveBitmapToFileWithAbsolutePath(Context context, Bitmap bitmap, Bitmap.CompressFormat format, String path) {
		if (bitmap == null)
			return false;
		try {
			File file = new File(path);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			FileOutputStream os = new FileOutputStream(file);
			boolean ok = bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, 90, os);
			os.close();
			return ok;
		} catch (IOException e) {
			Log.w("ImageCache", "cannot write " + path, e);
			return false;
		}
	}
}
