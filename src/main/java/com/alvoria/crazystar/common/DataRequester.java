/*
 * Request observer whose four task callbacks all have empty bodies, so added, modified, successful
 * and failed tasks cause no effect here.
 */
package com.alvoria.crazystar.common;

import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestObserver;

public class DataRequester implements KXRequestObserver{

	@Override
	public void requestDataModifyForTask(KXDataTask task) {	
		
	}

	@Override
	public void requestFailedForTask(KXDataTask task, Throwable throwable) {

	}

	@Override
	public void requestSuccessForTask(KXDataTask task) {	
		
	}

	@Override
	public void taskAddedToRequestManager(KXDataTask task) {
		
	}

}
