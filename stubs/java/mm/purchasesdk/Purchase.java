// Stand-in for the China Mobile MM billing SDK: no billing here; orders answer unpaid (401)
// unless a test has called setAnswerPaid(true).
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
    private static Purchase sInstance;
    private static boolean sAnswerPaid;

    /** For tests only: makes order() answer paid (102). */
    public static void setAnswerPaid(boolean paid) {
        sAnswerPaid = paid;
    }

    public static synchronized Purchase getInstance() {
        if (sInstance == null)
            sInstance = new Purchase();
        return sInstance;
    }

    public void setAppInfo(String appId, String appKey) {
        Log.i("Purchase", "setAppInfo " + appId);
    }

    public void init(Context context, final OnPurchaseListener listener) {
        Log.i("Purchase", "init");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onInitFinish(100);
            }
        });
    }

    /**
     * Opens no billing screen and ignores the context and count; the answer depends only on the
     * paid flag as it stands at this call.
     */
    public void order(Context context, final String paycode, int count, final OnPurchaseListener listener) {
        final boolean paid = sAnswerPaid;
        Log.i("Purchase", "order " + paycode + " x" + count + (paid ? " -> paid" : " -> unpaid"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (paid) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Paycode", paycode);
                    map.put("OrderId", "MM" + System.currentTimeMillis());
                    map.put("TradeID", "T" + System.currentTimeMillis());
                    listener.onBillingFinish(102, map);
                } else {
                    listener.onBillingFinish(401, null);
                }
            }
        });
    }

    public static String getReason(int code) {
        switch (code) {
        case 100: return "初始化成功";
        case 102: return "订购成功";
        case 104: return "已订购";
        case 401: return "订购失败";
        default: return "错误码 " + code;
        }
    }
}
