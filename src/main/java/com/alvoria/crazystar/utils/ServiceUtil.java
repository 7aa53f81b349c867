/*
 * Tells whether a service with the given fully qualified class name is running, using an exact
 * match against the system's list of running services.
 */
package com.alvoria.crazystar.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtil {

	public static boolean isServiceRunning(Context ctx, String className) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className))
				return true;
		}
		return false;
	}
}
