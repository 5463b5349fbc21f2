/*
 * The constructor attaches the watcher, so the limit and counter work once the object is built,
 * with no further calls; the two shorter constructors pass a null counter or the default limit on.
 */
package com.org.microforex.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps an EditText within a number of characters: typing past it is cut off. With a counter
 * TextView, the counter shows how many characters are left.
 */
public class EditTextChangeUtils {

    /** The limit when the caller names none. */
    private static final int DEFAULT_MAX_LENGTH = 500;

    private EditText editText;
    private TextView counter;
    private int maxLength;

    public EditTextChangeUtils(Context context, EditText editText, int maxLength) {
        this(context, editText, null, maxLength);
    }

    public EditTextChangeUtils(Context context, EditText editText, TextView counter) {
        this(context, editText, counter, DEFAULT_MAX_LENGTH);
    }

    public EditTextChangeUtils(Context context, EditText editText, TextView counter, int maxLength) {
        this.editText = editText;
        this.counter = counter;
        this.maxLength = maxLength;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting here runs the watcher again; that pass finds the text at the limit and
                // changes nothing, so it stops. Example: limit 500, pasting to 503 characters
                // deletes characters 500 to 502.
                if (s.length() > EditTextChangeUtils.this.maxLength) {
                    s.delete(EditTextChangeUtils.this.maxLength, s.length());
                }
                showRemain();
            }
        });
        // The watcher runs only after a change, so the counter is set once here, counting any text
        // already in the field.
        showRemain();
    }

    private void showRemain() {
        if (counter != null) {
            counter.setText(String.valueOf(maxLength - editText.length()));
        }
    }
}
