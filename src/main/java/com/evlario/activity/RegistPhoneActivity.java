/*
 * Registers a user by phone number, then logs in with that same number as both account and
 * password, and opens the home screen once the login succeeds. onCreate prefills the phone field
 * from the device line number, and a click on the right title bar item runs validate, which fills
 * the RegistBean and the Login2Request; register then posts the bean as JSON on a SubmitDoPost
 * thread. Replies arrive as messages to mHandler: a registration status of "OK" triggers
 * startLogin, whose reply is stored by saveUserMessage in the "UserConfig" preferences before
 * LONGIN_OK saves the credentials and starts HomeActivity. localSendCaptcha sends a GET request
 * whose reply only closes its own progress dialog.
 */
package com.evlario.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.Login2Request;
import com.telsanix.RequestBean.RegistBean;
import com.telsanix.ResponseBean.Login2Message;
import com.telsanix.ResponseBean.Login2Response;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.task.SubmitDoGet;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.NetworkStateUtil;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistPhoneActivity extends BaseActivity implements OnClickListener{

	private EditText regist_phone;
	private EditText regist_email;
	private EditText regist_name;
	/**
	 * The "what" code for the login reply, handed to SubmitDoPost in startLogin; the constants
	 * below are the other codes mHandler handles.
	 */
	private static final int LOGIN = 0;
	private final static String TAG="RegistPhoneActivity";
	private RegistBean mRegistBean;
	private static final int REGISTING = 21;
	private static final int REGIST_FAIL = 22;
	/**
	 * Passed to SubmitDoPost as the code for the registration reply, which mHandler accepts either
	 * as a ResponseMessage or as an error String.
	 */
	private static final int REGIST_SUCCESS = 23;
	private static final int LONGIN_OK=24;
	private static final int LONGIN_FAIL=25;
	private static final int EXCEPTION=26;
	private static final int RESULT_FOR_SEND_CAPTCHA=200;
	
	/**
	 * mDialog shows registration progress; the separate dialog below is used only by the
	 * verification code request.
	 */
	private ProgressDialog mDialog;
	private ProgressDialog dialog;
	private SubmitDoPost doPost;
	private SubmitDoGet doGet;
	
	private SharedPreferences mPreference;
	private Login2Request loginRequest;
	protected long userId;

	/**
	 * When true, LONGIN_OK stores the password; when false, LONGIN_OK removes it.
	 */
	private boolean record = true;
	private String phoneNumber;
	private String phoneIMEI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.regist_phone_layout);
		dialog = new ProgressDialog(this);
		mPreference = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		// Holds -1 when no UserId has been stored yet.
		userId = mPreference.getLong("UserId", -1);
		// Must run before the prefill below, because regist_phone stays null until findViewById
		// assigns it.
		init();
		//获取手机号码以及IMEI号
		TelephonyManager tm = (TelephonyManager)this.    
				getSystemService(this.TELEPHONY_SERVICE);      
				phoneIMEI = tm.getDeviceId(); 
				phoneNumber = tm.getLine1Number();
				Log.i(TAG, "phone no.: "+phoneNumber); 
        
		TelephonyManager phoneManager  = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
	     String tel = phoneManager.getLine1Number(); //获取本机号码
	     if(tel != null){
		     // A 14-character number with a country prefix gives start 3 and keeps its last 11
		     // characters; numbers shorter than 11 give a negative start and leave the field
		     // empty.
		     int start = tel.length()-11;//只取末尾11位，去掉国家码前缀
		     if(start>=0){
		    	 regist_phone.setText(tel.substring(start));
		     }
	    	}
	     
	     mRegistBean = new RegistBean();
		
		mDialog = new ProgressDialog(this);
		loginRequest = new Login2Request();
				
			
	}


	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "用户注册","完成");
		regist_phone = (EditText) findViewById(R.id.phone_edittext);
		regist_email = (EditText) findViewById(R.id.edittext_regist_email);
		regist_name = (EditText) findViewById(R.id.edittext_regist_name);
	}

	/**
	 * Returns true only if the phone is numeric, an email is given for numbers that
	 * StringUtil.isChinesePhone rejects, the email is empty or well formed, and the name has no
	 * whitespace; it shows a toast or dialog for the first check that fails.
	 */
	private boolean validate(){
		boolean isValidate = false;
		String phone = regist_phone.getText().toString();
		String email = regist_email.getText().toString();
		String name = regist_name.getText().toString();
		if(!(StringUtil.isNumber(phone))){
			Toast.makeText(this, "请输入正确格式的手机号码账号", Toast.LENGTH_SHORT).show();
		}else if ((!StringUtil.isChinesePhone(phone))&& TextUtils.isEmpty(email)){
			Toast.makeText(this, "国外手机号注册时,邮箱为必填项", Toast.LENGTH_SHORT).show();
		}  else{
			// These are set before the email and name checks, so a later failure still leaves the
			// account filled, and onDestroy will then save it.
			mRegistBean.phone = phone;
			loginRequest.account = phone;
			loginRequest.password = phone;
			
				// 邮箱可为空，填写时须格式正确
				 Pattern pattern = Pattern.compile("^([a-zA-Z0-9_.+-])+@([a-zA-Z0-9-])+((\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,})$");
				 Matcher matcher = pattern.matcher(email);
				 // An empty email cannot match because the pattern needs "@", so it falls to the
				 // length check below and passes, leaving mRegistBean.email unset.
				 if(matcher.matches()){
					 mRegistBean.email = email;
				 }else if (email.length()>0){
					 DialogUtil.showDialog(getString(R.string.email_not_effective), RegistPhoneActivity.this);
					 return isValidate;
				 }
			// "\S*" also matches an empty name, so only a name that contains whitespace is
			// rejected.
			Pattern pattern_name = Pattern.compile("\\S*");
			Matcher matcher_name = pattern_name.matcher(name);
			if(matcher_name.matches()){
				mRegistBean.name = name;
				isValidate = true;
			}else{
				DialogUtil.showDialog(getString(R.string.name_not_effective), RegistPhoneActivity.this);
				return isValidate;
			}
		
		}
		return isValidate;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The account is non-null only after validate has passed the phone checks, so the
		// credentials are saved even if registration never finished.
		if (loginRequest.account != null) {
			Editor editor = mPreference.edit();
			editor.putString("user", loginRequest.account);
			editor.putString("password", loginRequest.password);
			editor.commit();
		}
		
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvtitle_tv_lefttop:
			this.finish();
			break;
		case R.id.tvtitle_tv_righttop:
			if(validate()){
				boolean isNetworkEnable = NetworkStateUtil.isNetworkEnable(this);
				if(isNetworkEnable){
					register();
				}else{
					DialogUtil.showDialog("网络不可用，请检查网络！ ",this);
				}
				
			}
			
			break;
		
		}
		
		
		
	}

	private void register() {
		
		//获取手机号码以及IMEI号
		TelephonyManager tm = (TelephonyManager)this.    
				getSystemService(this.TELEPHONY_SERVICE);      
				String phoneIMEI = tm.getDeviceId(); 

		// TextUtils.isEmpty also covers null; the IMEI is sent only if the device returns one.
		if ((phoneIMEI!=null && !TextUtils.isEmpty(phoneIMEI) )) {
			mRegistBean.IMEI = phoneIMEI;
			Log.i(TAG, "IMEI="+mRegistBean.IMEI);
		}
		String url = "http://service.example:8080/AndroidService.svc/RegisteredUsers/user";
		
		

		Gson gson = new Gson();
		String registInfo = gson.toJson(mRegistBean);
		// A new thread is built only if none exists or the last one has finished; if a post is
		// still running, it is kept, its state is not NEW, and the click sends nothing.
		if (doPost == null  || !doPost.isAlive()) {
			doPost = new SubmitDoPost(registInfo, url, mHandler,this, REGIST_SUCCESS);
		}
		if(doPost.getState() == Thread.State.NEW){
			// REGISTING is queued before the thread starts, so the progress dialog is requested
			// before any reply can be handled.
			mHandler.sendEmptyMessage(REGISTING);
			doPost.start();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes mDialog first, which is why REGISTING shows it again
			// afterwards.
			mDialog.dismiss();
			switch (msg.what) {
			case LOGIN:
				// A reply of any other type is ignored, with no dialog shown.
				if (msg.obj instanceof Login2Response) {
					Login2Response message = (Login2Response) msg.obj;
					
					if (message.status.equalsIgnoreCase("ok")) {
						Gson gson = new Gson();
						// Only the first entry of result is serialized and passed to
						// saveUserMessage.
						String userInfo = gson.toJson(message.result.get(0));
						Log.i(TAG, "login message=" + userInfo);
						saveUserMessage(userInfo,message.result.get(0));
						// Sent as a separate message, so the credentials are saved and the home
						// screen is started in a later pass through handleMessage.
						mHandler.sendEmptyMessage(LONGIN_OK);
						
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(LONGIN_FAIL, message.message));
					}
				}
				break;
			case REGISTING:
				mDialog.setMessage("正在注册,请稍等···");
				mDialog.setCancelable(true);
				mDialog.show();
				break;
			case REGIST_FAIL:
				mDialog.dismiss();
				DialogUtil.showDialog((String)msg.obj, RegistPhoneActivity.this);
				break;
			case REGIST_SUCCESS:
				mDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
						if (message.status.equalsIgnoreCase("OK")){
							startLogin();
							Log.i(TAG, "---------注册成功！---------");
						} else{
							String msgStr = "注册失败！\n原因:"+message.message;
							DialogUtil.showDialog(msgStr, RegistPhoneActivity.this);
							Log.i(TAG, "---------注册失败！---------");
						}
						
				} else if (msg.obj instanceof String) {
					String msgStr = "注册失败！\n原因:"+(String)msg.obj;
					DialogUtil.showDialog(msgStr, RegistPhoneActivity.this);

				}
				break;
			case LONGIN_OK:
				// Set before finish so that a caller waiting for a result sees RESULT_OK.
				setResult(RESULT_OK); // 登入成功，告诉接收结果的，并作相应的操作！
				Editor editor = mPreference.edit();
				editor.putString("user", loginRequest.account);
				if (record) {
					editor.putString("password", loginRequest.password);
				}else{
					editor.remove("password");
				}
				editor.commit();

				Intent intent = new Intent(RegistPhoneActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
				break;
			case LONGIN_FAIL:
				// Any login failure, including a missing network, turns off automatic login.
				mPreference.edit().putBoolean("loginAuto", false).commit();
				DialogUtil.showDialog((String)msg.obj, RegistPhoneActivity.this);
				break;
			case EXCEPTION:
				DialogUtil.showDialog(getString(R.string.string_data_exception), RegistPhoneActivity.this);
				break;
			case RESULT_FOR_SEND_CAPTCHA:
				dialog.dismiss();
				break;
			
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};


	/**
	 * Each call builds its own local SubmitDoPost, so the reuse check in register does not apply
	 * here; the extra argument 7 is passed to SubmitDoPost as it is.
	 */
	private void startLogin() {

		boolean isNetWork = NetworkStateUtil.isNetworkEnable(this);
		if (isNetWork) {
			Gson gson = new Gson();
			String url = "http://service.example:8080/AndroidService.svc/LoginInfo/strLoginInfo";
			String json = gson.toJson(loginRequest);

			SubmitDoPost doPost = new SubmitDoPost(json, url, mHandler,this,LOGIN,7);
			doPost.start();
		}else{
			String str_Network = "现无网络连接，请开通移动数据或Wifi!";
			Message msg = mHandler.obtainMessage(LONGIN_FAIL, str_Network);
			mHandler.sendMessage(msg);
		}

	}
	
	private void saveUserMessage(String userInfo,Login2Message loginMessage) {
		SharedPreferences preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Long.parseLong throws NumberFormatException on a non-numeric userID, while loginTimeID
		// is checked first and falls back to 0.
		editor.putLong("UserId", Long.parseLong(loginMessage.userID));
		editor.putString("user", loginRequest.account);	
		
		editor.putString("UserName", loginMessage.nickName);
		
		editor.putString("UserRealName", loginMessage.first);
		
		editor.putString("userInfo", userInfo);
		editor.putInt("userLoginTimeId", StringUtil.isNumber(loginMessage.loginTimeID)?Integer.parseInt(loginMessage.loginTimeID):0);
		
		editor.putBoolean("login", true);
		editor.commit();
	}
	
	// 对查询参数进行URL编码
	private static String encodeParam(String value){
		// String.valueOf turns a null value into the text "null", which is then encoded.
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this fallback returns the value
			// unencoded only if that encoding is missing.
			return text;
		}
	}
	
	/**
	 * Builds a GET request with URL-encoded email and phone values and shows its dialog only when
	 * a new thread actually starts; without a network it reports through LONGIN_FAIL, which also
	 * turns off automatic login.
	 */
	public void localSendCaptcha(String userEmail,String usernameNum){
		Log.i(TAG, "将向服务器请求发送验证码,验证手机为手机号");
		boolean isNetWork = NetworkStateUtil.isNetworkEnable(this);
		if (isNetWork) {
			
			String url = "http://service.example:8080/AndroidService.svc/SendEmailFromGmail?emailAddress="
										+encodeParam(userEmail)+"&userPhone="+encodeParam(usernameNum);
			Log.i(TAG,"send captcha request url is = "+url);
			if (doGet == null || !doGet.isAlive()) {
			doGet = new SubmitDoGet(RESULT_FOR_SEND_CAPTCHA, mHandler , url, this);
			}
			if(doGet.getState() == Thread.State.NEW){
				doGet.start();
				dialog.setMessage("请求服务器发送验证码...");
				dialog.show();
			}
		}else{
			String str_Network = "现无网络连接，请开通移动数据或Wifi!";
			Message msg = mHandler.obtainMessage(LONGIN_FAIL, str_Network);
			mHandler.sendMessage(msg);
		}
	}
	
	
}
