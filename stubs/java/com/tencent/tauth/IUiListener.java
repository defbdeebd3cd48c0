// Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect): receives the answer of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
