// Stand-in for the YouMi interstitial (spot) ads: logs; no ads here.
package com.ygsuiyi.spot;

import android.content.Context;
import android.util.Log;

public class SpotManager {
    private static SpotManager sInstance;

    public static synchronized SpotManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new SpotManager();
        return sInstance;
    }

    public void loadSpotAds() {
        Log.i("SpotManager", "loadSpotAds");
    }

    public void showSpotAds(Context context) {
        Log.i("SpotManager", "showSpotAds");
    }
}
