/*
 * Stores the Weibo access token and its expiry time in preferences and rebuilds a token from them
 * on demand, handing out only one that is still valid.
 */
package com.alvoria.crazystar.sns;

import com.alvoria.sdk.utils.PreferenceUtils;
import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * The Weibo token, kept in the preferences.
 */
public class CGTokenInfo {

	private static final String KEY_TOKEN = "sina_token";
	private static final String KEY_EXPIRES = "sina_expires";
	private static CGTokenInfo mInstance;

	public static synchronized CGTokenInfo getInstance() {
		if (mInstance == null)
			mInstance = new CGTokenInfo();
		return mInstance;
	}

	/**
	 * Returns null when no token is stored or it has expired.
	 */
	public Oauth2AccessToken getToken() {
		String token = PreferenceUtils.getPreferences().getString(KEY_TOKEN, "");
		if (token.length() == 0)
			return null;
		// The expiry given here is replaced on the next line by the stored time. When nothing is
		// stored, that time is 0, and isSessionValid decides on it.
		Oauth2AccessToken accessToken = new Oauth2AccessToken(token, "0");
		accessToken.setExpiresTime(PreferenceUtils.getPreferences().getLong(KEY_EXPIRES, 0));
		return accessToken.isSessionValid() ? accessToken : null;
	}

	public void setToken(Oauth2AccessToken token) {
		PreferenceUtils.getEditor().putString(KEY_TOKEN, token.getToken())
				.putLong(KEY_EXPIRES, token.getExpiresTime()).commit();
	}
}
