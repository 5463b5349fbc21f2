package com.org.autolayout;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities: an AppCompatActivity whose screens size their list items with
 * AutoUtils.
 */
public class AutoLayoutActivity extends AppCompatActivity {
}
