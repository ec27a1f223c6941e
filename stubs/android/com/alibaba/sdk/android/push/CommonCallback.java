/* Plain stand-in for the Alibaba push service, which is not rebuilt here: it registers nothing remote, answers registration and alias calls as succeeded, and delivers nothing by itself. */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
