/*
 * Runs the Weibo sign-in for one activity and stores the resulting token and expiry through
 * CGTokenInfo. Cancelling does nothing, and errors are only logged.
 */
package com.alvoria.crazystar.sns;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

public class SinaWeiBo {

	private static final String TAG = "SinaWeiBo";
	private static final String APP_KEY = "0000000000";
	private static final String REDIRECT_URL = "http://sns.sharegame.example/callback";

	private Activity mActivity;

	public SinaWeiBo(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Signs in to Weibo and keeps the token; the next share tap posts with it.
	 */
	public void authorize() {
		Weibo.getInstance(APP_KEY, REDIRECT_URL).authorize(mActivity, new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// expires_in is passed on as given; a missing key yields null from the Bundle.
				CGTokenInfo.getInstance().setToken(new Oauth2AccessToken(
						values.getString("access_token"), values.getString("expires_in")));
				Log.i(TAG, "authorized");
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Log.w(TAG, "authorize failed", e);
			}
		});
	}
}
