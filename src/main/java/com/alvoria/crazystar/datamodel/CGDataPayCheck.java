/*
 * Payment category that serves three data ids from one class. The pay check is a GET whose reply
 * is kept, and the two logs are POSTs whose replies are not stored here. Caller data goes in
 * through the task args.
 */
package com.alvoria.crazystar.datamodel;

import com.alvoria.crazystar.common.DataIdType;
import com.alvoria.sdk.net.HttpMethod;
import com.alvoria.sdk.net.KXDataRequest;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.utils.KXJson;

import java.util.ArrayList;

public class CGDataPayCheck extends CGBaseData {

	@Override
	public boolean isAutoCache() {
		return true;
	}

	public Class<ArrayList> getDataObjectClassForDataId(long dataId) {
		return ArrayList.class;
	}

	public boolean processJson(KXJson json, KXDataTask task) {
		super.processJson(json, task);

		// Only the pay check reply is kept, as a list of string lists that replaces the previous
		// contents in place.
		if (task.dataId == DataIdType.PayCheck.getValue()) {
			ArrayList<ArrayList<String>> checkResult = (ArrayList<ArrayList<String>>) getKXJsonObjectForDataId(task.dataId).json;
			checkResult.clear();
			checkResult.addAll((ArrayList<ArrayList<String>>)json.json);
		}

		return true;
	}

	@Override
	public KXDataRequest getDataRequestForTask(KXDataTask task) {
		KXDataRequest request = super.getDataRequestForTask(task);

		if (task.dataId == DataIdType.PayCheck.getValue()) {
			request.httpMethod = HttpMethod.Get;
			request.url = "/iap/paycheck/";
		} else if (task.dataId == DataIdType.PayLog.getValue()) {
			request.httpMethod = HttpMethod.Post;
			request.url = "/iap/paylog/";
		} else if (task.dataId == DataIdType.PayChannelLog.getValue()) {
			request.httpMethod = HttpMethod.Post;
			request.url = "/iap/channellog/";
		}

		// For any other data id, the method and url stay as the base request set them, and the
		// task args are still added.
		request.requestParams.putAll(task.args);
		return request;
	}

}
