/* Stand-in for the JPush SDK class InstrumentedActivity: an Activity the push service watches. Here a plain Activity. */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
