package com.evlario.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evlario.host.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The account jobs: log in, register, reset the password, the agreement, Home's badges, log out. */
public class AccountTest extends AppTest {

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
		waitFor(() -> login.isFinishing());
		assertTrue(userConfig().getBoolean("login", false));
		assertEquals(phone, userConfig().getString("user", ""));
		assertEquals("张三", userConfig().getString("UserRealName", ""));
		next(login, HomeActivity.class);
	}

	@Test
	public void wrongPasswordUnknownPhoneAndEmptyPasswordAreRefused() throws Exception {
		String phone = newPhone();
		registerUser(phone, "李四", "secret1");
		final UserLoginActivity wrong = typeLogin(phone, "nope");
		waitFor(() -> "密码错误".equals(dialogMessage()));
		assertFalse(wrong.isFinishing());

		typeLogin(newPhone(), "secret1");
		waitFor(() -> "该手机号尚未注册".equals(dialogMessage()));

		UserLoginActivity empty = typeLogin(phone, "");
		assertTrue(dialogMessage().startsWith("密码不能为空"));
		assertFalse(empty.isFinishing());
		assertFalse(userConfig().getBoolean("login", false));
	}
}
