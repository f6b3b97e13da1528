/*
 * Signs a user in with a phone-number account and password and stores the result in the UserConfig
 * preferences. The login button goes through validate, which fills the shared Login2Request, then
 * startLogin, which posts it as JSON on a SubmitDoPost thread. The reset-password button first
 * checks the number through a CommonThread. Both threads answer through mHandler on the UI thread,
 * which saves the returned user, keeps or drops the password and opens the next screen or shows an
 * error.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.Login2Request;
import com.telsanix.ResponseBean.Login2Message;
import com.telsanix.ResponseBean.Login2Response;
import com.telsanix.ResponseBean.ResponseDetailPerson;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.NetworkStateUtil;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;

import java.util.regex.Pattern;

public class UserLoginActivity extends Activity implements View.OnClickListener {
	/**
	 * LOGIN and GET_DETAIL are handed to the worker threads; LONGIN_OK and LONGIN_FAIL are posted
	 * by this class itself.
	 */
	protected static final int LOGIN = 2;
	private static final String TAG = "UserLoginActivity";
	private static final int LONGIN_OK = 3;
	private static final int LONGIN_FAIL = 4;
	private static final int EXCEPTION = 5;
	private static final int GET_DETAIL = 6;
	private EditText editText_username, editText_password;
	private CheckBox checkBox_hasread;
	private TextView textView_hasread;

	private Button button_login, button_reset_psw, button_register;
	private SharedPreferences mPreference;
	protected long userId;

	private CommonThread PhoneExitThead;

	private String phoneNumber;
	private String phoneIMEI;

	/**
	 * Whether the password is kept in preferences; read from remember_psw in initview, default
	 * true.
	 */
	private boolean record = true;
	private String usernameNum;
	/**
	 * Taken from the launching Intent, -1 when absent; decides where a successful login goes.
	 */
	private int rgType;

	private int logintime;
	private ProgressDialog mDialog;
	private Login2Request loginRequest;
	/**
	 * Built on the UI thread, so worker replies are handled there; every message first closes the
	 * progress dialog opened by onClick.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mDialog.dismiss();

			switch (msg.what) {
			case LOGIN:
				// A reply that is not a Login2Response is treated as a wrong phone number or
				// password.
				if (msg.obj instanceof Login2Response) {
					Login2Response message = (Login2Response) msg.obj;
					// With status ok the first result entry is saved, both as JSON and as separate
					// fields, then LONGIN_OK finishes the flow; any other status posts LONGIN_FAIL
					// with the server's message.
					if (message.status.equalsIgnoreCase("ok")) {
						Gson gson = new Gson();
						String userInfo = gson.toJson(message.result.get(0));
						Log.i(TAG, "login message=" + userInfo);
						if (message.message.contains("首次")) {
							Toast.makeText(UserLoginActivity.this,
									message.message, Toast.LENGTH_SHORT).show();
						}
						saveUserMessage(userInfo, message.result.get(0));
						mHandler.sendEmptyMessage(LONGIN_OK);
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(
								LONGIN_FAIL, message.message));
						return;
					}
				} else {
					DialogUtil.showDialog(
							"您的登陆手机号/密码不正确。请检查手机号或密码是否输入正确。如您忘记密码，请按”重置密码“重新设置。",
							UserLoginActivity.this);
					return;
				}
				break;

			case LONGIN_OK:

				setResult(RESULT_OK);
				SharedPreferences.Editor editor = mPreference.edit();
				editor.putString("user", loginRequest.account);
				// The password is written only when remembering is on; otherwise any saved
				// password is removed.
				if (record) {
					editor.putString("password", loginRequest.password);
				} else {
					editor.remove("password");
				}
				editor.commit();

				// rgType 4 only closes this screen and returns to the caller; any other value,
				// including the default -1, opens HomeActivity with rgType passed on.
				if (rgType == 4) {
					finish();
				} else {
					Intent intent = new Intent(UserLoginActivity.this,
							HomeActivity.class);
					intent.putExtra("rgType", rgType);
					startActivity(intent);

					finish();
				}
				break;

			case LONGIN_FAIL:

				// A failed login turns off the loginAuto flag before the error dialog.
				mPreference.edit().putBoolean("loginAuto", false).commit();
				DialogUtil.showDialog((String) msg.obj, UserLoginActivity.this);
				break;

			case EXCEPTION:

				DialogUtil.showDialog(
						getString(R.string.string_data_exception),
						UserLoginActivity.this);

				break;

			case GET_DETAIL:
				// An ok status opens ResetPasswordActivity with the number under USERPHONE; any
				// other status shows a not-registered toast, and a reply of another type is
				// ignored.
				if (msg.obj instanceof ResponseDetailPerson) {
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status.equalsIgnoreCase("ok")) {
						Intent intent = new Intent(UserLoginActivity.this,
								ResetPasswordActivity.class);
						intent.putExtra("USERPHONE", usernameNum);
						startActivity(intent);
					} else {
						Toast.makeText(UserLoginActivity.this, "您的手机还没有注册",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.user_login_layout);
		
		ExitApplication.getInstance().addActivity(this);
		
		initview();
	}

	/**
	 * 初始化界面
	 */
	private void initview() {

		TitlebarUtil.initTitlebarTv(UserLoginActivity.this, null, "用户登录", null);

		mPreference = getSharedPreferences("UserConfig", MODE_PRIVATE);
		userId = mPreference.getLong("UserId", -1);
		// 判断是否需要显示手机号码
		boolean phone_diplay = mPreference.getBoolean("phoneDisplay", true);
		rgType = getIntent().getIntExtra("rgType", -1);
		// 获取手机信息
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneIMEI = tm.getDeviceId();
		phoneNumber = tm.getLine1Number();
		Log.i(TAG, "phone no.: " + phoneNumber);

		// 编辑框 登陆名
		editText_username = (EditText) findViewById(R.id.edittext_username);
		editText_password = (EditText) findViewById(R.id.edittext_password);
		checkBox_hasread = (CheckBox) findViewById(R.id.checkBox_hasread);
		textView_hasread = (TextView) findViewById(R.id.textView_hasread);
		// 按钮
		button_login = (Button) findViewById(R.id.button_login);
		button_register = (Button) findViewById(R.id.button_register);

		button_reset_psw = (Button) findViewById(R.id.button_reset_password);

		textView_hasread.setOnClickListener(this);
		button_login.setOnClickListener(this);
		button_register.setOnClickListener(this);
		button_reset_psw.setOnClickListener(this);

		// 判断是登录标志符是否记住密码
		record = mPreference.getBoolean("remember_psw", true);
		String user = mPreference.getString("user", "");
		if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = StringUtil.parsePhoneNum(phoneNumber);
			editText_username.setText(phoneNumber);// 设置默认的手机号码
		}
		if (record) {
			editText_password.setText(mPreference.getString("password", ""));
		}
		loginRequest = new Login2Request();
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在登录···");
		mDialog.setOwnerActivity(this);

		// With phoneDisplay on, a saved account replaces the device number set above; with it off
		// the field is emptied, which also clears that number.
		if (phone_diplay) {
			if (!TextUtils.isEmpty(user)) {
				editText_username.setText(user);// 设置上次记住的手机号码
			}
		} else {

			editText_username.setText("");
		}
	}

	protected void onStart() {
		// The agreement box is ticked again each time the activity starts.
		checkBox_hasread.setChecked(true);
		super.onStart();
	}

	/**
	 * 验证输入有效性
	 * 
	 * @return
	 */
	private boolean validate() {
		String usernameNum = editText_username.getText().toString();
		Pattern emailPattern = Pattern
				.compile("^([a-zA-Z0-9_-])+@([a-zA-Z0-9])+((\\.[a-zA-Z]{2,3}){1,2})$");
		emailPattern.matcher(usernameNum);
		// Only accounts that pass StringUtil.isNumber are accepted; the account is then stored in
		// loginRequest before the password is checked.
		if (!StringUtil.isNumber(usernameNum)) {
			Toast.makeText(UserLoginActivity.this, "请输入正确格式的手机号码账号",
					Toast.LENGTH_SHORT).show();
		} else {
			loginRequest.account = usernameNum;
			// 验证密码输入
			String passwd = editText_password.getText().toString();
			Pattern pa = Pattern.compile("[a-zA-Z0-9]*");
			pa.matcher(passwd);
			// An empty password shows a dialog and validate returns false; any non-empty password
			// is stored and accepted.
			if (passwd.equals("")) {

				DialogUtil
						.showDialog(
								"密码不能为空。如您是首次登陆，初始密码为您的手机号。",
								UserLoginActivity.this);

			} else {
				loginRequest.password = passwd;
				return true;
			}
		}
		return false;
	}

	/******************************************************************************************
	 * 方法：void startLogin() 功能：根据用户账号和密码，向服务器发送登录验证请求
	 *******************************************************************************************/
	private void startLogin() {
		// Without a network the LONGIN_FAIL path is taken, which also closes the progress dialog
		// opened by onClick.
		boolean isNetWork = NetworkStateUtil.isNetworkEnable(this);
		if (!isNetWork) {
			String message = "现无网络连接，请开通移动数据或Wifi!";
			Message msg = mHandler.obtainMessage(LONGIN_FAIL, message);
			mHandler.sendMessage(msg);
			return;
		}

		String url = "";
		Gson gson = new Gson();

		url = "http://www.service-host.example:8080/AndroidService.svc/LoginInfo/strLoginInfo";
		String data = gson.toJson(loginRequest);
		System.out.println("位置----->" + loginRequest.account);
		// SubmitDoPost gets mHandler and LOGIN, so its reply is handled in the LOGIN case.
		SubmitDoPost mThread = new SubmitDoPost(data, url, mHandler, this,
				LOGIN, 7);
		mThread.start();
	}

	@Override
	protected void onDestroy() {
		// Both fields are set once validate has succeeded, so the account, and the password if
		// remembered, are saved here whether or not the login worked.
		if (loginRequest.account != null && loginRequest.password != null) {
			SharedPreferences.Editor editor = mPreference.edit();
			editor.putString("user", loginRequest.account);
			if (record) {
				editor.putString("password", loginRequest.password);
			} else {
				editor.remove("password");
			}
			editor.commit();
		}
		super.onDestroy();
	}

	/**
	 * 保存用户信息
	 */
	private void saveUserMessage(String userInfo, Login2Message loginMessage) {

		SharedPreferences preferences = getSharedPreferences("UserConfig",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Long.parseLong throws if userID is not a valid long.
		editor.putLong("UserId", Long.parseLong(loginMessage.userID));
		editor.putString("user", loginRequest.account);
		editor.putString("UserName", loginMessage.nickName);
		editor.putString("UserRealName", loginMessage.first);
		editor.putString("userInfo", userInfo);

		// loginTimeID falls back to 0 when it is not numeric or does not fit an int, e.g.
		// 3000000000, which is above 2147483647.
		if (StringUtil.isNumber(loginMessage.loginTimeID)) {
			try {
				logintime = Integer.parseInt(loginMessage.loginTimeID);
			} catch (NumberFormatException e) {
				logintime = 0;
			}
		} else {
			logintime = 0;
		}
		editor.putInt("userLoginTimeId", logintime);
		editor.putBoolean("login", true);
		// commit writes synchronously, so the saved user is in place before LONGIN_OK is handled.
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		// 用户协议
		case R.id.textView_hasread:
			intent = new Intent(this, UserAgreementActivity.class);
			startActivity(intent);
			break;
		// 登陆
		case R.id.button_login:
			// Login is blocked until the agreement box is ticked.
			if (!checkBox_hasread.isChecked()) {
				Toast.makeText(UserLoginActivity.this, "请阅读并同意找组织用户协议后再登陆",
						Toast.LENGTH_SHORT).show();
			} else {
				boolean validate = validate();
				if (validate) {
					mDialog.show();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							editText_password.getWindowToken(), 0);
					startLogin();
				}
			}
			break;
		// 注册
		case R.id.button_register:
			intent = new Intent(this, RegistPhoneActivity.class);
			startActivity(intent);
			break;
		// 重置密码
		case R.id.button_reset_password:
			// Kept in a field so the GET_DETAIL reply can pass the same number to
			// ResetPasswordActivity.
			usernameNum = editText_username.getText().toString();
			if (usernameNum != null && !usernameNum.equals("")) {
				if (!StringUtil.isNumber(usernameNum)) {
					Toast.makeText(UserLoginActivity.this, "请输入正确格式的手机号码账号",
							Toast.LENGTH_SHORT).show();
				} else {
					getDetail();
				}
			} else {
				Toast.makeText(UserLoginActivity.this, "请输入需要重置密码的手机账号",
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	private void getDetail() {
		// The checked number goes in the phoneNum query parameter; the reply is parsed as
		// ResponseDetailPerson and comes back as GET_DETAIL.
		String url = "http://www.service-host.example:8080/AndroidService.svc/GetDetailInfoByPhoneNum?"
				+ "phoneNum=" + usernameNum;
		PhoneExitThead = new CommonThread(GET_DETAIL, mHandler, url, this,
				ResponseDetailPerson.class);
		PhoneExitThead.start();
	}
}
