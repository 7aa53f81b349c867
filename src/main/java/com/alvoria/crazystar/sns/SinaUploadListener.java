package com.alvoria.crazystar.sns;

import android.os.Handler;
import android.util.Log;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * Logs the answer to a Weibo upload.
 */
public class SinaUploadListener implements RequestListener {

	private static final String TAG = "SinaUploadListener";

	// the handler is not used: the answer is only logged
	public SinaUploadListener(Handler handler) {
	}

	@Override
	public void onComplete(String response) {
		Log.i(TAG, "upload: " + response);
	}

	@Override
	public void onIOException(IOException e) {
		Log.w(TAG, "upload failed", e);
	}

	@Override
	public void onError(WeiboException e) {
		Log.w(TAG, "upload failed", e);
	}
}
