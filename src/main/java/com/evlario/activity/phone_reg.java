/*
 * Runs phone registration as a chain of posts. Each answer arrives on the handler and starts the
 * next step: an optional code check, then registration, then login, then saving the login to the
 * shared preferences and opening HomeActivity. verifiedPhone marks a number whose code has been
 * accepted, so pressing register again after a later failure skips the check. Only one post runs
 * at a time, because clicks other than back are ignored while the last SubmitDoPost thread is
 * alive. The progress dialog stays up through the chain and is dismissed at the first failure or
 * when the login answer arrives.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bean.regbean;
import com.google.gson.Gson;
import com.telsanix.RequestBean.Login2Request;
import com.telsanix.RequestBean.RegistBean;
import com.telsanix.ResponseBean.Login2Message;
import com.telsanix.ResponseBean.Login2Response;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;

/**
 * 手机注册: phone number, SMS code (Registration/strInfo type 0 sends it, type 1 checks it),
 * name and password; then RegisteredUsers/user, log in and go to HomeActivity.
 * With the extra "phone" (phone_reg2 has already checked the code) only name and password
 * are asked.
 */
public class phone_reg extends Activity implements View.OnClickListener {

	private static final int SEND_CODE = 0x41;
	private static final int CHECK_CODE = 0x42;
	private static final int REGIST = 0x43;
	private static final int LOGIN = 0x44;

	private static final String BASE = "http://service.example:8080/AndroidService.svc";

	private EditText etPhone, etCode, etName, etPassword;
	private Button btnCode;
	private ProgressDialog dialog;
	private SubmitDoPost post;

	// set once the code for this number has been checked
	private String verifiedPhone;
	/**
	 * The code that passed the check and is sent with registration; it stays null when the number
	 * came from the "phone" extra.
	 */
	private String captcha;
	// the number and code sent with the last code check
	private String checkPhone, checkCode;
	private Login2Request loginRequest = new Login2Request();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_CODE:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage m = (ResponseMessage) msg.obj;
					// A non-ok answer shows the server's reason, chosen by text().
					Toast.makeText(phone_reg.this,
							m.status.equalsIgnoreCase("ok") ? "验证码已发送" : text(m),
							Toast.LENGTH_SHORT).show();
				} else if (msg.obj instanceof String) {
					Toast.makeText(phone_reg.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			case CHECK_CODE:
				if (msg.obj instanceof ResponseMessage
						&& ((ResponseMessage) msg.obj).status.equalsIgnoreCase("ok")) {
					// Marks the number as checked, so a later register press with the same number
					// skips the code step.
					verifiedPhone = checkPhone;
					captcha = checkCode;
					register();
				} else {
					dialog.dismiss();
					showFailure(msg.obj, "验证码错误");
				}
				break;
			case REGIST:
				if (msg.obj instanceof ResponseMessage
						&& ((ResponseMessage) msg.obj).status.equalsIgnoreCase("ok")) {
					login();
				} else {
					dialog.dismiss();
					showFailure(msg.obj, "注册失败");
				}
				break;
			case LOGIN:
				// Login is the last step, so the dialog closes whatever the answer is.
				dialog.dismiss();
				if (msg.obj instanceof Login2Response) {
					Login2Response response = (Login2Response) msg.obj;
					if (response.status.equalsIgnoreCase("ok") && response.result != null
							&& response.result.size() > 0) {
						saveUser(response.result.get(0));
						startActivity(new Intent(phone_reg.this, HomeActivity.class));
						finish();
					} else {
						// The account was created; only the login failed, so the screen stays open
						// and shows the server's message.
						DialogUtil.showDialog("注册成功，登录失败：" + response.message, phone_reg.this);
					}
				} else if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj, phone_reg.this);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_reg);
		TitlebarUtil.initTitlebarTv(this, "返回", "手机注册", null);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在注册,请稍等···");
		etPhone = (EditText) findViewById(R.id.edittext_username);
		etCode = (EditText) findViewById(R.id.yzm);
		btnCode = (Button) findViewById(R.id.count);
		etName = (EditText) findViewById(R.id.edittext_regist_name);
		etPassword = (EditText) findViewById(R.id.edittext_password);
		Button btnRegist = (Button) findViewById(R.id.btn_regist);
		btnCode.setOnClickListener(this);
		btnRegist.setOnClickListener(this);

		String phone = getIntent().getStringExtra("phone");
		if (phone != null && phone.length() > 0) {
			// phone_reg2 has checked the code for this number
			verifiedPhone = phone;
			etPhone.setText(phone);
			etPhone.setEnabled(false);
			etCode.setVisibility(View.GONE);
			btnCode.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Back always works. Any other click is dropped while a post thread is alive, so a double
		// tap cannot start two chains.
		if (v.getId() != R.id.tvtitle_tv_lefttop && post != null && post.isAlive()) {
			// a request is still under way
			return;
		}
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.count: {
			String phone = etPhone.getText().toString().trim();
			if (!StringUtil.isNumber(phone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			regbean rb = new regbean();
			rb.Phone = phone;
			rb.Type = "0";
			send(new Gson().toJson(rb), BASE + "/Registration/strInfo", SEND_CODE, 0);
			break;
		}
		case R.id.btn_regist: {
			String phone = etPhone.getText().toString().trim();
			if (!StringUtil.isNumber(phone)) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			} else if (etPassword.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else if (phone.equals(verifiedPhone)) {
				dialog.show();
				register();
			} else if (etCode.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				regbean rb = new regbean();
				rb.Phone = phone;
				rb.Captcha = etCode.getText().toString().trim();
				rb.Type = "1";
				checkPhone = phone;
				checkCode = rb.Captcha;
				dialog.show();
				send(new Gson().toJson(rb), BASE + "/Registration/strInfo", CHECK_CODE, 0);
			}
			break;
		}
		}
	}

	private void register() {
		RegistBean bean = new RegistBean();
		bean.phone = verifiedPhone;
		bean.name = etName.getText().toString().trim();
		bean.password = etPassword.getText().toString();
		bean.captcha = captcha;
		send(new Gson().toJson(bean), BASE + "/RegisteredUsers/user", REGIST, 0);
	}

	private void login() {
		loginRequest.account = verifiedPhone;
		loginRequest.password = etPassword.getText().toString();
		// Logs in with the number just registered and the typed password; this is the only post
		// sent with type 7.
		send(new Gson().toJson(loginRequest), BASE + "/LoginInfo/strLoginInfo", LOGIN, 7);
	}

	private void send(String json, String url, int what, int type) {
		// Kept in post so onClick can see whether a request is still running.
		post = new SubmitDoPost(json, url, handler, this, what, type);
		post.start();
	}

	/**
	 * Uses the message first, then the result, then a fixed text. For example, an empty message
	 * and result "x" gives "x", and both null gives 操作失败.
	 */
	private String text(ResponseMessage m) {
		if (m.message != null && m.message.length() > 0) {
			return m.message;
		}
		return m.result == null ? "操作失败" : m.result;
	}

	private void showFailure(Object obj, String title) {
		String reason = obj instanceof ResponseMessage ? text((ResponseMessage) obj)
				: String.valueOf(obj);
		DialogUtil.showDialog(title + "：" + reason, this);
	}

	// the same keys that RegistPhoneActivity and UserLoginActivity write
	private void saveUser(Login2Message m) {
		SharedPreferences preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// userID arrives as a string and is stored as a long; a non-numeric value makes parseLong
		// throw.
		editor.putLong("UserId", Long.parseLong(m.userID));
		editor.putString("user", loginRequest.account);
		editor.putString("password", loginRequest.password);
		editor.putString("UserName", m.nickName);
		editor.putString("UserRealName", m.first);
		editor.putString("userInfo", new Gson().toJson(m));
		// A non-numeric loginTimeID is stored as 0.
		editor.putInt("userLoginTimeId",
				StringUtil.isNumber(m.loginTimeID) ? Integer.parseInt(m.loginTimeID) : 0);
		editor.putBoolean("login", true);
		// commit writes synchronously, so the values are on disk before HomeActivity starts.
		editor.commit();
	}
}
