/*
 * Serializable holder for an HTTP reply: result code (-1 until set), message, body text and URL.
 */
package com.evvavo.china.http.helper;

import java.io.Serializable;

public class HttpResult implements Serializable {

	private static final long serialVersionUID = 3289545910542470664L;
	public int resCode = -1;

	public String msg;

	public String result;
	
	public String url;

	public HttpResult(int code) {
		resCode = code;
	}
	
}
