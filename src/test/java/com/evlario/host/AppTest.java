package com.evlario.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import android.widget.EditText;

import com.db.DB;
import com.evlario.activity.HomeActivity;
import com.evlario.activity.R;
import com.evlario.activity.UserLoginActivity;
import com.google.gson.Gson;
import com.telsanix.RequestBean.RegistBean;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import standin.StandInServer;

/**
 * What the job tests share: the server stand-in running, a wait for the app's threads and the
 * main looper, and a call of the stand-in's endpoints as another device would make them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static final AtomicLong PHONES = new AtomicLong(13900000000L + (System.nanoTime() / 1000) % 10000000L);

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		// a device keeps one process, and so one database helper, for its one application;
		// Robolectric gives each test a new application and a new database folder
		ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
		DB.dbInstance = null;
	}

	/** Runs the main looper until the condition holds (the app's HTTP threads reply meanwhile). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until no request thread of the app is left, and its replies are handled. */
	public static void waitForReplies() throws Exception {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof CommonThread));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Steps of a test that may throw. */
	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps while the stand-in lacks that endpoint, as a server that can't answer it (404). */
	public static void withoutEndpoint(String name, Steps steps) throws Exception {
		Map<String, StandInServer.Endpoint> endpoints = ReflectionHelpers.getStaticField(StandInServer.class, "ENDPOINTS");
		StandInServer.Endpoint endpoint = endpoints.remove(name);
		try {
			steps.run();
		} finally {
			endpoints.put(name, endpoint);
		}
	}

	/** A fresh mobile number for a user of one test. */
	public static String newPhone() {
		return String.valueOf(PHONES.incrementAndGet());
	}

	/** A call of the stand-in as another device makes it: a GET, or a POST of the bean as JSON. */
	public static String call(String path, Object body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://service.example:8080/AndroidService.svc/" + path)
				.openConnection();
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			OutputStream out = connection.getOutputStream();
			out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Registers a user through the stand-in's own endpoint; returns the new user's id. */
	public static long registerUser(String phone, String name, String password) throws Exception {
		RegistBean bean = new RegistBean();
		bean.phone = phone;
		bean.name = name;
		bean.password = password;
		return new Gson().fromJson(call("RegisteredUsers/user", bean), ResponseMessage.class).userID;
	}

	/** Logs in through the app's login screen, as a user does, and waits until it is done. */
	public static void logIn(String phone, String password) throws Exception {
		final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(phone);
		((EditText) login.findViewById(R.id.edittext_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		waitFor(() -> login.isFinishing());
	}

	/** Home, as the app opens it after a login, with its tabs. */
	public static HomeActivity home() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** The activity of one of Home's tabs ("好友", "找组织", "我的组织", "我"), shown. */
	public static Activity tab(HomeActivity home, String tag) {
		home.getTabHost().setCurrentTabByTag(tag);
		shadowOf(Looper.getMainLooper()).idle();
		return home.getLocalActivityManager().getActivity(tag);
	}

	public static SharedPreferences userConfig() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
	}

	/** The activity that the given one started last, built and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to be started, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The text of the latest toast, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the latest dialog, or null. */
	public static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null) {
			return null;
		}
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		return message == null ? null : message.getText().toString();
	}
}
