// Stand-in for the YouMi offers wall: logs what it is asked; no wall here.
package com.ygsuiyi.offers;

import android.content.Context;
import android.util.Log;

public class OffersManager {
    private static OffersManager sInstance;

    public static synchronized OffersManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new OffersManager();
        return sInstance;
    }

    public void onAppLaunch() {
        Log.i("OffersManager", "onAppLaunch");
    }

    public void onAppExit() {
        Log.i("OffersManager", "onAppExit");
    }

    public void setCustomUserId(String id) {
        Log.i("OffersManager", "setCustomUserId " + id);
    }

    public void showOffersWall() {
        Log.i("OffersManager", "showOffersWall");
    }
}
