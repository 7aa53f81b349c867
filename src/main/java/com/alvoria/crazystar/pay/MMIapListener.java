/*
 * Purchase SDK listener that turns billing, init, query and unsubscribe callbacks into Messages
 * for MMIapHandler. The billing callback builds a HashMap with the non-blank SDK fields under
 * lowercase keys, a "succ" flag and a "result" text. The other callbacks send only a result string
 * under their own message code. Each message is obtained from the handler and sent with
 * sendToTarget, so it is handled on the handler's thread. The apply and download hooks do nothing.
 */
package com.alvoria.crazystar.pay;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MMIapListener implements OnPurchaseListener {
 
    private final String TAG = "IAPListener";
    
    private Context mCtx;
    /**
     * Each message is obtained from this handler, which ties it as the target for sendToTarget.
     */
    private MMIapHandler mIapHandler;

    public MMIapListener(Context ctx, MMIapHandler iapHandler) {
        mCtx = ctx;
        mIapHandler = iapHandler;
    }

    public void onAfterApply() {
    }

    public void onAfterDownload() {
    }

    public void onBeforeApply() {
    }

    public void onBeforeDownload() {
    }

    /**
     * Example: code 102 with {Paycode:"3000", OrderId:" "} produces paycode "3000", succ "1" and a
     * result text. The blank OrderId is skipped because trim() leaves it empty. A null arg1 still
     * yields succ "1", but without a paycode.
     */
    public void onBillingFinish(int code, HashMap arg1) {
        // Starts with a fixed prefix, and each non-blank field found is appended to it.
        String bill_result = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd";
        Message msg = mIapHandler.obtainMessage(MMIapHandler.BILL_FINISH);

        HashMap data = new HashMap();
        // 102、104 为计费成功的返回码
        if (code == 102 || code == 104) {
            if (arg1 != null) {
                String LeftDay = (String) arg1.get("LeftDay");
                if (LeftDay != null && LeftDay.trim().length() != 0) {
                    bill_result = bill_result + ",\u02a3\ufffd\ufffd\u02b1\ufffd\ufffd \ufffd\ufffd " + LeftDay;
                    data.put("leftday", LeftDay);
                }

                String OrderID = (String) arg1.get("OrderId");
                if (OrderID != null && OrderID.trim().length() != 0) {
                    bill_result = bill_result + ",OrderID \ufffd\ufffd " + OrderID;
                    data.put("orderid", OrderID);
                }

                // MMIapHandler needs this paycode to pick the reward; without it, the handler
                // looks up the text "null".
                String paycode = (String) arg1.get("Paycode");
                if (paycode != null && paycode.trim().length() != 0) {
                    bill_result = bill_result + ",Paycode:" + paycode;
                    data.put("paycode", paycode);
                }

                String tradeID = (String) arg1.get("TradeID");
                if (tradeID != null && tradeID.trim().length() != 0) {
                    bill_result = bill_result + ",tradeID:" + tradeID;
                    data.put("tradeid", tradeID);
                }

                String orderType = (String) arg1.get("OrderType");
                if (orderType != null && orderType.trim().length() != 0) {
                    bill_result = bill_result + ",ORDERTYPE:" + orderType;
                    data.put("ordertype", orderType);
                }
            }
            data.put("succ", "1");
        } else {
            // Any other code is a failure, and the result text is replaced by a fixed prefix plus
            // the SDK's reason for the code.
            data.put("succ", "0");
            bill_result = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + Purchase.getReason(code);
        }
        data.put("result", bill_result);
        // MMIapHandler casts this object back to a HashMap when handling BILL_FINISH.
        msg.obj = data;

        // 将计费信息交给Handler处理
        msg.sendToTarget();
    }

    public void onInitFinish(int code) {
        // Only a text result is sent, and MMIapHandler does not act on INIT_FINISH.
        String initResult = "\ufffd\ufffd\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd" + Purchase.getReason(code);
        Message msg = mIapHandler.obtainMessage(MMIapHandler.INIT_FINISH);
        msg.obj = initResult;

        // 将初始化信息交给Handler处理
        msg.sendToTarget();
    }

    public void onQueryFinish(int code, HashMap arg1) {

        // The query result is a single string, with no map; LeftDay, OrderId and Paycode are
        // appended when non-blank.
        String bill_result = "\ufffd\ufffd\u046f\ufffd\u0279\ufffd,\ufffd\ufffd\ufffd\ufffd\u01b7\ufffd\u0479\ufffd\ufffd\ufffd";
        Message msg = mIapHandler.obtainMessage(MMIapHandler.QUERY_FINISH);
        // 101 为查询成功的返回码
        if (code == 101) {
            String LeftDay = (String) arg1.get("LeftDay");
            if (LeftDay != null && LeftDay.trim().length() != 0) {
                bill_result = bill_result + ",\u02a3\ufffd\ufffd\u02b1\ufffd\ufffd \ufffd\ufffd " + LeftDay;
            }
            String OrderID = (String) arg1.get("OrderId");
            if (OrderID != null && OrderID.trim().length() != 0) {
                bill_result = bill_result + ",OrderID \ufffd\ufffd " + OrderID;
            }
            String paycode = (String) arg1.get("Paycode");
            if (paycode != null && paycode.trim().length() != 0) {
                bill_result = bill_result + ",Paycode:" + paycode;
            }
        } else {
            // A code other than 101 replaces the text with a fixed prefix plus the SDK's reason.
            bill_result = "\ufffd\ufffd\u046f\ufffd\ufffd\ufffd" + Purchase.getReason(code);
        }
        msg.obj = bill_result;

        // 将查询结果交给Handler处理
        msg.sendToTarget();

    }

    public void onUnsubscribeFinish(int code) {

        // The unsubscribe result is sent as text under UNSUB_FINISH, which the handler ignores.
        String bill_result = "\ufffd\u02f6\ufffd\ufffd\ufffd\ufffd" + Purchase.getReason(code);
        Message msg = mIapHandler.obtainMessage(MMIapHandler.UNSUB_FINISH);
        msg.obj = bill_result;

        // 将退订结果交给Handler处理
        msg.sendToTarget();

    }
}
