// Stand-in for the YouMi smart banner: logs; no banner here.
package com.ygsuiyi.smart;

import android.content.Context;
import android.util.Log;

public class SmartBannerManager {
    public static void init(Context context) {
        Log.i("SmartBannerManager", "init");
    }

    public static void show(Context context) {
        Log.i("SmartBannerManager", "show");
    }
}
