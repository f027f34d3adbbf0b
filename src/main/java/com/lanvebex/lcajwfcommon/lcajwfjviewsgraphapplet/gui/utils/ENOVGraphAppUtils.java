/*
 * Two static helpers: findURL resolves a resource name against a base URL and returns it only if
 * it opens and, over HTTP, answers below 400; openCSS installs a one-entry style sheet list on an
 * SDM engine.
 */
package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui.utils;

import ilog.views.IlvDirection;
import ilog.views.sdm.IlvSDMEngine;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Helper functions for locating resources and applying style sheets
 * to an SDM engine.
 */
public class ENOVGraphAppUtils
implements IlvDirection {

	/**
	 * A null baseURL yields null, and any exception while resolving or opening also yields null.
	 */
	static public URL findURL(URL baseURL, Class cla, String resourceName) {
		try {
			URL url = null;
			if (baseURL != null) {
				// resolve "file:" names relative to the base URL
				if (null != resourceName && resourceName.startsWith("file:"))
					resourceName = resourceName.substring(5);
				url = new URL(baseURL, resourceName);
				// Opening and closing a stream checks that the resource is readable; a failure
				// throws and returns null.
				url.openStream().close();
				URLConnection urlconn = url.openConnection();
				if (urlconn instanceof HttpURLConnection) {
					int response = ((HttpURLConnection) urlconn)
							.getResponseCode();
					((HttpURLConnection) urlconn).disconnect();
					// An HTTP status of 400 or more, such as 404, rejects the URL.
					if (response >= 400) {
						return null;
					}
				}
			}
			return url;
		} catch (Exception ex) {
			return null;
		}
	}
	static public void openCSS(
			String css,
			IlvSDMEngine engine,
			Class cls,
			URL baseURL)
	throws Exception {
		if (null == engine) {
			return;
		}
		String styleSheet[] = new String[1];
		if (null != baseURL)
			styleSheet[0] = baseURL.toString() + css;
		else
			styleSheet[0] = css;
		if (null == styleSheet[0])
			return;
		System.out.println("Inside openCSS" + "\n");
		System.out.println(styleSheet[0]);
		engine.setStyleSheets(styleSheet);
	}
}
