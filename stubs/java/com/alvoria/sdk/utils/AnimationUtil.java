// Replaces the maker's SDK library (com.alvoria.sdk): activity changes with a transition.
package com.alvoria.sdk.utils;

import android.app.Activity;
import android.content.Intent;

public class AnimationUtil {
	public static void startActivity(Activity activity, Intent intent, int type) {
		activity.startActivity(intent);
		setTransition(activity, type);
	}

	/** Only sets the transition: callers call it from finish(). */
	public static void finishActivity(Activity activity, int type) {
		setTransition(activity, type);
	}

	private static void setTransition(Activity activity, int type) {
		if (type == 3)
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		else if (type == 4)
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
