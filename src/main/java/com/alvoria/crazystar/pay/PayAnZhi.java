/*
 * Wraps the AnZhi payments SDK as a single shared object that starts a purchase and receives the
 * SDK's callbacks. pay() replaces any earlier SDK object, registers this class as its callback and
 * submits an order with a time-based order key. When the SDK reports success, onPaymentsSuccess
 * forwards the amount to the handler given to setPaySuccHandler, records an analytics event and
 * queues a pay-log request. The handler is read only when the callback fires, so it must be set
 * before the payment completes.
 */
package com.alvoria.crazystar.pay;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.anzhi.pay.utils.AnzhiPayments;
import com.anzhi.pay.utils.PaymentsInterface;
import com.alvoria.crazystar.R;
import com.alvoria.crazystar.activity.CGApplication;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.common.DataIdType;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestManager;
import com.umeng.analytics.MobclickAgent;

public class PayAnZhi implements PaymentsInterface{
	private Context mCtx;
	private static PayAnZhi mInstance;
	private static int PAY_COIN_WHICH = 1;
	private AnzhiPayments mPay;
	private PaySuccHandler mPaySucc;
	
	private PayAnZhi(android.content.Context paramContext)
	{
		mCtx = paramContext;
	}
	
	/**
	 * Creates the instance on first use; later calls only swap in the new context, and setContext
	 * ignores null.
	 */
	public synchronized static PayAnZhi getInstance( android.content.Context paramContext){
		if (mInstance == null)
			mInstance = new PayAnZhi(paramContext);
		else
			mInstance.setContext(paramContext);
		return mInstance;
	}
	
	private String orderKey()
	{
		StringBuilder key = new StringBuilder();
		// The key is the fixed prefix followed by the epoch milliseconds, so two orders get
		// different keys only if they start in different milliseconds.
		key.append("KXCrazyMusic").append(System.currentTimeMillis());
		return key.toString();
	}
	
	private void payLog(int price) {
		// The observer is registered before the task is queued, so the application is listening
		// when the pay-check response comes back.
		KXRequestManager.getInstance().registerRequestObserver(CGApplication.INSTANCE, "CGDataPayCheck");
		KXDataTask task = KXDataTask.createTask("CGDataPayCheck", 0, DataIdType.PayLog.getValue());
		task.args.put("uid", CGGlobalVars.getInstance().uid());
		task.args.put("price", String.valueOf(price));
		KXRequestManager.getInstance().addTask(task);
	}
	
	public void destroy()
	{
		if(mPay != null){
			// The SDK object is left in mPay, so a later pay() unregisters it a second time before
			// replacing it.
			mPay.unregisterPaymentsCallBack();
		}
	}

	@Override
	public void onPaymentsBegin() {
		MobclickAgent.onEvent(mCtx, "event_pay_anzhi_begin", CGGlobalVars.getInstance().UDID());
	}

	@Override
	public void onPaymentsEnd() {
		
	}

	@Override
	public void onPaymentsFail(int paramInt, String paramString1,
			String paramString2) {
		Toast toast = Toast.makeText(mCtx, mCtx.getString(R.string.pay_fail),Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
        MobclickAgent.onEvent(mCtx, "event_pay_anzhi_begin", CGGlobalVars.getInstance().UDID());
	}

	@Override
	public void onPaymentsSuccess(int paramInt, String paramString,
			float paramFloat) {
		if(mPaySucc != null){
			// The float amount is cast to an int, which drops any fraction; for example, 6.0
			// becomes 6, the key PayManager's handlers use to look up coins.
			mPaySucc.onSucc((int) paramFloat);
		}
		String eventId = "event_pay_anzhi_succ";
		String label = String.format("",CGGlobalVars.getInstance().UDID(),(int) paramFloat);
		MobclickAgent.onEvent(mCtx, eventId, label);
		payLog((int) paramFloat);
	}
	
	 public void pay(float price,int coin) {
	    	if (mPay != null) {
	    		try {
	    			// The old SDK object is unregistered first, so that only the newly created one
	    			// calls back into this instance. If unregistering throws, the error is printed
	    			// and mPay is still replaced below.
	    			mPay.unregisterPaymentsCallBack();
	    			mPay = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	    	mPay = AnzhiPayments.getInstance(this.mCtx, "", "");
	    	mPay.registerPaymentsCallBack(this);
	    	// The description joins price and coin; for example, 6.0 and 1000 give "6.01000",
	    	// followed by a fixed suffix.
	    	mPay.pay(PAY_COIN_WHICH, price, ""+price+""+coin+"\ufffd\ufffd\ufffd\ufffd", orderKey());
	    }

	public void setContext(Context paramContext) {
		if (paramContext != null)
			mCtx = paramContext;		
	}

	public void setPaySuccHandler(PaySuccHandler succ) {
		mPaySucc = succ;
	}	
}
