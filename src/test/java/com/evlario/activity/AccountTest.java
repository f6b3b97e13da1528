/*
 * Drives the account screens with Robolectric and checks the results in three places: the shared
 * user preferences read through userConfig, the dialogs and toasts the screens show, and the
 * server-side state that Accounts reports, such as sent codes and login status. Each test
 * registers its own phone number from newPhone, so its account starts unknown to the server. A
 * test builds each screen with buildActivity().setup(), clicks its views, and polls with waitFor
 * until the background work has answered. next(activity, cls) follows the screen that an activity
 * started.
 */
package com.evlario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evlario.host.AppTest;
import com.evlario.host.Screen;
import com.telsanix.ResponseBean.UserInfoResponse;
import com.telsanix.util.DBUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Accounts;

/** The account jobs: log in, register, reset the password, the agreement, Home's badges, log out. */
public class AccountTest extends AppTest {

	/**
	 * Builds a fresh login screen, fills in both fields and taps login without waiting. Callers
	 * poll with waitFor for the answer and use the returned screen to check whether it finished.
	 */
	private static UserLoginActivity typeLogin(String phone, String password) {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(phone);
		((EditText) login.findViewById(R.id.edittext_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		return login;
	}

	@Test
	public void logInSavesTheUserAndOpensHome() throws Exception {
		String phone = newPhone();
		registerUser(phone, "张三", "secret1");
		final UserLoginActivity login = typeLogin(phone, "secret1");
		// The asserts below read the preferences that a successful login writes, so they wait
		// until the screen has finished.
		waitFor(() -> login.isFinishing());
		assertTrue(userConfig().getBoolean("login", false));
		assertEquals(phone, userConfig().getString("user", ""));
		assertEquals("张三", userConfig().getString("UserRealName", ""));
		// Home must be the activity that the login screen started.
		next(login, HomeActivity.class);
		// a login screen left without logging in keeps the saved user
		Robolectric.buildActivity(UserLoginActivity.class).setup().destroy();
		assertEquals(phone, userConfig().getString("user", ""));
	}

	@Test
	public void wrongPasswordUnknownPhoneAndEmptyPasswordAreRefused() throws Exception {
		String phone = newPhone();
		registerUser(phone, "李四", "secret1");
		final UserLoginActivity wrong = typeLogin(phone, "nope");
		// A wrong password is answered by the server, so the dialog appears later; the screen
		// stays open.
		waitFor(() -> "密码错误".equals(dialogMessage()));
		assertFalse(wrong.isFinishing());

		// newPhone gives a number that was never registered, so the server answers with its
		// not-registered message.
		typeLogin(newPhone(), "secret1");
		waitFor(() -> "该手机号尚未注册".equals(dialogMessage()));

		UserLoginActivity empty = typeLogin(phone, "");
		// No waiting here: the empty password is refused as soon as login is tapped, before any
		// server answer.
		assertTrue(dialogMessage().startsWith("密码不能为空"));
		assertFalse(empty.isFinishing());
		// None of the three attempts may leave the login flag set.
		assertFalse(userConfig().getBoolean("login", false));
	}

	@Test
	public void laterRunsLogInByThemselvesAndSyncTheFriendList() throws Exception {
		String phone = newPhone();
		long me = registerUser(phone, "郑十", "secret1");
		long friend = registerUser(newPhone(), "冯十一", "secret1");
		FriendsTest.befriend(me, friend);
		// logIn saves the credentials; clearing isFirstEnter then makes WelcomeActivity take the
		// path of a returning user.
		logIn(phone, "secret1");
		userConfig().edit().putBoolean("isFirstEnter", false).commit();

		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The test needs both conditions: the start screen has finished, and the friend made on
		// the server is saved in the local database.
		waitFor(() -> welcome.isFinishing()
				&& DBUtils.isFriendExit(RuntimeEnvironment.getApplication(), friend));
		next(welcome, HomeActivity.class);

		// the password was changed on another phone: the start says so and goes on, logged out
		userConfig().edit().putString("password", "secret0").commit();
		final WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> again.isFinishing());
		assertEquals("密码错误", toast());
		// The default is true, so this passes only if the flag was actually written as false, not
		// merely left absent.
		assertFalse(userConfig().getBoolean("login", true));
		next(again, HomeActivity.class);
	}

	@Test
	public void registerWithAPhoneNumberThenLogsIn() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// Registration starts from the login screen's register button.
		login.findViewById(R.id.button_register).performClick();
		final RegistPhoneActivity regist = next(login, RegistPhoneActivity.class);
		String phone = newPhone();
		((EditText) regist.findViewById(R.id.phone_edittext)).setText(phone);
		((EditText) regist.findViewById(R.id.edittext_regist_name)).setText("赵六");
		// The title's right-hand button submits the phone number and name; no password is typed on
		// this screen.
		regist.findViewById(R.id.tvtitle_tv_righttop).performClick();
		waitFor(() -> regist.isFinishing());
		assertTrue(userConfig().getBoolean("login", false));
		assertEquals("赵六", userConfig().getString("UserRealName", ""));
		next(regist, HomeActivity.class);

		// the same number again is refused with the server's reason
		RegistPhoneActivity again = Robolectric.buildActivity(RegistPhoneActivity.class).setup().get();
		((EditText) again.findViewById(R.id.phone_edittext)).setText(phone);
		again.findViewById(R.id.tvtitle_tv_righttop).performClick();
		// The exact text, including its newline, joins the app's failure prefix with the reason
		// the server gave.
		waitFor(() -> ("注册失败！\n原因:该手机号已注册").equals(dialogMessage()));
	}

	@Test
	public void registerWithAnSmsCode() throws Exception {
		final String phone = newPhone();
		final phone_reg2 codeScreen = Robolectric.buildActivity(phone_reg2.class).setup().get();
		((EditText) codeScreen.findViewById(R.id.edittext_username)).setText(phone);
		// The count button asks the server to send a code to the typed number.
		codeScreen.findViewById(R.id.count).performClick();
		waitFor(() -> "验证码已发送".equals(toast()));

		// a wrong code is refused, the code the stand-in sent is taken
		((EditText) codeScreen.findViewById(R.id.yzm)).setText("wrong");
		codeScreen.findViewById(R.id.next).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		((EditText) codeScreen.findViewById(R.id.yzm)).setText(Accounts.codeSentTo(phone));
		codeScreen.findViewById(R.id.next).performClick();
		waitFor(() -> codeScreen.isFinishing());

		// Once the code is accepted, the screen hands over to the form that takes the name and
		// password.
		final phone_reg form = next(codeScreen, phone_reg.class);
		((EditText) form.findViewById(R.id.edittext_regist_name)).setText("孙七");
		((EditText) form.findViewById(R.id.edittext_password)).setText("abc123");
		form.findViewById(R.id.btn_regist).performClick();
		waitFor(() -> form.isFinishing());
		assertTrue(userConfig().getBoolean("login", false));
		next(form, HomeActivity.class);
		// Logging in with the password set in the form proves the server stored it.
		logIn(phone, "abc123");
	}

	@Test
	public void resetThePasswordWithACodeThenLogIn() throws Exception {
		final String phone = newPhone();
		registerUser(phone, "周八", "old123");
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(phone);
		login.findViewById(R.id.button_reset_password).performClick();
		// The reset screen is started only after the phone has been looked up, so the test waits
		// for a started activity before following it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		final ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
		// The phone option becomes checked once the reset screen has loaded the account's ways of
		// receiving a code.
		waitFor(() -> ((RadioButton) reset.findViewById(R.id.radio_get_captcha_phone)).isChecked());
		reset.findViewById(R.id.get_captcha_textview).performClick();
		// The tap shows a progress dialog; its closing marks the end of the code request.
		final Dialog sending = ShadowDialog.getLatestDialog();
		waitFor(() -> !sending.isShowing());
		assertNotNull(Accounts.codeSentTo(phone));

		((EditText) reset.findViewById(R.id.reset_password_new)).setText("new456");
		((EditText) reset.findViewById(R.id.reset_password_confirmation)).setText("new456");
		((EditText) reset.findViewById(R.id.captcha_edittext)).setText("000000".equals(Accounts.codeSentTo(phone)) ? "111111" : "000000");
		reset.findViewById(R.id.submit_button).performClick();
		waitFor(() -> "验证码错误".equals(toast()));

		((EditText) reset.findViewById(R.id.captcha_edittext)).setText(Accounts.codeSentTo(phone));
		reset.findViewById(R.id.submit_button).performClick();
		waitFor(() -> reset.isFinishing());
		next(reset, HomeActivity.class);
		// Logging in with "new456" proves the server took the new password.
		logIn(phone, "new456");

		// a phone that isn't registered gets no reset screen
		UserLoginActivity unknown = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) unknown.findViewById(R.id.edittext_username)).setText(newPhone());
		unknown.findViewById(R.id.button_reset_password).performClick();
		// An unknown number is refused with a toast, and no reset screen is opened.
		waitFor(() -> "您的手机还没有注册".equals(toast()));
	}

	@Test
	public void aForeignNumberGetsItsResetCodeByEmailNotBySms() throws Exception {
		// The "44" prefix gives the number a foreign country code.
		final String phone = "44" + newPhone();
		long id = registerUser(phone, "Tom", "old123");
		UserInfoResponse info = new UserInfoResponse();
		info.userId = id;
		info.email = "tom@example.invalid";
		// Gives the account an email address on the server, so the reset screen can offer it.
		call("ChangeUserInfo/ChangeUserInfo", info);
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edittext_username)).setText(phone);
		login.findViewById(R.id.button_reset_password).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		final ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
		final RadioButton email = (RadioButton) reset.findViewById(R.id.radio_get_captcha_email);
		// The email option's label shows the saved address once the account has loaded.
		waitFor(() -> email.getText().toString().equals("邮箱：tom@example.invalid"));
		reset.findViewById(R.id.get_captcha_textview).performClick();
		// A code sent by email is still recorded under the phone number.
		waitFor(() -> Accounts.codeSentTo(phone) != null);

		reset.findViewById(R.id.radio_get_captcha_phone).performClick();
		reset.findViewById(R.id.get_captcha_textview).performClick();
		// Switching to SMS is refused at once for a foreign number, so the toast is read without
		// waiting.
		assertEquals("国外手机账号只能使用邮箱方式找回密码", toast());
	}

	@Test
	public void readTheUserAgreement() {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		login.findViewById(R.id.textView_hasread).performClick();
		UserAgreementActivity agreement = next(login, UserAgreementActivity.class);
		// The agreement text comes from the string resource, so the check holds whatever that text
		// is.
		String content = agreement.getString(R.string.agreement_content);
		assertTrue(Screen.texts(agreement).contains(content));
	}

	@Test
	public void logOutFromTheSettingsTellsTheServer() throws Exception {
		String phone = newPhone();
		final long userId = registerUser(phone, "吴九", "pw9999");
		logIn(phone, "pw9999");
		// Precondition: the server sees the user as logged in before the logout.
		assertTrue(Accounts.isLoggedIn(userId));
		WoSettingActivity settings = Robolectric.buildActivity(WoSettingActivity.class).setup().get();
		settings.findViewById(R.id.setting_btn_quit).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// the app ends its process after the logout request: keep the test's JVM alive
		SecurityManager before = System.getSecurityManager();
		// checkExit turns the app's System.exit into a SecurityException carrying the status. The
		// empty checkPermission lets every other action through, including restoring the old
		// manager below.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission permission) {
			}
		});
		try {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the work queued on the main looper, where the logout request and the exit
			// happen.
			shadowOf(Looper.getMainLooper()).idle();
			// Reached only if no exit was attempted.
			fail("the app did not exit");
		} catch (SecurityException exit) {
			// The app must exit with status 0.
			assertEquals("exit 0", exit.getMessage());
			// the server has the logout before the process ends
			assertFalse(Accounts.isLoggedIn(userId));
		} finally {
			// Restores the previous manager so that later tests can exit and run normally.
			System.setSecurityManager(before);
		}
	}
}
