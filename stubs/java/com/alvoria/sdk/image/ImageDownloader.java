// Replaces the maker's SDK library (com.alvoria.sdk): only keeps the context it is given.
package com.alvoria.sdk.image;

import android.content.Context;

public class ImageDownloader {
	private static ImageDownloader sInstance;
	private Context mContext;

	public static synchronized ImageDownloader getInstance() {
		if (sInstance == null)
			sInstance = new ImageDownloader();
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}
}
