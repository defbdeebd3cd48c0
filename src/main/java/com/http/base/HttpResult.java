/*
 * Carries one HTTP reply: a status code (-1 unless the constructor sets it), body text, message
 * and url.
 */
package com.http.base;

import java.io.Serializable;

public class HttpResult implements Serializable {
    private static final long serialVersionUID = 3289545910542470664L;
    public int resCode = -1;
    public String result;
    public String msg;
    public String url;

    public HttpResult(int code) {
        resCode = code;
    }
}
