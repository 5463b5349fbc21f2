/* Stand-in for the NetEase IM SDK's AbortableFuture: the in-memory IM has already done the call
 * when it returns this; setCallback answers on the main looper, as the SDK does. */
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class AbortableFuture<T> {

    private final int code;
    private final T result;

    public AbortableFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public void setCallback(final RequestCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
