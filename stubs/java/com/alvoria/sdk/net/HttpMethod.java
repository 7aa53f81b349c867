// Replaces the maker's SDK library (com.alvoria.sdk): HTTP method of a KXDataRequest.
package com.alvoria.sdk.net;

public enum HttpMethod {
	Get, Post
}
