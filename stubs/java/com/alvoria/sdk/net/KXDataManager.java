// Replaces the maker's SDK library (com.alvoria.sdk): one KXBaseData instance per category name.
package com.alvoria.sdk.net;

import android.util.Log;

import java.util.HashMap;

public class KXDataManager {
	private static KXDataManager sInstance;
	private String mPackage;
	private HashMap<String, KXBaseData> mData = new HashMap<String, KXBaseData>();

	public static synchronized KXDataManager getInstance() {
		if (sInstance == null)
			sInstance = new KXDataManager();
		return sInstance;
	}

	public void initialize(String packageName) {
		mPackage = packageName;
	}

	/** Makes package + "." + name on first use; null when there is no such class. */
	public synchronized KXBaseData getDataForCategory(String name) {
		KXBaseData data = mData.get(name);
		if (data == null) {
			try {
				data = (KXBaseData) Class.forName(mPackage + "." + name).newInstance();
				mData.put(name, data);
			} catch (Exception e) {
				Log.e("KXDataManager", "no data category " + name, e);
			}
		}
		return data;
	}
}
