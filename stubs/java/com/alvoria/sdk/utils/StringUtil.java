// Replaces the maker's SDK library (com.alvoria.sdk): string helpers.
package com.alvoria.sdk.utils;

public class StringUtil {
	/** One string per char. */
	public static String[] String2StringArr(String s) {
		String[] arr = new String[s.length()];
		for (int i = 0; i < arr.length; i++)
			arr[i] = String.valueOf(s.charAt(i));
		return arr;
	}
}
