// Stand-in for the Umeng update SDK: no update service here; answers "no update" (status 1).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
    private static UmengUpdateListener sListener;

    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "update asked");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                UmengUpdateListener l = sListener;
                if (l != null) {
                    // Always status 1 with an empty response, so the check never reports an
                    // update.
                    l.onUpdateReturned(1, new UpdateResponse());
                }
            }
        });
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        Log.i("UmengUpdateAgent", "setUpdateListener " + listener);
        sListener = listener;
    }
}
