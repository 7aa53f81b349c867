/*
 * Brings up the app's display, networking, data and image modules at startup, then fetches the
 * user's account from the server. init must run before start: it stores the context that
 * initDisplay and initEnv read, and initConfig assigns accountData, which getAccountFromServer
 * dereferences. The account reply is handled by requestSuccessForTask or requestFailedForTask.
 * Both hand control to the start screen's register call, and on success the account JSON is first
 * saved as the global user.
 */
package com.alvoria.crazystar.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alvoria.crazystar.activity.CGApplication;
import com.alvoria.crazystar.activity.CGStartActivity;
import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.sdk.image.ImageCache;
import com.alvoria.sdk.image.ImageDownLoaderManager;
import com.alvoria.sdk.image.ImageDownloader;
import com.alvoria.sdk.net.KXBaseData;
import com.alvoria.sdk.net.KXDataManager;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.utils.KXJson;

public class Initializer extends DataRequester {
	private KXBaseData accountData;

	private CGApplication mContext;

	/**
	 * Set to true only at the end of initConfig. It means the data and request managers are
	 * configured, not that the image modules are.
	 */
	public Boolean mEnvInited = false;

	private static Initializer INSTANCE;

	private void activate() {
		getAccountFromServer();
	}

	/**
	 * Creates the single shared instance lazily on the first call and returns that same object
	 * afterwards.
	 */
	public static Initializer getInstance() {

		if (null == INSTANCE)
			INSTANCE = new Initializer();

		return INSTANCE;
	}

	private void initConfig() {
		accountData = KXDataManager.getInstance().getDataForCategory(
				"CGDataAccount");
		KXRequestManager.getInstance().registerRequestObserver(this,
				accountData.getDataCategory());
		mEnvInited = true;
	}

	private void initDisplay() {
		DisplayMetrics dm = new DisplayMetrics();

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);

		KXLocalDisplay.init(dm);
	}

	private void initEnv() {
		CGEnvironment.init(CGConsts.ENV_HOST);
		KXDataManager.getInstance().initialize("com.alvoria.crazystar.datamodel");
		KXRequestManager.getInstance().initialize(CGEnvironment.API_PREFIX,
				mContext);
	}

	private void initModule() {
		ImageCache.getInstance().setContext(mContext);
		ImageDownLoaderManager.getInstance().setContext(mContext);
		ImageDownloader.getInstance().setContext(mContext);
	}

	/**
	 * Queues a request for the account category under the user-account data id. The reply is
	 * reported through the callbacks below, for which initConfig registered this object.
	 */
	public void getAccountFromServer() {
		KXDataTask task = KXDataTask.createTask(
				accountData.getDataCategory(), 0, DataIdType.UserAccount
						.getValue());
		KXRequestManager.getInstance().addTask(task);
	}

	public void init(CGApplication ctx) {
		mContext = ctx;
		initDisplay();
		// initEnv runs before initConfig so the data manager is initialized with the datamodel
		// package before the account category is looked up from it.
		initEnv();
		initConfig();
		initModule();
	}

	public Boolean isEnvCompleted() {
		return mEnvInited;
	}

	/**
	 * A failed account fetch does not stop startup. The global user is left as it was, and the
	 * start screen still registers.
	 */
	public void requestFailedForTask(KXDataTask task, Throwable error) {
		if (task.dataCategory.equals("CGDataAccount")) {
			CGStartActivity.INSTANCE.register();
		}
	}

	public void requestSuccessForTask(KXDataTask task) {
		if (task.dataCategory.equals("CGDataAccount")) {
			KXJson json = accountData.getKXJsonObjectForDataId(DataIdType.UserAccount.getValue());
			CGGlobalVars.getInstance().setUser(json);
			CGStartActivity.INSTANCE.register();

		}
	}

	public void start() {
		activate();
	}

	public interface IInitializer {

		void onActivateSucc();

		void onActivateFail();

	}

}
