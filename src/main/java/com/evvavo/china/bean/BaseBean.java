package com.evvavo.china.bean;

import java.io.Serializable;

/**
 * The envelope of every backend reply: errCode 1 is success, reqMsg a message to show, data the
 * payload.
 */
public class BaseBean<T> implements Serializable {
    private int errCode;
    private String reqMsg;
    private T data;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getReqMsg() {
        return reqMsg;
    }

    public void setReqMsg(String reqMsg) {
        this.reqMsg = reqMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
