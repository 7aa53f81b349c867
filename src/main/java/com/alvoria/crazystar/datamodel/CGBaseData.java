/*
 * Base class for the app's data categories; it adds the current user id to each outgoing request.
 */
package com.alvoria.crazystar.datamodel;

import android.text.TextUtils;

import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.sdk.net.KXBaseData;
import com.alvoria.sdk.net.KXDataRequest;
import com.alvoria.sdk.net.KXDataTask;

public abstract class CGBaseData extends KXBaseData {
	
	public KXDataRequest getDataRequestForTask(KXDataTask task) {
		KXDataRequest request = super.getDataRequestForTask(task);

		String currentUid = getUserId();
		// An empty id and "0" are both skipped, so a request made while the uid is "0" carries no
		// uid parameter.
		if (!TextUtils.isEmpty(currentUid) && !currentUid.equals("0")) {
			request.requestParams.put("uid", currentUid);
		}

		return request;
	}
	
	public String getUserId() {
		return CGGlobalVars.getInstance().uid();
	}
}
