/*
 * Lets the user replace the phone number bound to the account, confirmed by an SMS code. Startup
 * reads the user id from preferences and fetches the profile in the background; the GET_PHONE
 * reply stores the current details in detailperson. The code button and the title bar's right
 * button both call the same EditPhone endpoint through asy_getcode, first without and then with
 * the captcha. getjson runs on the task's background thread and pulls the "result" text out of the
 * reply, which onPostExecute shows as a toast.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.ResponseDetailPerson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.UserInfoResponse;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.Postall;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WoRevisePhoneActivity extends Activity implements OnClickListener  {
	/**
	 * Distinct message codes so the handler can tell replies apart.
	 */
	private static final int RESULT = 66;
	private static final int GET_PHONE = 65;
	private UserInfoResponse userInfo;
	private SharedPreferences preferences;
	private EditText phone;
	private EditText code;
	private SubmitDoPost post;
	private ProgressDialog pDialog;
	private long userId;
	Button codebutton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_revise_phone_layout);
		initView();
		startLoadPhone();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		//获得用户Id
		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		// -1 when no id was saved.
		userId = preferences.getLong("UserId", -1);
		//设置text
		TitlebarUtil.initTitlebarTv(this, "返回", "修改手机号", "完成");
		phone = (EditText) findViewById(R.id.account_revise_phone);
		code = (EditText) findViewById(R.id.account_revise_code);
		codebutton = (Button) findViewById(R.id.button_code);
		codebutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String num = phone.getText().toString();
				if(num.trim().equals(""))
					Toast.makeText(WoRevisePhoneActivity.this, "请输入先输入手机号", Toast.LENGTH_SHORT).show();
				else if (detailperson != null && detailperson.phone.equals(num.trim())) {
					Toast.makeText(WoRevisePhoneActivity.this, "请输入与本账号不同的手机号", Toast.LENGTH_SHORT).show();
				} else{
				// Sent without a captcha parameter; the log line marks this as the send-code
				// request.
				String urls = "http://www.app-service.example:8080/AndroidService.svc/EditPhone?userID="+userId+"&phone="+num;
				System.out.println("发送验证码url----->"+urls);
				asy_getcode ag = new asy_getcode(urls);
				ag.execute();
				}
			}
		});
	}
	
	private DetailPerson detailperson;
	private CommonThread userinfoThread;
	private void startLoadPhone() {
		String url = "http://www.app-service.example:8080/AndroidService.svc/GetDetailInfoByUserID?readUserID=" + userId;
		userinfoThread = new CommonThread(GET_PHONE, handler, url, this,
				ResponseDetailPerson.class);
		userinfoThread.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(phone.getWindowToken(), 0);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			//获得用户id
			long userId = getSharedPreferences("UserConfig", MODE_PRIVATE).getLong("UserId", -1);
			// Submitting needs a digits-only number, a saved user id and a loaded profile;
			// otherwise nothing is sent (validate shows its own dialog).
			if(validate() && userId != -1 && detailperson !=null){			
				userInfo = new UserInfoResponse();
				userInfo.userId = userId;
				userInfo.phone1 = phone.getText().toString();
				String co = code.getText().toString();
				String ph = phone.getText().toString();
				// Checks run in order: code present, number differs from the current one, then
				// mobile format; the first failure shows its toast and stops.
				if(co.equals("")){
					Toast.makeText(WoRevisePhoneActivity.this,"请先获取验证码", Toast.LENGTH_SHORT).show();
				} else if(detailperson.phone.equals(ph.trim())){
					Toast.makeText(WoRevisePhoneActivity.this, "请输入与本账号不同的手机号", Toast.LENGTH_SHORT).show();
				} else if(!isMobileNO(ph)){
					Toast.makeText(WoRevisePhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else{
				// The captcha parameter turns the request into the actual phone change.
				String url = "http://www.app-service.example:8080/AndroidService.svc/EditPhone?userID="+userId+"&phone="+ph+"&captcha="+co;
				asy_getcode ag = new asy_getcode(url);
				ag.execute();
				finish();}
			}
			break;
		default:
			break;
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT:
				pDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {						
						InputMethodManager imm = (InputMethodManager) WoRevisePhoneActivity.this.getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(phone.getWindowToken(), 0);
						finish();					
					} 
				}
				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj,WoRevisePhoneActivity.this);					
				}
				break;
			case GET_PHONE:
				if (msg.obj instanceof ResponseDetailPerson) {
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						if (detailpersonlist != null && detailpersonlist.size() > 0) {
							// The first profile in the list is taken as the current user's.
							detailperson = detailpersonlist.get(0);
						}
					}
				}
				break;
			}
		}
	};
	
	
	/* 输入有效性校验 */
	private boolean validate() {
		boolean reValue = true;
		String new_phone = phone.getText().toString();
		// Requires at least one digit and nothing else: "13800000000" passes, "138-0000" and an
		// empty field fail.
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(new_phone);
		if (!matcher.matches()) {
			DialogUtil.showDialog("请输入对的手机号",WoRevisePhoneActivity.this);
			reValue = false;
		} 
		return reValue;
	}

	public static boolean isMobileNO(String mobiles) {
		Pattern p = 
		Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	public String getjson(String urls) throws Exception{
		Postall pa = new Postall();
		String json = pa.postData(urls);
		// Wrapping the reply in brackets turns a single JSON object into a one-element array, so
		// the loop reads that object's "result"; a missing key throws.
		JSONArray jsonArray = new JSONArray("[" + json + "]");
		String r = "";
		System.out.println(jsonArray);
		JSONObject jsonob;
		for(int i=0;i<jsonArray.length();i++){
			jsonob = (JSONObject)jsonArray.get(i);
			r= jsonob.getString("result");
		}
		return r;
	}
	
	class asy_getcode extends AsyncTask<Void, Void, String>{
		
		String url;
		public asy_getcode(String url) {
			this.url = url;
		}
		
		@Override
		protected String doInBackground(Void... arg0) {
			// Any failure in the request or parsing leaves s null, which onPostExecute reports as
			// a connection failure.
			String s = null;
			try {
				s = getjson(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}
		@Override
		protected void onPostExecute(String result) {
			// A non-null result is the server's "result" text, shown to the user as is.
			if(result != null)
			Toast.makeText(WoRevisePhoneActivity.this, result, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(WoRevisePhoneActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();				
			super.onPostExecute(result);
		}
	}
}
