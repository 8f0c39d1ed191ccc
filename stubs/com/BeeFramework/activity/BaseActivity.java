// Small replacement for BeeFramework's BaseActivity, written from its callers: they use only the Activity API.
package com.BeeFramework.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
