/*
 * Lets the signed-in user set a new password after proving ownership with a verification code sent
 * by email or SMS. Setup reads the user id, phone and stored password from the "UserConfig"
 * preferences and starts a background profile fetch; its GET_EMAIL reply fills in the email choice
 * or forces the phone channel. The checked radio button's tag sets which channel a code request
 * uses. Code requests and the password submit share the single doGet thread field, so only one of
 * them runs at a time. All replies come back on the UI thread through the handler, keyed by the
 * message codes. A successful change writes the new password back to preferences and makes it the
 * old password for any later change.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.ResponseDetailPerson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.ResponseResult;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoGet;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;

import java.lang.Thread.State;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 修改密码
 */
public class WoRevisePasswordActivity extends Activity implements OnClickListener,OnCheckedChangeListener{

	/**
	 * The three message codes must stay distinct, since the handler's switch on msg.what is the
	 * only thing telling the replies apart.
	 */
	private static final int RESULT = 8;
	private static final int RESULT_FOR_SEND_CAPTCHA = 9;
	private final int GET_EMAIL = 10;
	private EditText password_new;
	private EditText password_confirmation;
	private Button submit;
	private long userId;
	private String userPhone;
	private String oldPwd;
	private SharedPreferences preferences;
	private SubmitDoGet doGet;
	private ProgressDialog pDialog;
	private EditText captcha_edit;
	private TextView get_captcha;
	private TextView get_captcha_tv;
	/**
	 * Channel chosen from the radio button tag; onClick sends by email only when this is 1, and
	 * the GET_EMAIL branch sets it to 2 when the profile has no email.
	 */
	private int captcha;
	private RadioButton get_captcha_email;
	private RadioButton get_captcha_phone;
	private DetailPerson personInfo;
	private CommonThread getEmailThead;
	private RadioGroup group_get_captcha;
	private Dialog mDialog;
	private String userEmail;
	private TableLayout revise_password;
	private TableLayout reset_password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_revise_password_layout);
		initView();
		getEmail();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
	}

	private void initView() {
		TitlebarUtil.initTitlebarTv(this, "返回", "修改密码", null);	
		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		// -1 when no id was saved; submit checks for -1 and then sends nothing.
		userId = preferences.getLong("UserId", -1);
		userPhone = preferences.getString("user", "");
		// Sent as oldPWD on submit; it is replaced after a successful change, so a second change
		// in the same session sends the new value.
		oldPwd = preferences.getString("password", "");
		revise_password = (TableLayout) findViewById(R.id.tablelayout_rivise_password);
		reset_password = (TableLayout) findViewById(R.id.tablelayout_reset_password);
		revise_password.setVisibility(View.VISIBLE);
		reset_password.setVisibility(View.GONE);
		password_new = (EditText) findViewById(R.id.wo_revise_password_new);
		password_confirmation = (EditText) findViewById(R.id.wo_revise_password_confirmation);
		get_captcha = (TextView) findViewById(R.id.get_captcha_textview);
		get_captcha_tv = (TextView) findViewById(R.id.get_captcha_tv);
		captcha_edit = (EditText) findViewById(R.id.captcha_edittext);
		get_captcha.setOnClickListener(this);
		group_get_captcha = (RadioGroup) findViewById(R.id.radioGroup_get_captcha);
		group_get_captcha.setOnCheckedChangeListener(this);
		get_captcha_email = (RadioButton) findViewById(R.id.radio_get_captcha_email);
		get_captcha_phone = (RadioButton) findViewById(R.id.radio_get_captcha_phone);
		get_captcha_phone.setText("手机："+userPhone);
		// Relies on the layout having one button checked with a numeric string tag; with none
		// checked, radio is null and the parse below throws.
		int index = group_get_captcha.getCheckedRadioButtonId();
		RadioButton radio = (RadioButton) group_get_captcha.findViewById(index);		
		captcha = Integer.parseInt((String) radio.getTag());			
		submit = (Button) findViewById(R.id.submit_button);
		submit.setOnClickListener(this);
	}
	
	private void getEmail(){
		String getUrl = "http://www.app-service.example:8080/AndroidService.svc/GetDetailInfoByUserID?readUserID=" + userId;
		// The handler's GET_EMAIL branch expects this thread's reply as a ResponseDetailPerson.
		getEmailThead = new CommonThread(GET_EMAIL, handler, getUrl, this, ResponseDetailPerson.class);
		getEmailThead.start();
	}
	/*******************
	 * 监听处理         
	 *******************/
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(captcha_edit.getWindowToken(), 0);
			finish();
			break;
		case R.id.get_captcha_textview:
			// Until the profile reply arrives userEmail is null, so a tap at that point asks for a
			// phone code even when the email option is selected.
			if (captcha == 1 && userEmail != null && !userEmail.equals("")) {
				emailGetCaptcha(userEmail,userPhone);
			} else {
				phoneGetCaptcha(userPhone);
			}
			break;
		case R.id.submit_button:
			if(validate() && userId != -1){			
				// Uri.encode keeps characters such as & or = in the passwords and code from
				// splitting the query.
				String urli = "http://www.app-service.example:8080/AndroidService.svc/ChangeUserPassWord?userID=" + userId + "&oldPWD="+Uri.encode(oldPwd)+"&newPWD="+Uri.encode(password_new.getText().toString())
						+"&usersCaptcha="+Uri.encode(captcha_edit.getText().toString())+"&type=2";
				// A running request is left alone; a new thread object is made only when none is
				// running.
				if (doGet == null || !doGet.isAlive()) {
					doGet = new SubmitDoGet(RESULT, handler, urli, this);
				}
				// A Thread can be started once, so only a freshly created one (still NEW) is
				// started; a tap while any request is alive does nothing.
				if (doGet.getState() == State.NEW) {
					doGet.start();
				}
			}
			break;
		default:
			break;
		}

	}
	
	
	/*****************
	 * 线程同步
	 ****************/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT:
				pDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					// On "ok" the new password is saved to preferences and kept in oldPwd, so
					// later submits send it as the old password.
					if (message.status.equalsIgnoreCase("ok")) {												
						SharedPreferences.Editor editor = getSharedPreferences("UserConfig", MODE_PRIVATE).edit();
						editor.putString("password", password_new.getText().toString());
						oldPwd = password_new.getText().toString();
						editor.commit();
						InputMethodManager imm = (InputMethodManager) WoRevisePasswordActivity.this.getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(captcha_edit.getWindowToken(), 0);
						Toast.makeText(WoRevisePasswordActivity.this,message.message+"\n新密码下次登录时启用!",Toast.LENGTH_SHORT).show();						
					} else {
						Toast.makeText(WoRevisePasswordActivity.this,message.message, Toast.LENGTH_SHORT).show();
					}
				}
				
				// A String reply is shown in a dialog instead of a toast.
				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj,WoRevisePasswordActivity.this);
				}
				break;
			case RESULT_FOR_SEND_CAPTCHA:				
				// mDialog is created and shown by the code-request methods just before this reply
				// can arrive.
				mDialog.dismiss();
				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj,WoRevisePasswordActivity.this);
				}
				// Code requests may come back as either a ResponseResult or a ResponseMessage;
				// both give the same success or failure toast based on status.
				if (msg.obj instanceof ResponseResult) {
					ResponseResult message = (ResponseResult) msg.obj;
					if (!message.status.equalsIgnoreCase("ok")) {
						Toast.makeText(WoRevisePasswordActivity.this,"验证码发送失败", Toast.LENGTH_SHORT).show();
					}
					if (message.status.equalsIgnoreCase("ok")) {												
						Toast.makeText(WoRevisePasswordActivity.this,"已成功发送验证码", Toast.LENGTH_SHORT).show();						
					}
				}
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					Toast.makeText(WoRevisePasswordActivity.this, message.status.equalsIgnoreCase("ok") ? "已成功发送验证码" : "验证码发送失败", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case GET_EMAIL:
				if (msg.obj instanceof ResponseDetailPerson) {
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						if (detailpersonlist != null && detailpersonlist.size() > 0) {
							personInfo = detailpersonlist.get(0);
							userEmail = personInfo.email;
							// With an empty email the phone button is checked, which fires
							// onCheckedChanged and reloads captcha from that button's tag.
							if (!userEmail.equals("")) {
								get_captcha_email.setText("邮箱："+userEmail);
							} else {
								captcha = 2;
								group_get_captcha.check(R.id.radio_get_captcha_phone);
								get_captcha_email.setText("请选择手机接收验证码");
							}
						}
					}
				}
				break;
			}
		}
	};

	/*****************
	 * 生命周期
	 ****************/
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// On first launch onCreate and onResume both call getEmail, so the profile is fetched
		// twice; each reply applies the same update.
		getEmail();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/* 密码输入有效性校验 */
	private boolean validate() {
		// Stays false unless every check below passes.
		boolean reValue = false;
		String passwd = password_new.getText().toString();
		String passwd_confirmation = password_confirmation.getText().toString();
		String captcha = captcha_edit.getText().toString();
		// Any of the three fields empty blocks the submit.
		if (passwd.length() == 0 || passwd_confirmation.length() == 0 || captcha.length() == 0) {
			DialogUtil.showDialog("密码不能为空", this);
		} else {
			if (!passwd.equals(passwd_confirmation)) {

				DialogUtil.showDialog(
						this.getResources().getString(R.string.regist_unequal_pwd),
						this);
			} else {
				// Letters and digits only: "abc123" passes, while "abc_123" clears the field and
				// shows the format hint; the * also matches empty input, which the earlier check
				// has already rejected.
				Pattern pattern = Pattern.compile("[a-zA-Z0-9]*");
				Matcher matcher = pattern.matcher(passwd);
				if (!matcher.matches()) {
					password_new.setText("");
					password_new
							.setHint(R.string.string_password_form);
				} else {
					reValue = true;
				}
			}
		}
		return reValue;
	}
	
	public void emailGetCaptcha(String userEmail,String usernameNum){
		String url = "http://www.app-service.example:8080/AndroidService.svc/SendEmailFromGmail?emailAddress=" + Uri.encode(userEmail) + "&userPhone="+userPhone;
		if (doGet == null || !doGet.isAlive()) {
			doGet = new SubmitDoGet(RESULT_FOR_SEND_CAPTCHA, handler, url, this);
			doGet.setType(1);
		}
		// The waiting dialog is shown only when a new thread actually started, so a tap ignored
		// during a running request opens no second dialog.
		if (doGet.getState() == State.NEW) {
			doGet.start();
			mDialog = new Dialog(this, R.style.ReviseDialogStyle);
			mDialog.setContentView(R.layout.revise_dialog_layout);
			mDialog.show();				
		}
	}
	
	public void phoneGetCaptcha(String usernameNum){
		String url = "http://www.app-service.example:8080/AndroidService.svc/UsersCaptcha?userphone=" + usernameNum;
		if (doGet == null || !doGet.isAlive()) {
			doGet = new SubmitDoGet(RESULT_FOR_SEND_CAPTCHA, handler, url, this);
		}
		if (doGet.getState() == State.NEW) {
			doGet.start();
			mDialog = new Dialog(this, R.style.ReviseDialogStyle);
			mDialog.setContentView(R.layout.revise_dialog_layout);
			mDialog.show();				
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Keeps captcha in step with the selected button; with the initial read in initView it is
		// the only place captcha is set from a tag.
		int index = group_get_captcha.getCheckedRadioButtonId();
		// 得到选中的RadioButton对象，读取它的tag
		RadioButton radio = (RadioButton) group_get_captcha.findViewById(index);		
		captcha = Integer.parseInt((String) radio.getTag());		
	}
}
