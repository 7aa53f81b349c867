// Replaces the maker's SDK library (com.alvoria.sdk): only keeps the context it is given.
package com.alvoria.sdk.image;

import android.content.Context;

public class ImageDownLoaderManager {
	private static ImageDownLoaderManager sInstance;
	private Context mContext;

	public static synchronized ImageDownLoaderManager getInstance() {
		if (sInstance == null)
			sInstance = new ImageDownLoaderManager();
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}
}
