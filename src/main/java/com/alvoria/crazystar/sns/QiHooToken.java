/*
 * Keeps the signed-in 360 user in memory for the process and opens the SDK sign-in screen when no
 * user is known. The result arrives later through a callback, so callers first get null and must
 * ask again.
 */
package com.alvoria.crazystar.sns;

import android.content.Context;
import android.content.Intent;

import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.qihoopay.sdk.protocols.IDispatcherCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in 360 user, kept in memory.
 */
public class QiHooToken {

	private static QiHooToken mInstance;
	private Context mCtx;
	private HashMap<String, String> mUser;

	public static synchronized QiHooToken getInstance(Context ctx) {
		if (mInstance == null)
			mInstance = new QiHooToken();
		// Each call swaps in the caller's context, and login uses the latest one.
		mInstance.mCtx = ctx;
		return mInstance;
	}

	/**
	 * Returns {token, uid, name}; without a user it starts the sign-in and returns null, and the
	 * user is there on the next call.
	 */
	public HashMap<String, String> userInfo() {
		if (mUser != null)
			return mUser;
		// Every call made while no user is stored opens the sign-in again, even if one is already
		// showing.
		login();
		return null;
	}

	private void login() {
		Intent intent = new Intent(mCtx, ContainerActivity.class);
		intent.putExtra("function_code", 1);
		Matrix.invokeActivity(mCtx, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				try {
					JSONObject json = new JSONObject(data);
					// A non-zero error code leaves the user unset, so the next call signs in
					// again.
					if (json.getInt("error_code") != 0)
						return;
					JSONObject user = json.getJSONObject("data");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("token", user.getString("access_token"));
					map.put("uid", user.getString("uid"));
					map.put("name", user.getString("name"));
					mUser = map;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
