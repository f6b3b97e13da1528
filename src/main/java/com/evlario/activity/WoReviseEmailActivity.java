/*
 * Lets the signed-in user view and change their email address. On creation it reads the user id
 * from the "UserConfig" preferences and starts a CommonThread to fetch the person's details. The
 * handler's GET_EMAIL branch fills the field from the first returned record. Tapping the right
 * title-bar item validates the text, turns a UserInfoResponse holding only the id and new email
 * into JSON with Gson, and sends it through a SubmitDoPost. The RESULT branch closes the progress
 * dialog, then finishes the screen on an "ok" status or shows a string reply in a dialog.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telsanix.ResponseBean.DetailPerson;
import com.telsanix.ResponseBean.ResponseDetailPerson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.UserInfoResponse;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改邮箱界面
 */
public class WoReviseEmailActivity extends Activity implements View.OnClickListener{

	private SharedPreferences preferences;
	/**
	 * Defaults to -1 when the preference is missing; onClick refuses to save in that case.
	 */
	private long userId;
	private EditText email;
	private SubmitDoPost post;
	private UserInfoResponse userInfo;
	private CommonThread userinfoThread;
	/**
	 * First record from the load; stays null until a non-empty "ok" reply arrives, and while it is
	 * null a save tap does nothing.
	 */
	private DetailPerson detailperson;
	
	private ProgressDialog pDialog;
	/**
	 * Message codes that route each worker thread's reply to its handler branch: 7 for the load, 8
	 * for the save.
	 */
	private static final int GET_EMAIL = 7;
	private static final int RESULT = 8;
	
	/**
	 * Built during field initialisation on the main thread, so it is bound to the main looper and
	 * may touch views when the worker threads report back.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case GET_EMAIL:
				// A null payload or any other type fails this check, so the field keeps whatever
				// text it had.
				if (msg.obj instanceof ResponseDetailPerson) {

					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						if (detailpersonlist != null) {
							if (detailpersonlist.size() > 0) {
								detailperson = detailpersonlist.get(0);
								email.setText(detailperson.email);
								
								// Places the cursor after the loaded address so typing appends to
								// it.
								email.setSelection(email.getText().length());
							}
						}
					}
				}
				break;
			case RESULT:
				// Dismissed before the payload is examined, so the dialog closes on success and on
				// failure alike.
				pDialog.dismiss();

				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
						finish();
					}
				}
				// A String payload is shown as-is and the screen stays open, so the user can edit
				// and tap again.
				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj,WoReviseEmailActivity.this);
				}
				

				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_revise_email_layout);
		initView();
		startLoadEmail();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
		super.onCreate(savedInstanceState);
	}
	
	private void initView() {

		preferences = this.getSharedPreferences("UserConfig", MODE_PRIVATE);
		userId = preferences.getLong("UserId", -1);
		
		TitlebarUtil.initTitlebarTv(this, "返回", "修改邮箱", "完成");
		
		email = (EditText) findViewById(R.id.account_revise_email);
	}
	

	private void startLoadEmail() {
		

		// userId is appended without a check, so a missing id sends readUserID=-1.
		String url = "http://www.service-host.example:8080/AndroidService.svc/GetDetailInfoByUserID" + "?readUserID=" + userId;
		userinfoThread = new CommonThread(GET_EMAIL, handler, url, this,
				ResponseDetailPerson.class);
		userinfoThread.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
			finish();
			break;
			
		case R.id.tvtitle_tv_righttop:
			if(validate()){
				
				// The id is needed for the request body, and a non-null detailperson shows the
				// initial load has finished.
				if (userId != -1 && detailperson != null) {
					String url;
					String contact;
					userInfo = new UserInfoResponse();
					userInfo.userId = userId;
					
					// Only the id and email are set; every other field of the request object keeps
					// its default value.
					userInfo.email = email.getText().toString();
					
					url = "http://www.service-host.example:8080/AndroidService.svc/ChangeUserInfo/ChangeUserInfo";
					contact = new Gson().toJson(userInfo);

					// A new sender is built only when none exists or the previous one has ended;
					// while one is still running the tap keeps it.
					if (post == null || !post.isAlive()) {
						post = new SubmitDoPost(contact, url, handler, this,RESULT);
					}
					// A Thread can be started only once, so the NEW check stops a running sender
					// from being started again and the dialog from being shown twice.
					if (post.getState() == Thread.State.NEW) {
						post.start();
						pDialog.show();
					}

				}
				break;
			}else{
				break;
			}
			
		}
	}
	
	private boolean validate() {

		boolean result = true;
		String new_email = email.getText().toString();

		/*
		 * 验证邮箱格式是否正确
		 */
		String regex = "^([a-zA-Z0-9_.+-])+@([a-zA-Z0-9-])+((\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,})$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(new_email);

		// The pattern needs a local part of letters, digits and _.+-, an @, a domain label, any
		// number of dotted labels, and a final dotted suffix of at least two letters.
		if (!matcher.matches()) {
			if (new_email.length() > 0) {
				DialogUtil.showDialog(getString(R.string.email_not_effective),
						this);
				result = false;
			}

		}

		return result;

	}
}
