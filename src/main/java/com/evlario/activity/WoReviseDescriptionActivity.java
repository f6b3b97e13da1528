/*
 * Loads the user's saved description into an edit field and posts the edited text back for the
 * user id stored in preferences. The load thread reports to the handler under GET_SIGNATURE and
 * the submit thread under RESULT. The handler fills the field or, on an "ok" reply, hides the
 * keyboard and closes. The layout holds a description section and a signature section, and
 * initView shows only the first; the left and right title buttons cancel and save.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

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

public class WoReviseDescriptionActivity extends Activity implements
		OnClickListener {

	/**
	 * Both codes are only compared inside this handler, so they need only differ from each other.
	 */
	private static final int RESULT = 65;

	private static final int GET_SIGNATURE = 64;

	private EditText description; // 用户简介

	private ProgressDialog pDialog;

	private UserInfoResponse userInfo;

	// 获取接口中除了待修改的以外的其他信息
	private DetailPerson detailperson;

	private SubmitDoPost post;

	private CommonThread userinfoThread;
	
	/**
	 * Containers for the layout's two sections; only the description one is made visible.
	 */
	private LinearLayout lldescription;
	private LinearLayout llsignature;
	
	private SharedPreferences preferences;
	
	private long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView. Here super.onCreate comes last, after the load thread has
		// started.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_revise_signature_layout);
		initView();
		startLoadSignature();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		preferences = getSharedPreferences("UserConfig",
				MODE_PRIVATE);
		// -1 stands for no stored id and blocks the save branch.
		userId = preferences.getLong("UserId", -1);
		TitlebarUtil
				.initTitlebarTv(this, "返回", "修改个人简介", "保存");
		lldescription = (LinearLayout) findViewById(R.id.description_ll);
		llsignature = (LinearLayout) findViewById(R.id.signature_ll);
		description = (EditText) findViewById(R.id.wo_revise_description);
		lldescription.setVisibility(View.VISIBLE);
		// GONE removes the signature section from the layout entirely instead of leaving an empty
		// gap.
		llsignature.setVisibility(View.GONE);
	}

	private void startLoadSignature() {
		String url = "http://service.example:8080/AndroidService.svc/GetDetailInfoByUserID" + "?readUserID="
				+ userId;
		userinfoThread = new CommonThread(GET_SIGNATURE, handler,
				url, this, ResponseDetailPerson.class);
		userinfoThread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT:
				pDialog.dismiss();
				// A ResponseMessage whose status is not "ok" leaves the screen open with nothing
				// shown.
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// 隐藏软键盘
						imm.hideSoftInputFromWindow(description.getWindowToken(),
								0);
						finish();
					}
				}
				// String replies carry an error text, which is shown in a dialog.
				if (msg.obj instanceof String) {
					String errorMsg = (String) msg.obj;
					DialogUtil.showDialog(errorMsg,WoReviseDescriptionActivity.this);

				}
				break;
			case GET_SIGNATURE:
				if (msg.obj instanceof ResponseDetailPerson) {
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status
							.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						// A reply with no records leaves detailperson null, which keeps save
						// blocked.
						if (detailpersonlist != null
								&& detailpersonlist.size() > 0) {
							detailperson = detailpersonlist.get(0);
							description.setText(detailperson.description);
							// Puts the cursor after the loaded text so typing continues at the
							// end.
							description.setSelection(description.getText().length());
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
			imm.hideSoftInputFromWindow(description.getWindowToken(), 0);
			this.finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// Save needs a stored id and a loaded record. Only the id and the description text are
			// sent.
			if (userId==-1||detailperson==null) {
				return;
			}
			userInfo = new UserInfoResponse();
			userInfo.userId = userId;
			userInfo.description = description.getText().toString();
			String url = "http://service.example:8080/AndroidService.svc/ChangeUserInfo/ChangeUserInfo";
			Gson gson = new Gson();
			String value = gson.toJson(userInfo);
			// Reuses a running post thread, whose state is not NEW, so a second tap during a save
			// starts nothing. A thread that has ended is replaced.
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

}
