// Stand-in for the 360 SDK's answer callback.
package com.qihoopay.sdk.protocols;

public interface IDispatcherCallback {
    void onFinished(String data);
}
