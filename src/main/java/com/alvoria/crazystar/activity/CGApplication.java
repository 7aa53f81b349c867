/*
 * Sets up the app's shared services when the process starts and keeps a static handle to the one
 * Application object. payCheck asks the server, through the request manager, for paid orders that
 * have not been credited yet. requestSuccessForTask then credits each returned order's button
 * through PayManager. Other task results and failures are ignored. The ad flag is refreshed from
 * online config only when getOnlineYouMiConfig is called.
 */
package com.alvoria.crazystar.activity;

import android.app.Application;

import com.alvoria.crazystar.common.DataIdType;
import com.alvoria.crazystar.common.Initializer;
import com.alvoria.crazystar.pay.PayManager;
import com.alvoria.sdk.net.KXDataManager;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.net.KXRequestObserver;
import com.alvoria.sdk.utils.PreferenceUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ygsuiyi.AdManager;

import java.util.ArrayList;

public class CGApplication extends Application implements KXRequestObserver {

	private static final String WX_APP_ID = "wx0000000000000000";

	/**
	 * Set in onCreate and read by getOnlineYouMiConfig, so that method must only run after the
	 * application has been created.
	 */
	public static CGApplication INSTANCE;
	public static boolean showYouMiAD;
	public IWXAPI api;

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
		PreferenceUtils.init(this);
		Initializer.getInstance().init(this);
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
		api.registerApp(WX_APP_ID);
	}

	public void start() {
		Initializer.getInstance().start();
	}

	/**
	 * Asks the server for paid orders not credited yet; requestSuccessForTask credits them.
	 */
	public void payCheck() {
		KXRequestManager.getInstance().registerRequestObserver(this, "CGDataPayCheck");
		KXRequestManager.getInstance().addTask(
				KXDataTask.createTask("CGDataPayCheck", 0, DataIdType.PayCheck.getValue()));
	}

	public static void getOnlineYouMiConfig() {
		// The default passed is "1", so the flag becomes true when the online config has no value
		// for the key; any other value makes it false.
		showYouMiAD = "1".equals(AdManager.getInstance(INSTANCE).syncGetOnlineConfig("showYouMiAD", "1"));
	}

	@SuppressWarnings("unchecked")
	public void requestSuccessForTask(KXDataTask task) {
		// Results for any other data id are dropped here.
		if (task.dataId != DataIdType.PayCheck.getValue())
			return;
		// each paid order is [orderId, buttonIndex]
		ArrayList<ArrayList<String>> orders = (ArrayList<ArrayList<String>>) KXDataManager.getInstance()
				.getDataForCategory("CGDataPayCheck").getKXJsonObjectForDataId(task.dataId).json;
		// An empty list credits nothing; a button index that is not a number makes parseInt throw
		// NumberFormatException.
		for (ArrayList<String> order : orders)
			PayManager.getInstance(this).awardById(Integer.parseInt(order.get(1)));
	}

	public void requestDataModifyForTask(KXDataTask task) {
	}

	public void requestFailedForTask(KXDataTask task, Throwable error) {
	}

	public void taskAddedToRequestManager(KXDataTask task) {
	}
}
