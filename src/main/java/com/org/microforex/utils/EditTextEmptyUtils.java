/*
 * Makes a field editable and brings up the keyboard for it: focus is taken at once, while the
 * keyboard request waits on a timer.
 */
package com.org.microforex.utils;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class EditTextEmptyUtils {

    /**
     * Turns a field that takes no typing into a text field, focuses it and shows the keyboard
     * 100 ms later.
     */
    public static void EditTextGetPoint(final EditText content, boolean moveCursorToEnd) {
        content.setInputType(InputType.TYPE_CLASS_TEXT);
        if (moveCursorToEnd) {
            content.setSelection(content.length());
        }
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        content.requestFocus();
        // A new Timer for each call runs its one task on the timer's own thread; cancel ends that
        // thread after the single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(content, 0);
                timer.cancel();
            }
        }, 100);
    }
}
