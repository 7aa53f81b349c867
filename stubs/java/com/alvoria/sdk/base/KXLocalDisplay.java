// Replaces the maker's SDK library (com.alvoria.sdk): screen size and dp scaling.
package com.alvoria.sdk.base;

import android.util.DisplayMetrics;

public class KXLocalDisplay {
	public static int SCREEN_WIDTH_DP;
	public static int SCREEN_HEIGHT_DP;
	private static float sDensity = 1f;

	public static void init(DisplayMetrics dm) {
		sDensity = dm.density;
		SCREEN_WIDTH_DP = (int) (dm.widthPixels / dm.density + 0.5f);
		SCREEN_HEIGHT_DP = (int) (dm.heightPixels / dm.density + 0.5f);
	}

	public static int getScaledWidthPixelsByDP(int dp) {
		return (int) (dp * sDensity + 0.5f);
	}

	/** dp of a 320 dp wide design, scaled to the screen width, in pixels. */
	public static int getScaledWidthPixelsByDesignDP(int dp) {
		return (int) (dp * SCREEN_WIDTH_DP / 320f * sDensity + 0.5f);
	}
}
