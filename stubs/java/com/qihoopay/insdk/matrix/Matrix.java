// Stand-in for the 360 SDK: no 360 service here. Login (function_code 1) answers a user;
// purchase (2) answers unpaid unless a test has called setAnswerPaid(true).
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qihoopay.sdk.protocols.IDispatcherCallback;

public class Matrix {
    private static boolean sAnswerPaid;

    /** For tests only: makes a purchase answer paid (error_code 0). */
    public static void setAnswerPaid(boolean paid) {
        sAnswerPaid = paid;
    }

    public static void init(Activity activity, boolean landscape, IDispatcherCallback callback) {
        Log.i("Matrix", "init");
    }

    public static void destroy(Context context) {
        Log.i("Matrix", "destroy");
    }

    /**
     * The answer depends only on function_code and the paid flag, and no 360 screen opens; it is
     * posted to the main thread, so it arrives after this call returns.
     */
    public static void invokeActivity(Context context, Intent intent, final IDispatcherCallback callback) {
        int function = intent.getIntExtra("function_code", 0);
        final String answer;
        if (function == 1)
            answer = "{\"error_code\":0,\"data\":{\"access_token\":\"qh" + System.currentTimeMillis()
                    + "\",\"uid\":\"360001\",\"name\":\"qihoo_user\"}}";
        else if (function == 2 && sAnswerPaid)
            answer = "{\"error_code\":0,\"error_msg\":\"支付成功\"}";
        else
            answer = "{\"error_code\":1,\"error_msg\":\"支付失败\"}";
        Log.i("Matrix", "invokeActivity function_code " + function + " -> " + answer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onFinished(answer);
            }
        });
    }
}
