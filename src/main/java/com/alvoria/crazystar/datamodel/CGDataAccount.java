/*
 * Account category: it posts the local coin total and answer count to the account endpoint and
 * keeps the returned "account" object as its cached map.
 */
package com.alvoria.crazystar.datamodel;

import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.sdk.net.HttpMethod;
import com.alvoria.sdk.net.KXDataRequest;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.utils.KXJson;

import java.util.HashMap;

public class CGDataAccount extends CGBaseData {

	public boolean isAutoCache() {
		return true;
	}

	public Class<HashMap> getDataObjectClassForDataId(long dataId) {
		return HashMap.class;
	}

	public boolean processJson(KXJson json, KXDataTask task) {
		super.processJson(json, task);

		// The stored map is emptied and refilled in place, so keys missing from a new reply do not
		// linger from an earlier one.
		HashMap<String, Object> accountMap = (HashMap<String, Object>) getKXJsonObjectForDataId(task.dataId).json;
		accountMap.clear();
		accountMap.putAll((HashMap<String, Object>) json.getJsonForKey("account").json);
		
		return true;
	}

	@Override
	public KXDataRequest getDataRequestForTask(KXDataTask task) {
		KXDataRequest request = super.getDataRequestForTask(task);

		request.httpMethod = HttpMethod.Post;
		request.url = "/user/account/";
		request.requestParams.put("coin", String.valueOf(CGGlobalVars.getInstance().userConfig().coin));
		request.requestParams.put("ac", String.valueOf(CGGlobalVars.getInstance().userConfig().ansCount()));
		// Task args are added last, so a key such as "coin" in the args overrides the value
		// computed above.
		request.requestParams.putAll(task.args);
		return request;
	}

}
