/* Stand-in for the NetEase IM SDK's Observer: hears an event pushed by the IM. */
package com.netease.nimlib.sdk;

public interface Observer<T> {

    void onEvent(T event);
}
