/*
 * Hides the soft keyboard with the decor view's window token, which is the same for every view in
 * the window.
 */
package com.org.microforex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class InputSoftUitls {

    /** Hides the soft keyboard of the activity's window. */
    public static void hideSoft(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
