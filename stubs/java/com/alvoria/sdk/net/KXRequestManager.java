// Replaces the maker's SDK library (com.alvoria.sdk): runs KXDataTasks over HTTP and tells the observers.
package com.alvoria.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.alvoria.sdk.utils.KXJson;

import org.json.simple.JSONValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KXRequestManager {
	public enum NetworkStatus {
		NotReachable, ReachableViaWiFi, ReachableViaWWAN
	}

	private static final String TAG = "KXRequestManager";
	private static KXRequestManager sInstance;
	private String mApiPrefix = "";
	private Context mContext;
	private final HashMap<String, ArrayList<KXRequestObserver>> mObservers = new HashMap<String, ArrayList<KXRequestObserver>>();
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public static synchronized KXRequestManager getInstance() {
		if (sInstance == null)
			sInstance = new KXRequestManager();
		return sInstance;
	}

	public void initialize(String apiPrefix, Context context) {
		mApiPrefix = apiPrefix;
		mContext = context;
	}

	public synchronized void registerRequestObserver(KXRequestObserver observer, String category) {
		ArrayList<KXRequestObserver> list = mObservers.get(category);
		if (list == null)
			mObservers.put(category, list = new ArrayList<KXRequestObserver>());
		if (!list.contains(observer))
			list.add(observer);
	}

	public synchronized void unregisterRequestObserver(KXRequestObserver observer) {
		for (ArrayList<KXRequestObserver> list : mObservers.values())
			list.remove(observer);
	}

	private synchronized ArrayList<KXRequestObserver> observers(String category) {
		ArrayList<KXRequestObserver> list = mObservers.get(category);
		return list == null ? new ArrayList<KXRequestObserver>() : new ArrayList<KXRequestObserver>(list);
	}

	/** Tells the observers at once, then sends the request on a background thread; results come on the main thread. */
	public void addTask(final KXDataTask task) {
		Log.d(TAG, "addTask " + task.dataCategory + " " + task.dataId + " " + task.args);
		final KXBaseData data = KXDataManager.getInstance().getDataForCategory(task.dataCategory);
		for (KXRequestObserver o : observers(task.dataCategory))
			o.taskAddedToRequestManager(task);
		final KXDataRequest request = data.getDataRequestForTask(task);
		final HashMap<String, String> params = new HashMap<String, String>(request.requestParams);
		appendPublicArgs(params);
		final Handler handler = new Handler(Looper.getMainLooper());
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Object json = JSONValue.parseWithException(send(request, params));
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								if (!data.processJson(new KXJson(json), task))
									throw new IllegalStateException("processJson refused the answer");
								if (data.isAutoCache())
									data.saveCache(task.dataId);
							} catch (Exception e) {
								fail(handler, task, e);
								return;
							}
							for (KXRequestObserver o : observers(task.dataCategory))
								o.requestSuccessForTask(task);
						}
					});
				} catch (Exception e) {
					fail(handler, task, e);
				}
			}
		});
	}

	private void fail(Handler handler, final KXDataTask task, final Throwable error) {
		Log.w(TAG, "task failed " + task.dataCategory + " " + task.dataId + ": " + error);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (KXRequestObserver o : observers(task.dataCategory))
					o.requestFailedForTask(task, error);
			}
		});
	}

	private String send(KXDataRequest request, Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getKey() == null || e.getValue() == null)
				continue;
			if (query.length() > 0)
				query.append('&');
			query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		boolean post = request.httpMethod == HttpMethod.Post;
		String url = mApiPrefix + request.url;
		if (!post && query.length() > 0)
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try {
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(query.toString().getBytes("UTF-8"));
				os.close();
			}
			int status = conn.getResponseCode();
			if (status < 200 || status > 299)
				throw new IOException("HTTP " + status + " for " + url);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1)
				bytes.write(buffer, 0, len);
			is.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** Adds "udid" (the Android ID) and "c_ver" (the package's versionName). */
	public void appendPublicArgs(Map<String, String> args) {
		String udid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		args.put("udid", udid == null ? "" : udid);
		String version = null;
		try {
			version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.w(TAG, "no versionName", e);
		}
		args.put("c_ver", version == null ? "" : version);
	}

	public NetworkStatus getNetworkReachableType() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return NetworkStatus.NotReachable;
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.ReachableViaWiFi : NetworkStatus.ReachableViaWWAN;
	}
}
