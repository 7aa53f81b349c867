/*
 * Singleton that starts a 360 SDK payment and reports its result. pay() reads the logged-in 360
 * user from QiHooToken, builds a QihooPayInfo and packs it into a Bundle on an Intent for
 * ContainerActivity. That Intent is launched through Matrix.invokeActivity with mPayCallback. The
 * callback parses the JSON reply: on error_code 0 it calls the registered PaySuccHandler with the
 * price stored by pay(), and otherwise it shows error_msg. It then records an analytics event and
 * queues a pay log task. mPayPrice and mUserInfo are shared between pay() and the callback, so the
 * callback reports the price of the latest pay() call.
 */
package com.alvoria.crazystar.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.activity.CGApplication;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.common.DataIdType;
import com.alvoria.crazystar.sns.QiHooToken;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestManager;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.qihoopay.sdk.protocols.IDispatcherCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay360 {
    
    /**
     * "zfb" is the only entry added, and the list is sent to the SDK as the allowed pay types.
     */
    private Pay360(Context ctx){
        mCtx = ctx;
        mPayTypeList.add("zfb");
    }
    /**
     * Only the first caller's context is stored; contexts passed in later calls are ignored.
     */
    public static synchronized Pay360 getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new Pay360(ctx);
        }
        return mInstance;
    }
    
    private Intent getPayIntent(QihooPayInfo payInfo) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", false);
        bundle.putString("access_token", payInfo.getAccessToken());
        bundle.putString("qihoo_user_id", payInfo.getQihooUserId());
        bundle.putString("amount", payInfo.getMoneyAmount());
        bundle.putString("rate", payInfo.getExchangeRate());
        bundle.putString("product_name", payInfo.getProductName());
        bundle.putString("product_id", payInfo.getProductId());
        bundle.putString("notify_uri", payInfo.getNotifyUri());
        bundle.putString("app_name", payInfo.getAppName());
        bundle.putString("app_user_name", payInfo.getAppUserName());
        bundle.putString("app_user_id", payInfo.getAppUserId());
        bundle.putString("app_ext_1", payInfo.getAppExt1());
        bundle.putString("app_ext_2", payInfo.getAppExt2());
        bundle.putString("app_order_id", payInfo.getAppOrderId());
        bundle.putStringArray("pay_type_definition", payInfo.getPayTypes());
        // The key names here are the ones the SDK reads from the Intent extras.
        bundle.putString("pay_type_default", "\u05a7\ufffd\ufffd\ufffd\ufffd");
        final int FUNCTION_PURCHASE = 2;
        bundle.putInt("function_code", FUNCTION_PURCHASE);

        Intent intent = new Intent(mCtx, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    private QihooPayInfo getQihooPay(int pay, int count, HashMap<String, String > user) {
        String token = user.get("token");
        String uid = user.get("uid");
        String name = user.get("name");
        String appUid = CGGlobalVars.getInstance().uid();
        // When the game uid is empty, the app user id falls back to "qh" plus the 360 uid; for
        // example, "123" becomes "qh123".
        appUid = TextUtils.isEmpty(appUid) ? "qh" + uid : appUid;
        QihooPayInfo qihooPayInfo = new QihooPayInfo();
        qihooPayInfo.setAccessToken(token);
        qihooPayInfo.setQihooUserId(uid);
        // Example: pay 6 gives the amount "600" and the product id "6"; count 60 gives a product
        // name of "60" followed by the fixed suffix.
        qihooPayInfo.setMoneyAmount(String.valueOf(pay * 100));
        qihooPayInfo.setExchangeRate(PAY_EXCHANGE_RATE);
        qihooPayInfo.setProductName(String.format("%d%s", count, ITEM_NAME_SUFFIX));
        qihooPayInfo.setProductId(String.valueOf(pay));
        qihooPayInfo.setNotifyUri(QIHU_SERVER_NOTIFY_URI);
        qihooPayInfo.setAppName(mCtx.getString(R.string.app_name));
        qihooPayInfo.setAppUserName(name);
        qihooPayInfo.setAppUserId(appUid);
        // The order id is the prefix plus the current time in milliseconds.
        qihooPayInfo.setAppOrderId(orderKey());
        return qihooPayInfo;
    }

    private IDispatcherCallback mPayCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
            try {
                JSONObject jsonRes = new JSONObject(data);

                // 状态码，0表示支付成功
                int errcode = jsonRes.getInt("error_code");
                // 调用消息
                String errMsg = jsonRes.getString("error_msg");
                // The success handler is called only if one is set; when it is null, even
                // error_code 0 falls through to the toast with error_msg.
                if (mPaySucc != null && errcode == 0) {
                    mPaySucc.onSucc(mPayPrice);
                } else {
                    Toast toast = Toast.makeText(mCtx, errMsg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                }

                // The event label is "UDID:errcode:price"; for example, "abc:0:6".
                MobclickAgent.onEvent(mCtx, "event_pay_360_complete", String.format("%s:%d:%d", CGGlobalVars.getInstance()
                        .UDID(), errcode, mPayPrice));
                
                // Runs for every reply that parses, successful or not. A JSON parse error skips
                // the toast, the analytics event and this log.
                payLog();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    
    public void pay(int pay, int count){
        mUserInfo = QiHooToken.getInstance(mCtx).userInfo();
        // Without a logged-in 360 user, nothing is launched and the caller gets no callback.
        if(mUserInfo == null){
            return;
        }
        // Stored before launch for the callback; a second pay() before the reply overwrites it.
        mPayPrice = pay;
        QihooPayInfo payInfo = getQihooPay(pay, count, mUserInfo);
        int count1 = mPayTypeList.size();
        // With an empty list, no pay types are set on payInfo.
        if(count1 > 0){
            String[] types = new String[count1];
            types = mPayTypeList.toArray(types);
            payInfo.setPayTypes(types);
        }
        Intent intent = getPayIntent(payInfo);
        Matrix.invokeActivity(mCtx, intent, mPayCallback);
    }
    
    /**
     * Must be set before a payment finishes for the success path to award anything.
     */
    public void setPaySuccHandler(PaySuccHandler s){
        mPaySucc = s;
    }
    
    private String orderKey() {
        String prefix = "KXCrazyMusic";
        return prefix + System.currentTimeMillis();
    }
    
    private void payLog(){
        // Uses the same application observer registration as the other pay logs, with the PayLog
        // data id and the price.
        KXRequestManager.getInstance().registerRequestObserver(CGApplication.INSTANCE,
                "CGDataPayCheck");
        KXDataTask task = KXDataTask.createTask("CGDataPayCheck", 0, DataIdType.PayLog.getValue());
        task.args.put("uid", CGGlobalVars.getInstance().uid());
        task.args.put("price", String.valueOf(mPayPrice));
        KXRequestManager.getInstance().addTask(task);
    }
    
    /**
     * Holds the "token", "uid" and "name" entries read by getQihooPay.
     */
    private HashMap<String, String> mUserInfo;
    private int mPayPrice;
    private PaySuccHandler mPaySucc;
    private List<String> mPayTypeList = new ArrayList<String>();
    
    private Context mCtx;
    private static Pay360 mInstance;
    private static String ITEM_NAME_SUFFIX = "\ufffd\ufffd\ufffd";
    /**
     * Sent to the SDK as the exchange rate.
     */
    private static String PAY_EXCHANGE_RATE = "1";
    /**
     * Sent to the SDK as the notify_uri for every order.
     */
    public static String QIHU_SERVER_NOTIFY_URI = "http://api.game.example/iap/payresult/?c_ver=1.0.0";
}
