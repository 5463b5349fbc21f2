/*
 * Callback receiving an untyped result object once loading finishes.
 */
package com.org.microforex.view;

public interface LoadFinishCallBack {
    void loadFinish(Object object);
}
