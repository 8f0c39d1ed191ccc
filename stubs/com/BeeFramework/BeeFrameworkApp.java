// Small replacement for BeeFramework's BeeFrameworkApp, written from its callers: the Application
// instance and a notice shown in test environments.
package com.BeeFramework;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.BeeFramework.model.BeeQuery;

public class BeeFrameworkApp extends Application {
	private static BeeFrameworkApp instance;

	public BeeFrameworkApp() {
		instance = this;
	}

	public static BeeFrameworkApp getInstance() {
		return instance;
	}

	public void showBug(Context context) {
		Toast.makeText(context, "debug environment " + BeeQuery.environment(), Toast.LENGTH_LONG).show();
	}
}
