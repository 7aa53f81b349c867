// Replaces the maker's SDK library (com.alvoria.sdk): typed reads over a json-simple map or list.
package com.alvoria.sdk.utils;

import java.util.Map;

public class KXJson {
	public Object json;

	public KXJson(Object json) {
		this.json = json;
	}

	private Object get(String key) {
		return json instanceof Map ? ((Map) json).get(key) : null;
	}

	public boolean containsKey(String key) {
		return json instanceof Map && ((Map) json).containsKey(key);
	}

	/** null when absent. */
	public String getStringForKey(String key) {
		Object value = get(key);
		return value == null ? null : String.valueOf(value);
	}

	/** A number or a numeric string; 0 otherwise. */
	public int getIntForKey(String key) {
		Object value = get(key);
		if (value instanceof Number)
			return ((Number) value).intValue();
		try {
			return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Boolean true, or "1" / "true". */
	public boolean getBoolForKey(String key) {
		Object value = get(key);
		if (value instanceof Boolean)
			return (Boolean) value;
		String s = value == null ? "" : String.valueOf(value);
		return s.equals("1") || s.equalsIgnoreCase("true");
	}

	public KXJson getJsonForKey(String key) {
		return new KXJson(get(key));
	}
}
