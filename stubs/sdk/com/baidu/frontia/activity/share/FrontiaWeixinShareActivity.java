/*
 * Stand-in for the Baidu Frontia SDK class FrontiaWeixinShareActivity: the screen WeChat returns
 * to after a share. With no WeChat here there is no answer to handle: handleIntent says so and the
 * screen closes.
 */
package com.baidu.frontia.activity.share;

import android.app.Activity;
import android.os.Bundle;

public class FrontiaWeixinShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
		finish();
	}

	/** Returns whether the Intent carried a WeChat answer that was handled. */
	protected boolean handleIntent() {
		return false;
	}
}
