/*
 * Activity base that adds a userId field for subclasses to fill.
 */
package com.evlario.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
	protected long userId;

	public BaseActivity() {
		super();
	}
}
