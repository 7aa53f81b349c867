// Replaces the maker's SDK library (com.alvoria.sdk): small helpers.
package com.alvoria.sdk.utils;

public class Utils {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
