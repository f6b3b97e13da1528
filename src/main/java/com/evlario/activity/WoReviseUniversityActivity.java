/*
 * Lets the user edit the university entry of their detail record, as one of the editors reached
 * from the Woschools screen. The DetailPerson passed in under "Persinal" is kept, along with its
 * original university, so the record can be handed back to Woschools. Loading and saving follow
 * the same thread-and-handler pattern as the other editors: a GET_UNIVERSITY fetch fills the
 * field, and a RESULT reply to the JSON post decides whether to leave. Each way out (title bar
 * back, hardware back, or a successful save) starts a new Woschools with the record and finishes
 * this screen.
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

public class WoReviseUniversityActivity extends Activity implements
		OnClickListener {
	private EditText university;
	private long userId;
	private UserInfoResponse userInfo;
	private SharedPreferences preferences;
	private ProgressDialog pDialog;
	private SubmitDoPost post;
	private DetailPerson detailperson;
	private CommonThread userinfoThread;

	/** 学校 **/
	DetailPerson dp;
	/**
	 * University value as it arrived, used to undo any edit when the user backs out.
	 */
	String name;

	private static final int GET_UNIVERSITY = 789;
	private static final int RESULT = 456;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_revise_university_layout);
		dp = (DetailPerson) getIntent().getSerializableExtra("Persinal");
		// A missing "Persinal" extra leaves dp null, and this dereference then throws.
		name = dp.university;
		initView();
		startLoadUniversity();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		preferences = this.getSharedPreferences("UserConfig",
				Context.MODE_PRIVATE);
		userId = preferences.getLong("UserId", -1);
		TitlebarUtil.initTitlebarTv(this, "返回", "修改大学", "提交");
		university = (EditText) findViewById(R.id.wo_revise_university);
	}

	private void startLoadUniversity() {
		String url = "http://www.app-service.example:8080/AndroidService.svc/"
				+ "GetDetailInfoByUserID?readUserID=" + userId;
		userinfoThread = new CommonThread(GET_UNIVERSITY, handler, url, this,
				ResponseDetailPerson.class);
		userinfoThread.start();
	}

	@Override
	public void onClick(View v) {
		String uri = null;
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(university.getWindowToken(), 0); // 强制隐藏键盘
			// Cancelling passes the record back with its original university, so Woschools shows
			// the value from before the edit.
			Intent it = new Intent();
			dp.setUniversity(name);
			it.putExtra("Persinal", dp);
			it.setClass(this, Woschools.class);
			startActivity(it);
			finish();

			break;
		case R.id.tvtitle_tv_righttop:
			if (userId != -1 && detailperson != null) {
				userInfo = new UserInfoResponse();
				userInfo.userId = userId;
				userInfo.university = university.getText().toString();
				uri = "http://www.app-service.example:8080/AndroidService.svc/" + "ChangeUserInfo/ChangeUserInfo";
				Gson g = new Gson();
				String contact = g.toJson(userInfo);
				// A new post thread is made only when there is none or the previous one has ended.
				// The NEW-state check below then stops a running thread from being started again.
				if (post == null || post.isAlive() == false) {
					post = new SubmitDoPost(contact, uri, handler, this, RESULT);
				}
				if (post.getState() == Thread.State.NEW) {
					post.start();
					pDialog.show();
				}
			}

			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT:
				// The progress dialog is closed first, whatever kind of reply arrived.
				pDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage responseMsg = (ResponseMessage) msg.obj;
					if (responseMsg.status.equalsIgnoreCase("ok")) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(university.getWindowToken(),
								0); // 强制隐藏键盘

						Intent it = new Intent();
						// The record sent back carries the newly saved text, so Woschools shows it
						// without reloading.
						dp.setUniversity(university.getText().toString());
						it.putExtra("Persinal", dp);
						it.setClass(WoReviseUniversityActivity.this,
								Woschools.class);
						startActivity(it);
						finish();
					}
				}
				// String replies are error text. They are shown in a dialog and the screen stays
				// open.
				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj,
							WoReviseUniversityActivity.this);
				}
				break;
			case GET_UNIVERSITY:
				if (msg.obj instanceof ResponseDetailPerson) {
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						if (detailpersonlist != null
								&& detailpersonlist.size() > 0) {
							// Only the first record from the server is used. Its university
							// replaces the field text, with the cursor placed at the end.
							detailperson = detailpersonlist.get(0);
							university.setText(detailperson.university);
							university.setSelection(university.getText()
									.length());
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key takes the same cancel path as the title bar, restoring the
		// original university before returning to Woschools.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent();
			dp.setUniversity(name);
			it.putExtra("Persinal", dp);
			it.setClass(this, Woschools.class);
			startActivity(it);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
