/*
 * Edits the doctor field of a profile that arrives in the starting intent under "Persinal", then
 * hands the profile on to Woschools. onCreate keeps the incoming doctor value in name and loads
 * the saved record, which the handler writes into the edit field under GET_UNIVERSITY. Submit
 * posts the id and the field text, and an "ok" reply writes the new text into the profile before
 * Woschools starts. The left title button and the back key both restore the kept value into the
 * profile and also start Woschools, so all three exits pass the profile on.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class WoReviseDoctor extends Activity implements
		OnClickListener {

	/**
	 * These codes are only compared in this handler, so they need only differ from each other.
	 */
	private static final int RESULT = 456;

	private static final int GET_UNIVERSITY = 789;
	DetailPerson dp;
	private EditText university; // 用户大学

	private ProgressDialog pDialog;

	private UserInfoResponse userInfo;

	String name;
	// 获取接口中除了待修改的以外的其他信息
	private DetailPerson detailperson;

	private SubmitDoPost post;

	private CommonThread userinfoThread;

	private SharedPreferences preferences;
	private long userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_revise_university_layout);
		// The starting intent must carry a DetailPerson under this key, because its doctor value
		// is read on the next line.
		dp = (DetailPerson) getIntent().getSerializableExtra("Persinal");
		// The original value, written back into dp on either cancel path.
		name = dp.doctor;
		initView();
		startLoadUniversity();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		preferences = getSharedPreferences("UserConfig",
				MODE_PRIVATE);
		// -1 means no stored id and blocks the submit branch.
		userId = preferences.getLong("UserId", -1);
		TitlebarUtil.initTitlebarTv(this, "返回",
				"修改大学", "提交");
		university = (EditText) findViewById(R.id.wo_revise_university);
	}

	private void startLoadUniversity() {
		String url = "http://service.example:8080/AndroidService.svc/GetDetailInfoByUserID" + "?readUserID="
				+ userId;
		userinfoThread = new CommonThread(GET_UNIVERSITY, handler,
				url, this, ResponseDetailPerson.class);
		userinfoThread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT:
				pDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					// The edited text is copied into the intent's profile only after the server
					// accepts it, and then the profile goes to Woschools.
					if (message.status.equalsIgnoreCase("ok")) {
						Intent it = new Intent();
						dp.setDoctor(university.getText().toString());
						it.putExtra("Persinal", dp);
						it.setClass(WoReviseDoctor.this, Woschools.class);
						startActivity(it);
						finish();
					}
				}
				if(msg.obj instanceof String){
					String errorMsg= (String)msg.obj;
					DialogUtil.showDialog(errorMsg, WoReviseDoctor.this);
					
				}
				break;
			case GET_UNIVERSITY:
				if (msg.obj instanceof ResponseDetailPerson) {
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						if (detailpersonlist != null && detailpersonlist.size() > 0) {
							detailperson = detailpersonlist.get(0);
							// The field is filled from the server record, not from the intent's
							// profile, and the cursor is placed at the end of the text.
							university.setText(detailperson.doctor);
							university.setSelection(university.getText().length());
						}
					}
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(university.getWindowToken(), 0);
			// Cancel path: the kept original value goes back into dp, so Woschools receives this
			// field unchanged.
			Intent it = new Intent();
			dp.setDoctor(name);
			it.putExtra("Persinal", dp);
			it.setClass(this, Woschools.class);
			startActivity(it);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// 校验从接口取下来的信息和userID
			if (userId==-1||detailperson==null) {
				return;
			}
			userInfo = new UserInfoResponse();
			userInfo.userId = userId;
			userInfo.doctor = university.getText().toString();
			String url = "http://service.example:8080/AndroidService.svc/ChangeUserInfo/ChangeUserInfo";
			Gson gson = new Gson();
			String value = gson.toJson(userInfo);
			// A post that is still running is kept and, since it is not NEW, is not started again,
			// so repeated taps send once. A thread that has ended is replaced.
			if (post == null) {
				post = new SubmitDoPost(value, url, handler, this, RESULT);
			} else if (!post.isAlive()) {
				post = new SubmitDoPost(value, url, handler, this, RESULT);
			}
			if (post.getState() == Thread.State.NEW) {
				post.start();
				pDialog.show();
			}
			break;
		}
	}

	//重写返回按钮
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Same hand-off as the left title button. The key event is still passed to super
				// afterwards.
				Intent it = new Intent();
				dp.setDoctor(name);
				it.putExtra("Persinal", dp);
				it.setClass(this, Woschools.class);
				startActivity(it);
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
}
