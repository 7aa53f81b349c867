// Stand-in for the WeChat SDK's factory: no WeChat here; the handle logs and keeps the last request sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
    private static BaseReq sLastRequest;

    /** The last request sent through any handle (null before any), for reading a run. */
    public static BaseReq lastRequest() {
        return sLastRequest;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Log.i("WXAPIFactory", "createWXAPI " + appId);
        return new IWXAPI() {
            public boolean registerApp(String id) {
                Log.i("IWXAPI", "registerApp " + id);
                return true;
            }

            public boolean sendReq(BaseReq req) {
                Log.i("IWXAPI", "sendReq " + req.transaction);
                sLastRequest = req;
                return true;
            }
        };
    }
}
