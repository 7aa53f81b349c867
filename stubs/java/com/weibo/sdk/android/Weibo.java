// Stand-in for the Sina Weibo SDK's sign-in: no Weibo here; authorize answers a generated token.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Weibo {
    private static Weibo sInstance;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        Log.i("Weibo", "getInstance " + appKey + " " + redirectUrl);
        if (sInstance == null)
            sInstance = new Weibo();
        return sInstance;
    }

    public void authorize(Context context, final WeiboAuthListener listener) {
        Log.i("Weibo", "authorize");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                Bundle values = new Bundle();
                values.putString("access_token", "wb" + System.currentTimeMillis());
                // Always answers success; onCancel and onWeiboException are never called, unlike a
                // real sign-in, which can fail or be cancelled.
                values.putString("expires_in", "86400");
                listener.onComplete(values);
            }
        });
    }
}
