/*
 * An EditText subclass that adds no behaviour. Its three constructors only forward, so it inflates
 * from XML with or without a style attribute.
 */
package com.org.microforex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field; it behaves as a plain EditText.
 */
public class EditTextCustomer extends EditText {
    public EditTextCustomer(Context context) {
        super(context);
    }

    public EditTextCustomer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextCustomer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
