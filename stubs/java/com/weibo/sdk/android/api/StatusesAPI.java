// Stand-in for the Sina Weibo SDK's status API: no Weibo here; upload answers a small JSON
// when the image file can be read, else onIOException.
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;

public class StatusesAPI {
    public StatusesAPI(Oauth2AccessToken token) {
    }

    public void upload(String status, final String file, String lat, String lon, final RequestListener listener) {
        final boolean readable = new File(file).canRead();
        Log.i("StatusesAPI", "upload " + status + " file=" + file + " readable=" + readable);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (readable)
                    listener.onComplete("{\"id\":" + System.currentTimeMillis() + "}");
                else
                    listener.onIOException(new IOException("cannot read " + file));
            }
        });
    }
}
