/*
 * Lets a user, identified by the phone number passed in the intent, reset the password with a
 * captcha sent by email or by phone, and then logs in with the new password. onCreate and every
 * onResume request the user's details (email and user id). Background request threads report back
 * to the one Handler, which dispatches on msg.what. The captcha channel is kept in the captcha
 * field (1 email, 2 phone), read from the checked radio button's tag. A successful reset starts a
 * login whose reply saves the session into the "UserConfig" preferences and opens HomeActivity.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.Login2Request;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.Login2Message;
import com.telsanix.ResponseBean.Login2Response;
import com.telsanix.ResponseBean.ResponseDetailPerson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoGet;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.NetworkStateUtil;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPasswordActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Both tables come from the same layout; initView hides revise_password and shows only
	 * reset_password.
	 */
	private TableLayout revise_password,reset_password;
	private String userPhone;
	private final int GET_DETAIL = 10;// 获取用户详细信息
	private SharedPreferences preference;
	private String phoneIMEI;
	private EditText password_new,password_confirmation;//新密码,确认密码 
	private TextView get_captcha,get_captcha_tv;//获取验证码 
	private EditText captcha_edit;// 验证码编辑框
	private RadioGroup group_get_captcha;
	private RadioButton get_captcha_email,get_captcha_phone;
	private int captcha;// 验证码获取方式：1 邮箱，2 手机
	private DetailPerson personInfo;
	/**
	 * -1 means no detail reply has arrived yet; onClick will not send a reset request until
	 * GET_DETAIL sets a real id.
	 */
	private long userId = -1;// 获取详细信息的Id
	private Button submit;
	private Login2Request loginRequest;

	private ProgressDialog pDialog;
	private CommonThread getEmailThead;// 获取邮箱信息线程
	/**
	 * Shared by the captcha requests and the reset request, so while any one of them is running, a
	 * tap on the other action starts nothing.
	 */
	private SubmitDoGet doGet;//从服务器获取信息线程
	private final static String TAG = "ResetPasswordActivity";

	/**
	 * All result codes share one handler and must stay distinct from each other and from
	 * GET_DETAIL.
	 */
	private final static int RESULT_FOR_SEND_CAPTCHA = 9; // 发送验证码结果
	private final static int RESULT_FOR_RESET_PSW = 12; // 重置密码结果
	private final static int LONGIN_FAIL = 11; // 提示错误信息
	private final static int LONGIN_OK = 13; // 登录成功
	private final static int EXCEPTION = 14; // json数据解析异常
	private final static int LOGIN = 15; // 服务器返回的登录消息
	private String userEmail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires this call before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_revise_password_layout);
		initView();
		getDetail();
		pDialog = new ProgressDialog(ResetPasswordActivity.this);
	}

	private void initView() {
		TitlebarUtil.initTitlebarTv(ResetPasswordActivity.this, "返回", "重置密码", null);
		userPhone = getIntent().getStringExtra("USERPHONE");
		preference = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		phoneIMEI = tm.getDeviceId();
		loginRequest = new Login2Request();
		revise_password = (TableLayout) findViewById(R.id.tablelayout_rivise_password);
		reset_password = (TableLayout) findViewById(R.id.tablelayout_reset_password);
		revise_password.setVisibility(View.GONE);
		reset_password.setVisibility(View.VISIBLE);
		password_new= (EditText) findViewById(R.id.reset_password_new);
		password_confirmation = (EditText) findViewById(R.id.reset_password_confirmation);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(password_new.getWindowToken(), 0);
		get_captcha = (TextView) findViewById(R.id.get_captcha_textview);
		get_captcha_tv = (TextView) findViewById(R.id.get_captcha_tv);
		captcha_edit = (EditText) findViewById(R.id.captcha_edittext);
		get_captcha.setOnClickListener(this);
		group_get_captcha = (RadioGroup) findViewById(R.id.radioGroup_get_captcha);
		group_get_captcha.setOnCheckedChangeListener(this);
		get_captcha_email = (RadioButton) findViewById(R.id.radio_get_captcha_email);
		get_captcha_phone = (RadioButton) findViewById(R.id.radio_get_captcha_phone);
		get_captcha_phone.setText("手机："+userPhone);
		// The starting channel comes from whichever radio button the layout checks by default, so
		// the layout must check one. Its tag must be a numeric string, for example "1" for email,
		// or parseInt throws.
		int index = group_get_captcha.getCheckedRadioButtonId();
		RadioButton radio = (RadioButton) group_get_captcha.findViewById(index);
		captcha = Integer.parseInt((String) radio.getTag());
		submit = (Button) findViewById(R.id.submit_button);
		submit.setOnClickListener(this);
		//下面用户登录用的
		loginRequest.account = (userPhone);
	}

	// 获取用户详细信息
	private void getDetail() {
		String url = "http://api.service.example:8080/AndroidService.svc/GetDetailInfoByPhoneNum?phoneNum=" + userPhone;
		// The reply is handled under GET_DETAIL in the handler.
		getEmailThead = new CommonThread(GET_DETAIL, handler, url, ResetPasswordActivity.this, ResponseDetailPerson.class);
		getEmailThead.start();
	}

	/**
	 * Created on the main thread, so every case below runs on the UI thread and may touch views
	 * directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_DETAIL:
				// Only the first person in the list is used. A status other than "ok" or an empty
				// list leaves userId at -1, which keeps submit blocked.
				if (msg.obj instanceof ResponseDetailPerson) {
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						if (detailpersonlist != null && detailpersonlist.size() > 0) {
							personInfo = detailpersonlist.get(0);
							userEmail = personInfo.email;
							userId = personInfo.userID;
							if (!userEmail.equals("")) {
								get_captcha_email.setText("邮箱："+userEmail);
							}else{//邮箱为空
								captcha = 2;
								group_get_captcha.check(R.id.radio_get_captcha_phone);
								get_captcha_email.setText("请选择手机接收验证码");
							}
						}
					}
				}
				break;
			case RESULT_FOR_SEND_CAPTCHA: //发送验证码请求返回
				pDialog.dismiss();
				// The reply is either a ResponseMessage, toasted only on failure, or a String
				// error shown in a dialog.
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (!message.status.equalsIgnoreCase("ok")) {
						Toast.makeText(ResetPasswordActivity.this, message.message, Toast.LENGTH_SHORT).show();
					}
				}
				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj, ResetPasswordActivity.this);
				}
				break;
			case LONGIN_FAIL:
				DialogUtil.showDialog((String) msg.obj, ResetPasswordActivity.this);
				break;
			case RESULT_FOR_RESET_PSW://密码重置请求返回
				pDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						Toast.makeText(ResetPasswordActivity.this, message.message+"\n新密码下次登录时启用!", Toast.LENGTH_SHORT).show();
						// The new password is read from the field when the reply arrives and
						// becomes the login password.
						loginRequest.password = password_new.getText().toString();
						startLogin();
					} else {
						Toast.makeText(ResetPasswordActivity.this, message.message, Toast.LENGTH_SHORT).show();
					}
				}
				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj, ResetPasswordActivity.this);
				}
				break;
			case LONGIN_OK://重置密码后自动登录成功
				// RESULT_OK is set before finish() so the caller can see that the reset and login
				// went through.
				setResult(Activity.RESULT_OK);
				Editor editor = preference.edit();
				editor.putString("user", loginRequest.account);
				editor.putString("password", loginRequest.password);
				editor.commit();
				Intent intent = new Intent(ResetPasswordActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
				break;
			case EXCEPTION:
				DialogUtil.showDialog(getString(R.string.string_data_exception), ResetPasswordActivity.this);
				break;
			case LOGIN:	// 服务器返回的登录消息
				// On "ok", the first result is stored as JSON and in separate keys. LONGIN_OK is
				// posted rather than handled inline, so navigation runs as its own message. A
				// failure reuses the LONGIN_FAIL dialog with the server's text.
				if (msg.obj instanceof Login2Response) {
					Login2Response message = (Login2Response) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						Gson gson = new Gson();
						String userInfo = gson.toJson(message.result.get(0));
						Log.i(TAG,"login message="+ userInfo);
						saveUserMessage(userInfo, message.result.get(0));
						handler.sendEmptyMessage(LONGIN_OK);
					} else {
						handler.sendMessage(handler.obtainMessage(LONGIN_FAIL, message.message));
					}
				}
				break;
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:// 左上角“返回”按钮，点击结束当前界面
			finish();
			break;
		case R.id.get_captcha_textview:
			// Email mode needs a known email. Otherwise the phone channel is allowed only when
			// StringUtil.isChinesePhone accepts the number.
			if(captcha == 1){// 获取验证码的请求是否可以发送
				if (TextUtils.isEmpty(userEmail)) {
					Toast.makeText(ResetPasswordActivity.this, "尚未填写邮箱信息,无法用此方法找回密码,请使用手机重置密码", Toast.LENGTH_SHORT).show();
				}else{
					emailGetCaptcha(userEmail, userPhone);
				}
			}else if (!StringUtil.isChinesePhone(userPhone)) {
				Toast.makeText(ResetPasswordActivity.this, "国外手机账号只能使用邮箱方式找回密码", Toast.LENGTH_SHORT).show();
			}else{
				phoneGetCaptcha(userPhone);
			}
			break;
		case R.id.submit_button:
			// If userId is still -1, the tap does nothing and shows no message.
			if( validate() && userId!=-1){
				Log.i(TAG,"将向服务器发送重置密码请求");
				boolean isNetWork = NetworkStateUtil.isNetworkEnable(ResetPasswordActivity.this);
				if (!isNetWork) {
					// 用户点击了之后仍然没有网络连接，提示现在没有网路或稍后再试
					String str = "现无网络连接，请开通移动数据或Wifi!";
					android.os.Message msg = handler.obtainMessage(LONGIN_FAIL, str);
					handler.sendMessage(msg);
				}else{
					String url = "http://api.service.example:8080/AndroidService.svc/ChangeUserPassWord?userID="
							+ userId + "&oldPWD=" + null + "&newPWD=" + password_new.getText().toString()+"&usersCaptcha="
							+Uri.encode(captcha_edit.getText().toString())+"&type=1";
					Log.i(TAG, "reset password request for userID = " + userId);
					// An alive doGet is kept, and its state is no longer NEW, so nothing starts
					// and no dialog appears. For example, a second tap while a captcha request
					// runs is ignored. A finished thread is replaced by a fresh one, which does
					// start.
					if (doGet == null || !doGet.isAlive()) {
						doGet = new SubmitDoGet(RESULT_FOR_RESET_PSW, handler, url, this);
					}
					if(doGet.getState()==Thread.State.NEW){
						doGet.start();
						pDialog.setMessage("发送服务器密码重置请求...");
						pDialog.show();
					}
				}
			}
			break;
		}
	}

	protected void onDestroy() {
		//返回之前保存登录信息
		if (loginRequest.password != null) {
			Editor editor = preference.edit();
			editor.putString("user", loginRequest.account);
			editor.putString("password", loginRequest.password);
			editor.commit();
		}
		super.onDestroy();
	}
	//登录系统
	private void startLogin() {
		boolean isNetWork = NetworkStateUtil.isNetworkEnable(ResetPasswordActivity.this);
		if (!isNetWork) {
			// 用户点击了之后仍然没有网络连接，提示现在没有网路或稍后再试
			String str = "现无网络连接，请开通移动数据或Wifi!";
			android.os.Message msg = handler.obtainMessage(LONGIN_FAIL, str);
			handler.sendMessage(msg);
		} else {
			// 联网的情况下去判断登陆是否成功
			Gson gson = new Gson();
			String url = "http://api.service.example:8080/AndroidService.svc/LoginInfo/strLoginInfo";
			String json = gson.toJson(loginRequest);
			// LOGIN routes the reply to the handler's login case; the last argument is passed
			// through unchanged.
			SubmitDoPost doPost = new SubmitDoPost(json, url, handler, ResetPasswordActivity.this, LOGIN, 7);
			doPost.start();
		}
	}
	//保存用户登录信息
	private void saveUserMessage(String userInfo, Login2Message loginMessage) {
		SharedPreferences preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// parseLong throws if the server's userID is not numeric.
		editor.putLong("UserId", Long.parseLong(loginMessage.userID));
		editor.putString("user", loginRequest.account);
		editor.putString("UserName", loginMessage.nickName);
		editor.putString("UserRealName", loginMessage.first); 
		editor.putString("userInfo", userInfo);
		// loginTimeID is parsed only when present and numeric, otherwise 0. For example, "42"
		// gives 42, while null or "abc" gives 0.
		editor.putInt("userLoginTimeId", loginMessage.loginTimeID != null && StringUtil.isNumber(loginMessage.loginTimeID) ? Integer.parseInt(loginMessage.loginTimeID) : 0);
		editor.putBoolean("login", true);
		editor.commit();
	}

	protected void onResume() {
		// Runs after getDetail in onCreate too, so the first start issues two detail requests, and
		// getEmailThead keeps the later thread.
		this.getDetail();
		super.onResume();
	}

	protected void onStop() {
		super.onStop();
	}
	private boolean validate() {
		boolean valid = false;
		String psw = password_new.getText().toString();
		String psw_confirmation = password_confirmation.getText().toString(); 
		// This local holds the typed code and shadows the channel field of the same name.
		String captcha = captcha_edit.getText().toString();
		// Checks run in order: none empty, then both entries equal, then letters and digits only.
		if (psw.length() == 0 || psw_confirmation.length() == 0 || captcha.length() == 0) {
			DialogUtil.showDialog("新密码,确认密码和验证码不能为空", ResetPasswordActivity.this);
		} else if (!psw.equals(psw_confirmation)) {
			DialogUtil.showDialog(getString(R.string.regist_unequal_pwd),ResetPasswordActivity.this);
		} else {// 密码只能用数字和字母
			// matches() needs the whole string to fit. For example, "abc12!" fails: the field is
			// cleared and the hint shows the required format, with no dialog, and valid stays
			// false.
			Pattern pattern = Pattern.compile("[a-zA-Z0-9]*");
			Matcher matcher = pattern.matcher(psw);
			if ( !matcher.matches() ) {
				password_new.setText("");
				password_new.setHint(R.string.string_password_form);
			}else{
				valid = true;
			}
		}
		return valid;
	}

	public void emailGetCaptcha(String userEmail, String usernameNum) {
		// The reply comes back under RESULT_FOR_SEND_CAPTCHA, the same code as phoneGetCaptcha.
		String url = "http://api.service.example:8080/AndroidService.svc/SendEmailFromGmail?emailAddress=" + Uri.encode(userEmail) + "&userPhone=" + userPhone;
		if (doGet == null || !doGet.isAlive()) {
			doGet = new SubmitDoGet(RESULT_FOR_SEND_CAPTCHA, handler, url, this);
		}
		// Same guard as the reset request: a request already running blocks this one.
		if(doGet.getState()==Thread.State.NEW){
			doGet.start();
			pDialog.setMessage("服务器将向您的注册邮箱发送验证码，请注意查收");
			pDialog.show();
		}
	}
	public void phoneGetCaptcha(String usernameNum) {
		String url = "http://api.service.example:8080/AndroidService.svc/UsersCaptcha?"+ "userphone=" + usernameNum;
		if (doGet == null || !doGet.isAlive()) {
			doGet = new SubmitDoGet(RESULT_FOR_SEND_CAPTCHA, handler, url, this);
		}
		if(doGet.getState()==Thread.State.NEW){
			doGet.start();
			pDialog.setMessage("服务器将向您的手机发送验证码，请注意查收");
			pDialog.show();
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//获取验证码切换操作
		int index = group_get_captcha.getCheckedRadioButtonId();
		RadioButton radio = (RadioButton) group_get_captcha.findViewById(index); 
		captcha = Integer.parseInt((String) radio.getTag());
	}
}
