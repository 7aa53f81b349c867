/*
 * Entry point for buying coins through whichever payment channel the build uses. A single shared
 * instance holds six price tiers and a table from each price to its coins. pay(index) chooses the
 * flow from the channel's index: 25 goes to PayMM, 1 goes to Pay360, and any other value opens a
 * web payment gateway in a WebView fragment. The Pay360 flow, and the AnZhi flow in payGoApk,
 * install a success handler that turns the paid price back into coins. Callers pass a tier index
 * from 0 to 5.
 */
package com.alvoria.crazystar.pay;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.common.CGEnvironment;
import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.common.Channel;
import com.alvoria.crazystar.fragment.PayFragment;
import com.alvoria.crazystar.fragment.WebViewFragement;
import com.alvoria.sdk.base.KXFragmentActivity;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.utils.KXJson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

public class PayManager 
{
	private PaySuccHandler mSuccHandler;
	/**
	 * Ordered list of tiers, so a list position is the tier index callers use.
	 */
	private ArrayList<Integer> mPrices;
	private HashMap<Integer, Integer> mCoinMap;
	private static PayManager mInstance;
	
	private Context mCtx;
	private PayManager(Context ctx)
	{
		mCtx = ctx;
		initPrice();
	}
	
	public synchronized static PayManager getInstance(android.content.Context ctx)
	{
		if(mInstance == null){
			mInstance = new PayManager(ctx);
		}
		mInstance.setContext(ctx);
		return mInstance;
	}
	
	/**
	 * Every price in mPrices needs an entry in mCoinMap, because callers unbox the looked-up
	 * value. For example, index 2 gives price 25, which gives 7800 coins.
	 */
	private void initPrice(){
		mCoinMap = new HashMap<Integer, Integer>();
		mCoinMap.put(6, 1000);
		mCoinMap.put(12, 2500);
		mCoinMap.put(25, 7800);
		mCoinMap.put(68, 22000);
		mCoinMap.put(128, 45000);		
		mCoinMap.put(258, 99000);
		
		mPrices = new ArrayList<Integer>();
		mPrices.add(6);
		mPrices.add(12);
		mPrices.add(25);
		mPrices.add(68);
		mPrices.add(128);
		mPrices.add(258);		
	}
	
	private void payCommon(int index){
		HashMap<String, String> args = new HashMap<String, String>();
		args.put("", String.valueOf(index));
		String uid = CGGlobalVars.getInstance().uid();
		// A missing uid, or the placeholder "0", makes the method reload the user from cache. If
		// that has no uid either, the purchase stops with a toast.
		if(uid == null || uid.equals("0"))
		{
			KXJson userJson = CGGlobalVars.getInstance().initUserWithCache();
			if(userJson != null && userJson.containsKey("uid"))
			{
				uid= userJson.getStringForKey("uid");
				args.put("uid", uid);
			}
			else{
				Toast toast = Toast.makeText(mCtx, R.string.buy_fail, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
                return;
			}
		}
		else
		{
			args.put("uid", uid);
		}
		
		// Public request args are added before the URL is built, so they go out in the gateway's
		// query string.
		KXRequestManager.getInstance().appendPublicArgs(args);
		RequestParams params = new RequestParams(args);
		String url = AsyncHttpClient.getUrlWithQueryString(CGEnvironment.API_PREFIX+"/iap/gateway/" , params);
		HashMap<String, Object> pushArgs = new HashMap<String, Object>();
        pushArgs.put("url", url);
        pushArgs.put("delegate", PayFragment.INSTANCE);
        // The gateway page is pushed only when the context is a KXFragmentActivity; with any other
        // context nothing is shown.
        if(mCtx instanceof KXFragmentActivity)
        	((KXFragmentActivity)mCtx).pushFragment(WebViewFragement.class, R.id.play_push_stack, pushArgs, true, 0);

	}
	
	private void payGoApk(int index){
		mSuccHandler = new PaySuccHandler() {
			@Override
			public void onSucc(int price) {
				// A price that is not in the table, such as one with a truncated fraction that
				// matches no tier, credits nothing.
				if(mCoinMap.containsKey(price)){
					int coin = mCoinMap.get(price);
					CGGlobalVars.getInstance().userConfig().operateCoin(coin);
				}			
			}
		};
		PayAnZhi.getInstance(mCtx).setPaySuccHandler(mSuccHandler);
		int price = mPrices.get(index);
		int coin = mCoinMap.get(price);
		PayAnZhi.getInstance(mCtx).pay(price, coin);
	}
	
	private void payMM(int index){
		// The price and coins are looked up before PayMM is called, so an index outside 0 to 5
		// throws here.
		int price = mPrices.get(index);
		int coin = mCoinMap.get(price);
		PayMM.getInstance(mCtx).pay(index,coin);
	}
	private void payQiHoo(int index){
		mSuccHandler = new PaySuccHandler() {
			
			@Override
			public void onSucc(int price) {
				if(mCoinMap.containsKey(price)){
					int coin = mCoinMap.get(price);
					CGGlobalVars.getInstance().userConfig().operateCoin(coin);
				}				
			}
		};
		Pay360.getInstance(mCtx).setPaySuccHandler(mSuccHandler);
		int price = mPrices.get(index);
		int coin = mCoinMap.get(price);
		Pay360.getInstance(mCtx).pay(price, coin);
	}
	
	/**
	 * Credits the tier's coins straight to the user config without any payment step; for example,
	 * index 0 gives 1000 coins.
	 */
	public void awardById(int index){
		int price = mPrices.get(index);
		int coin = mCoinMap.get(price);
		CGGlobalVars.getInstance().userConfig().operateCoin(coin);
	}
	
	public void pay(int index){
		Channel channel = Channel.getInstance();
		int chl = channel.getIndex(channel.channel());
		switch(chl)
		{
			case 25:
				payMM(index);
				break;
			case 1:
				payQiHoo(index);
				break;
			default:
				payCommon(index);
				break;
		}
	}
	public void setContext(Context ctx) {
		// Unlike the other pay classes, this replaces the context without any check, including
		// with null.
		mCtx = ctx;
		
	}
}
