/* Stand-in for the Tencent QQ SDK (sign-in and share service), which cannot be had here. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
