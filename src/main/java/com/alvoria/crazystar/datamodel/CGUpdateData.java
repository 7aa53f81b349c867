/*
 * Coin sync category with two data ids: upload sends the local coin total, and download fetches a
 * new coin value from the server. Each reply becomes a small map that is not auto-cached, and its
 * "upload" entry tells which direction ran.
 */
package com.alvoria.crazystar.datamodel;

import com.alvoria.crazystar.common.CGGlobalVars;
import com.alvoria.crazystar.common.DataIdType;
import com.alvoria.sdk.net.HttpMethod;
import com.alvoria.sdk.net.KXDataRequest;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.utils.KXJson;

import java.util.HashMap;

public class CGUpdateData extends CGBaseData {

	@Override
	public boolean isAutoCache() {
		return false;
	}

	public Class<HashMap> getDataObjectClassForDataId(long dataId) {
		return HashMap.class;
	}

	public boolean processJson(KXJson json, KXDataTask task) {
		super.processJson(json, task);
		HashMap<String, Object> result = (HashMap<String, Object>) getKXJsonObjectForDataId(task.dataId).json;
		// The map is cleared first, so a data id other than the two below leaves it empty.
		result.clear();

		if (task.dataId == DataIdType.Update_upload.getValue()) {
			result.put("upload", true);
		} else if (task.dataId == DataIdType.Update_download.getValue()) {
			// For example, a download reply with coin 120 yields {"coin": 120, "upload": false}.
			result.put("coin", json.getIntForKey("coin"));
			result.put("upload", false);
		}

		return true;
	}

	@Override
	public KXDataRequest getDataRequestForTask(KXDataTask task) {
		KXDataRequest request = super.getDataRequestForTask(task);

		request.httpMethod = HttpMethod.Get;
		if (task.dataId == DataIdType.Update_upload.getValue()) {
			request.url = "/user/updatecoin/";
			request.requestParams.put("coin", String.valueOf(CGGlobalVars
					.getInstance().userConfig().coin));
		} else if (task.dataId == DataIdType.Update_download.getValue()) {
			request.url = "/user/getnewcoin/";
		}
		request.requestParams.putAll(task.args);
		return request;
	}

}
