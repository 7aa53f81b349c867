/*
 * Drives one channel's in-app purchase SDK. The constructor reads an app id, a key and a list of
 * IAP point codes from the cached user JSON, under the current app name and its "mm" section, and
 * prepares a listener and the SDK's Purchase instance. init() must run before pay() to hand the
 * app info and listener to the SDK. If the user JSON lacks that section, the id, key and point
 * list stay null.
 */
package com.alvoria.crazystar.pay;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.sdk.utils.KXJson;

import java.util.ArrayList;

import mm.purchasesdk.Purchase;

public class PayMM {
	private Context mCtx;
	private static PayMM mInstance;
	private String mmid;
	private String mmKey;
	/**
	 * Static and public, so every holder shares the one Purchase object set by the latest
	 * constructor call.
	 */
	public static Purchase purchase;
	private ArrayList mIapPoints;
	private MMIapListener mIapListener;

	
	private PayMM(Context ctx){
		mCtx = ctx;
		KXJson user = CGGlobalVars.getInstance().getUser();
		if(user != null && user.containsKey("")){
			KXJson other = user.getJsonForKey("");
			String appName = CGGlobalVars.getInstance().AppName();
			if(other.containsKey(appName))
			{
				KXJson main = other.getJsonForKey(appName);
				KXJson conf = main.getJsonForKey("mm");
				mmid= conf.getStringForKey("");
				mmKey= conf.getStringForKey("akey");
				// The list is taken straight from the JSON, so its order decides which code each
				// price index maps to.
				mIapPoints = (ArrayList) conf.getJsonForKey("point").json;
				
			}
		}
		MMIapHandler mmHandler=new MMIapHandler(mCtx);
		mIapListener=new MMIapListener(mCtx,mmHandler);
		purchase = Purchase.getInstance();
	}
	
	public synchronized static PayMM getInstance(android.content.Context ctx)
	{
		if(mInstance == null){
			mInstance = new PayMM(ctx);
		}
		mInstance.setContext(ctx);
		return mInstance;
	}
	
	/**
	 * Returns the position of the first matching code, or -1 if there is none. mIapPoints must
	 * already be loaded, because size() is called on it.
	 */
	public int PayCodeIndex(String iapPointByCode) 
	{
	    int index = -1;
	    if(mIapPoints.size()>0){
	    	for (int i = 0; i < mIapPoints.size(); i++) {
		        if (String.valueOf(mIapPoints.get(i)).equals(iapPointByCode)) {
		        	index =  i;
		            break;
		        }
		    }
	    }
	    
	    return index;
	}

	
	public void init(){
		try{
			purchase.setAppInfo(mmid, mmKey);
		}catch(Exception e){
			e.printStackTrace();
		}
		
        try {
            purchase.init(mCtx,mIapListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}	

    public void pay(int price_index,int coin) {
    	// An index past the end of the code list does nothing at all, with no message to the user.
    	if(mIapPoints != null && mIapPoints.size() > price_index){
    		String code = String.valueOf(mIapPoints.get(price_index));
        	int chargeCode;
        	// Indices 0 to 2 send 1 and higher indices send 10; for example, index 3 sends 10.
        	if(price_index > 2)
        		chargeCode = 10;
        	else
        		chargeCode = 1;
        	try{
        		purchase.order(mCtx, code, chargeCode,mIapListener);
        	}catch(Exception e){
        		Toast toast = Toast.makeText(mCtx, mCtx.getString(R.string.mm_pay_fail),Toast.LENGTH_SHORT);
        		toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
                e.printStackTrace();
        	}
    	}
    }
	
	public void setContext(Context ctx) {
		// Only a different, non-null context replaces the current one.
		if (ctx != null && mCtx != ctx)
			mCtx = ctx;		
	}

	
	
}
