// Stand-in for the AnZhi billing SDK's callback.
package com.anzhi.pay.utils;

public interface PaymentsInterface {
    void onPaymentsBegin();

    void onPaymentsEnd();

    void onPaymentsFail(int code, String orderId, String message);

    void onPaymentsSuccess(int code, String orderId, float price);
}
