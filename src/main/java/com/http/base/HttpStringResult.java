/*
 * Carries a reply's code, body string and message; resCode starts at -1, and only the body and
 * message have setters.
 */
package com.http.base;

import java.io.Serializable;

public class HttpStringResult implements Serializable {
    private static final long serialVersionUID = -3499016800119861019L;
    public int resCode = -1;
    public String result;
    public String msg;

    public void setErrorMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
