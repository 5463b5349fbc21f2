package com.org.microforex.activity;

import com.org.autolayout.AutoLayoutActivity;

/**
 * Base of the app's ordinary screens. Each screen does its own statistics, status bar and
 * activity registration.
 */
public class BaseActivity extends AutoLayoutActivity {
}
