// Replaces the maker's SDK library (com.alvoria.sdk): downloads an apk and starts its install.
package com.alvoria.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAndInstallApkUtil {
	public interface DownloadListener {
		void onProcess(int rate);

		void onError(String msg, int errorCode);

		void onComplete(File file);
	}

	private Context mContext;
	private String mUrl;
	private DownloadListener mListener;

	public DownloadAndInstallApkUtil(Context context) {
		mContext = context;
	}

	public void setDownloadParams(String url) {
		mUrl = url;
	}

	public void setListener(DownloadListener listener) {
		mListener = listener;
	}

	/** Blocking: call it off the main thread. */
	public void downLoadFile() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			int status = conn.getResponseCode();
			if (status < 200 || status > 299) {
				mListener.onError("HTTP " + status, status);
				return;
			}
			File dir = mContext.getExternalCacheDir();
			File file = new File(dir != null ? dir : mContext.getCacheDir(), "update.apk");
			long total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int len, last = -1;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				done += len;
				int rate = total > 0 ? (int) (done * 100 / total) : 0;
				if (rate != last)
					mListener.onProcess(last = rate);
			}
			os.close();
			is.close();
			conn.disconnect();
			mListener.onComplete(file);
		} catch (Exception e) {
			mListener.onError(String.valueOf(e.getMessage()), -1);
		}
	}

	public void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
