// Stand-in for the AnZhi billing SDK: no billing here; pay() answers onPaymentsFail unless a
// test has called setAnswerPaid(true).
package com.anzhi.pay.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AnzhiPayments {
    private static boolean sAnswerPaid;
    private PaymentsInterface mCallback;

    /** For tests only: makes pay() answer onPaymentsSuccess with the price. */
    public static void setAnswerPaid(boolean paid) {
        sAnswerPaid = paid;
    }

    public static AnzhiPayments getInstance(Context context, String appKey, String appSecret) {
        return new AnzhiPayments();
    }

    public void registerPaymentsCallBack(PaymentsInterface callback) {
        mCallback = callback;
    }

    public void unregisterPaymentsCallBack() {
        mCallback = null;
    }

    public void pay(int which, final float price, String desc, final String orderId) {
        final boolean paid = sAnswerPaid;
        Log.i("AnzhiPayments", "pay " + which + " " + price + " " + orderId + (paid ? " -> paid" : " -> unpaid"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                PaymentsInterface cb = mCallback;
                if (cb == null)
                    return;
                cb.onPaymentsBegin();
                if (paid)
                    cb.onPaymentsSuccess(0, orderId, price);
                else
                    cb.onPaymentsFail(1, orderId, "未支付");
                cb.onPaymentsEnd();
            }
        });
    }
}
