package com.evlario.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts a tab's activity inside its TabActivity under Robolectric, whose activity thread can't
 * launch embedded activities: the activity is built by Robolectric with the tab's intent and the
 * TabActivity as its parent, and its window is handed to the TabHost, as on a device.
 */
@Implements(LocalActivityManager.class)
public class EmbeddedActivities {

	@RealObject
	private LocalActivityManager realManager;

	private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		Activity activity = getActivity(id);
		// as the framework's manager does: the same intent shows the started activity again, while
		// another intent, or one that clears the top, replaces it
		if (activity != null && (!activity.getIntent().filterEquals(intent)
				|| (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
			started.get(id).pause().stop().destroy();
			activity = null;
		}
		if (activity == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
			Activity parent = ReflectionHelpers.getField(realManager, "mParent");
			Shadows.shadowOf(controller.get()).setParent(parent);
			controller.create().start().postCreate(null).resume();
			activity = controller.get();
			started.put(id, controller);
		}
		return activity.getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		return started.containsKey(id) ? started.get(id).get() : null;
	}
}
