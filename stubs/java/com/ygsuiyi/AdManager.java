// Stand-in for the YouMi ad SDK's manager: logs; no online config here, so settings keep their defaults.
package com.ygsuiyi;

import android.content.Context;
import android.util.Log;

public class AdManager {
    private static AdManager sInstance;

    public static synchronized AdManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new AdManager();
        return sInstance;
    }

    public void init(String appId, String appSecret, boolean debug) {
        Log.i("AdManager", "init " + appId + " debug=" + debug);
    }

    public String syncGetOnlineConfig(String key, String defaultValue) {
        Log.i("AdManager", "syncGetOnlineConfig " + key + " -> default " + defaultValue);
        return defaultValue;
    }
}
