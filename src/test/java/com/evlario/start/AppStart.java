package com.evlario.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evlario.activity.WelcomeActivity;
import com.evlario.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start (not a test; it asserts nothing): boots the app under Robolectric, the manifest's
 * application and its launcher activity, with the server stand-in running, and writes what the
 * screen shows to target/start/ (a PNG and the visible texts). Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (screen.isFinishing() && next != null) {
			// the launcher went on by itself (a saved login): show where it went
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Screen.save(screen, "screen");
		System.out.println("Screen " + screen.getClass().getSimpleName() + " shows: " + Screen.texts(screen));
		System.out.println("Written: target/start/screen.png and target/start/screen.txt");
	}
}
