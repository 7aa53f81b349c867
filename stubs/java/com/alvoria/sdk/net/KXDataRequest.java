// Replaces the maker's SDK library (com.alvoria.sdk): one HTTP request built by a KXBaseData.
package com.alvoria.sdk.net;

import java.util.HashMap;

public class KXDataRequest {
	public String url = "";
	public HttpMethod httpMethod = HttpMethod.Get;
	public HashMap<String, String> requestParams = new HashMap<String, String>();
}
