/*
 * Lets the signed-in user view and change their hometown. It reads the user id from "UserConfig"
 * preferences and starts a CommonThread to fetch the person's details. The handler's GET_HOMETOWN
 * branch shows the first record's hometown in the field. The right title-bar item sends a
 * Gson-encoded UserInfoResponse with the id and new hometown via SubmitDoPost. The RESULT branch
 * hides the keyboard and finishes on an "ok" status, or shows a string reply in a dialog. Saving
 * stays disabled until the load has stored detailperson.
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

public class WoReviseHometownActivity extends Activity implements View.OnClickListener{

	private SharedPreferences preferences;
	/**
	 * -1 means no stored id; onClick then skips the save.
	 */
	private long userId;
	private EditText hometown;
	private SubmitDoPost post;
	private UserInfoResponse userInfo;
	private CommonThread userinfoThread;
	/**
	 * Remains null unless the load returns "ok" with at least one record.
	 */
	private DetailPerson detailperson;
	
	private ProgressDialog pDialog;
	/**
	 * Codes 1101 and 1102 separate the load reply from the save reply in the handler below.
	 */
	private static final int GET_HOMETOWN = 1101;
	private static final int RESULT = 1102;
	
	/**
	 * Bound to the main looper because it is created during activity construction, so the field
	 * and dialog can be changed from here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case GET_HOMETOWN:
				if (msg.obj instanceof ResponseDetailPerson) {

					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						if (detailpersonlist != null) {
							if (detailpersonlist.size() > 0) {
								detailperson = detailpersonlist.get(0);
								hometown.setText(detailperson.hometown);
								
								// Puts the cursor after the loaded text for editing.
								hometown.setSelection(hometown.getText().length());
							}
						}
					}
				}
				break;
			case RESULT:
				// The progress dialog is dismissed for every save reply, before its type is
				// checked.
				pDialog.dismiss();

				// On "ok" the keyboard is hidden before finish so it does not linger over the
				// previous screen.
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(hometown.getWindowToken(), 0);
						finish();
					}
				}
				// A String reply is treated as a message for the user and shown in a dialog.
				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj,WoReviseHometownActivity.this);
				}
				

				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_revise_hometown_layout);
		initView();
		startLoadHometown();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
		super.onCreate(savedInstanceState);
	}
	
	private void initView() {

		preferences = this.getSharedPreferences("UserConfig", MODE_PRIVATE);
		userId = preferences.getLong("UserId", -1);
		
		TitlebarUtil.initTitlebarTv(this, "返回", "修改籍贯", "完成");
		
		hometown = (EditText) findViewById(R.id.wo_revise_hometown);
	}
	

	private void startLoadHometown() {
		

		// The stored id is placed in the query unchecked, so -1 is sent when none is stored.
		String url = "http://www.service-host.example:8080/AndroidService.svc/GetDetailInfoByUserID" + "?readUserID=" + userId;
		userinfoThread = new CommonThread(GET_HOMETOWN, handler, url, this,
				ResponseDetailPerson.class);
		userinfoThread.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(hometown.getWindowToken(), 0);
			finish();
			break;
			
		case R.id.tvtitle_tv_righttop:
			// Both conditions must hold: a real id for the body and a loaded record showing the
			// fetch completed.
			if (userId != -1 && detailperson != null) {
				String url;
				String contact;
				userInfo = new UserInfoResponse();
				userInfo.userId = userId;
				
				// The text is sent as typed, with no validation; an empty field sends an empty
				// hometown.
				userInfo.hometown = hometown.getText().toString();
				
				url = "http://www.service-host.example:8080/AndroidService.svc/ChangeUserInfo/ChangeUserInfo";
				contact = new Gson().toJson(userInfo);

				// Builds a new sender only when there is none or the previous one has exited.
				if (post == null || !post.isAlive()) {
					post = new SubmitDoPost(contact, url, handler, this,RESULT);
				}
				// Starts only a never-started thread, so repeated taps during a save are ignored.
				if (post.getState() == Thread.State.NEW) {
					post.start();
					pDialog.show();
				}

			}
			break;
			
		}
	}
}
