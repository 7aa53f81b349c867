// Replaces the maker's SDK library (com.alvoria.sdk): observer of the tasks of one data category.
package com.alvoria.sdk.net;

public interface KXRequestObserver {
	void requestDataModifyForTask(KXDataTask task);

	void requestFailedForTask(KXDataTask task, Throwable throwable);

	void requestSuccessForTask(KXDataTask task);

	void taskAddedToRequestManager(KXDataTask task);
}
