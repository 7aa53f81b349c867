// Replaces the maker's SDK library (com.alvoria.sdk): a task for KXRequestManager.addTask.
package com.alvoria.sdk.net;

import java.util.HashMap;

public class KXDataTask {
	public String dataCategory;
	public int taskType;
	public long dataId;
	public HashMap<String, String> args = new HashMap<String, String>();

	public static KXDataTask createTask(String category, int taskType, long dataId) {
		KXDataTask task = new KXDataTask();
		task.dataCategory = category;
		task.taskType = taskType;
		task.dataId = dataId;
		return task;
	}
}
