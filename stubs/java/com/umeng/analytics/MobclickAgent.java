// Stand-in for the Umeng analytics SDK: logs events; no analytics service here.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("MobclickAgent", "onEvent " + eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, int count) {
        Log.i("MobclickAgent", "onEvent " + eventId + " count=" + count);
    }
}
