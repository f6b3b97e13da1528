/*
 * Submits a request to join an activity, then messages each of the activity's contacts. init reads
 * the user id and real name from the UserConfig preferences, and reads the ids, contact list and
 * names from the intent. The title bar's right-hand view posts an ApplyInfo on a SubmitDoPost
 * thread, which reports back to handler as SUBMIT_OK. On an "ok" status, one MMS_SEND post per
 * contact is started.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telsanix.RequestBean.SMS;
import com.telsanix.ResponseBean.ActDetailUser;
import com.telsanix.ResponseBean.ApplyInfo;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class WantSignUpUserActivity extends Activity implements View.OnClickListener {
	private static final int SUBMIT_OK = 100;
	private static final int MMS_SEND = 203;
	private int groupmessageid;
	private long appointmentid;
	private SubmitDoPost submit;
	private ProgressDialog progressDialog;
	private SharedPreferences sp;
	private long userid;
	private EditText nameEt, phoneEt, noteEt;
	private DBHelper dbHelper;
	private ArrayList<ActDetailUser> list;
	private String name;
	private SMS mms;
	private String actName,groupName;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUBMIT_OK:
				progressDialog.dismiss();
				// If the payload is not a ResponseMessage, only the dialog is dismissed and the
				// screen stays open; otherwise the server message is toasted and the screen closes
				// whatever the status.
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage result=(ResponseMessage) msg.obj;
					if (result.status.equalsIgnoreCase("ok")) {
						// The name falls back to "abc" when no real name is stored. With three
						// contacts in the list, three separate posts are started.
						String mmsStr="我是"+name+"，想参加"+groupName+"组织的"+actName+"活动";
						if (list!=null&&list.size()>0) {
							for (int i = 0; i < list.size(); i++) {
								ActDetailUser item=list.get(i);
								startSendMsg(mmsStr, item.userID);
							}
						}
						
					}
				StringUtil.MakeToast(WantSignUpUserActivity.this, result.message);
				finish();
				}
				break;

			case MMS_SEND:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message=(ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						
					}
					
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.want_sign_up_layout);
		init();
	}

	private void init() {
		dbHelper = DBHelper.getInstance(this);
		TitlebarUtil.initTitlebarTv(this, "返回", "我要参加", "提交");
		progressDialog = new ProgressDialog(this);
		sp = this.getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		userid = sp.getLong("UserId", -1);
		name=sp.getString("UserRealName", "abc");
		groupmessageid = getIntent().getIntExtra("GROUP_MESSAGE_ID", -1);
		// The appointment id arrives as an int extra and is widened to long. It is narrowed back
		// to int when the ApplyInfo is built.
		appointmentid = getIntent().getIntExtra("APPOINT_MENT_ID", -1);
		list = (ArrayList<ActDetailUser>) getIntent().getSerializableExtra(
				"CONTACT_LIST");
		actName = getIntent().getStringExtra("ACT_NAME");
		groupName = getIntent().getStringExtra("ACT_TO_ORG");
		nameEt = (EditText) findViewById(R.id.sign_up_name);
		phoneEt = (EditText) findViewById(R.id.sign_up_phone);
		noteEt = (EditText) findViewById(R.id.sign_up_note);
	}
	/**
	 * Builds one SMS from this user to receiveuserid with fixed fileType, type and priority and
	 * the current time, then posts its JSON on a new thread whose reply returns as MMS_SEND. The
	 * mms field is replaced on each call, and no thread reference is kept.
	 */
	private void startSendMsg(String content,long receiveuserid){
		Gson gson = new Gson();
		String url = "http://api.example:8080/AndroidService.svc/SendMessageForUser/Info";
		mms = new SMS();
		mms.sendUserID = userid;
		mms.receiveUserID=receiveuserid;
		mms.SMS = content;
		mms.fileType = 1;
		mms.type = 1;
		mms.Priority = 3;
		mms.time = DateFormat.format("yyyy/MM/dd kk:mm:ss",
				Calendar.getInstance()).toString();
		String contact = gson.toJson(mms);
		SubmitDoPost doPost = new SubmitDoPost(contact, url, handler, this,
				MMS_SEND);
		doPost.start();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// Both ids default to -1 when their extras are missing, so a missing id toasts and
			// closes the screen instead of submitting.
			if (groupmessageid > 0 && appointmentid > 0) {
				ApplyInfo info = new ApplyInfo();
				info.userID = (int) userid;
				info.groupMessageID = groupmessageid;
				info.appointmentID = (int) appointmentid;
				// Reason and note are both taken from the note field.
				info.reason = noteEt.getText().toString();
				info.note = noteEt.getText().toString();
				info.type = 1;
				String infomation = new Gson().toJson(info);
				String url = "http://api.example:8080/AndroidService.svc/ApplyInJoinActivity/strInfo";
				// A finished or never-created thread is replaced, while a running one is kept. The
				// state check then starts only a fresh thread, so a second tap during a submit
				// sends nothing more.
				if (submit == null || !submit.isAlive()) {
					submit = new SubmitDoPost(infomation, url, handler, this,
							SUBMIT_OK, 0);
				}
				if (submit.getState() == Thread.State.NEW) {
					progressDialog.setMessage("正在提交申请...");
					progressDialog.show();
					submit.start();
				}
			} else {
				StringUtil.MakeToast(WantSignUpUserActivity.this, "获取失败");
				finish();
			}
			break;
		default:
			break;
		}
	}
}
