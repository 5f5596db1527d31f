package com.raldetra.mank;

import android.app.Activity;

/**
 * Base of the dashboards, which use the framework's action bar.
 */
public class MyBaseActivity extends Activity {
}
