// Replaces the maker's SDK library (com.alvoria.sdk): a data category, its objects per data id and its cache.
package com.alvoria.sdk.net;

import com.alvoria.sdk.utils.KXJson;
import com.alvoria.sdk.utils.PreferenceUtils;

import org.json.simple.JSONValue;

import java.util.HashMap;

public abstract class KXBaseData {
	private HashMap<Long, KXJson> mObjects = new HashMap<Long, KXJson>();

	public String getDataCategory() {
		return getClass().getSimpleName();
	}

	public boolean isAutoCache() {
		return false;
	}

	public abstract Class getDataObjectClassForDataId(long dataId);

	private String cacheKey(long dataId) {
		return "kxcache_" + getDataCategory() + "_" + dataId;
	}

	/** The object for that id, restored from the cache on first use where isAutoCache(). */
	public synchronized KXJson getKXJsonObjectForDataId(long dataId) {
		KXJson json = mObjects.get(dataId);
		if (json == null) {
			Class cls = getDataObjectClassForDataId(dataId);
			Object obj = null;
			if (isAutoCache()) {
				String text = PreferenceUtils.getPreferences().getString(cacheKey(dataId), null);
				obj = text == null ? null : JSONValue.parse(text);
			}
			if (!cls.isInstance(obj)) {
				try {
					obj = cls.newInstance();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			json = new KXJson(obj);
			mObjects.put(dataId, json);
		}
		return json;
	}

	/** Stores the object for that id (JSON text) in the preferences. */
	synchronized void saveCache(long dataId) {
		PreferenceUtils.getEditor().putString(cacheKey(dataId),
				JSONValue.toJSONString(getKXJsonObjectForDataId(dataId).json)).commit();
	}

	public KXDataRequest getDataRequestForTask(KXDataTask task) {
		return new KXDataRequest();
	}

	public boolean processJson(KXJson json, KXDataTask task) {
		return true;
	}
}
