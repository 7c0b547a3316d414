/*
 * Holds one string fixed at construction and exposes it to WebView JavaScript through the
 * annotated getDetails method.
 */
package com.alvenix.rainbow.util;

import android.webkit.JavascriptInterface;

public class JsDetailsBridge {
	private String details;

	public JsDetailsBridge(String details) {
		this.details = details;
	}

	@JavascriptInterface
	public String getDetails() {
		return this.details;
	}

}
