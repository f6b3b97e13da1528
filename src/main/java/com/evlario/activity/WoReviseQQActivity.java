/*
 * Lets the user edit their QQ number. On creation a CommonThread fetches the user's details by the
 * id stored in preferences, and the handler fills the edit box from the first record. "完成" checks
 * that the input is all digits, then posts it as JSON through SubmitDoPost. The screen closes when
 * the reply's status is "ok". The same handler receives both replies, told apart by GET_QQ and
 * RESULT, and the keyboard is hidden before either exit.
 */
package com.evlario.activity;

import android.app.ProgressDialog;
import android.content.Context;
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

public class WoReviseQQActivity extends BaseActivity implements View.OnClickListener {

	private SharedPreferences preferences;
	private long userId;
	private EditText QQ;
	private static final int GET_QQ = 777;
	private static final int RESULT = 888;
	private CommonThread userinfoThread;
	private UserInfoResponse userInfo;
	private SubmitDoPost post;
	private ProgressDialog pDialog;
	/**
	 * Set only by a successful load; while it is null, the save button sends nothing.
	 */
	private DetailPerson detailperson;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT:
				// Closed on every save reply before the reply is checked. A non-ok ResponseMessage
				// leaves the screen open with no message, and a String reply is shown in a dialog.
				pDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						InputMethodManager imm = (InputMethodManager) WoReviseQQActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(QQ.getWindowToken(), 0);
						finish();
					}
				}

				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj,
							WoReviseQQActivity.this);
				}
				break;
			case GET_QQ:
				if (msg.obj instanceof ResponseDetailPerson) {
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status
							.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						if (detailpersonlist != null
								&& detailpersonlist.size() > 0) {
							// Only the first record in the list is used; an empty or null list
							// leaves the box blank.
							detailperson = detailpersonlist.get(0);
							QQ.setText(detailperson.QQ);
							QQ.setSelection(QQ.getText().length());
						}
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_revise_qq_layout);
		initView();
		startLoadQQ();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
		super.onCreate(savedInstanceState);

	}

	private void initView() {
		preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		userId = preferences.getLong("UserId", -1);
		TitlebarUtil.initTitlebarTv(this, "返回", "修改QQ号", "完成");
		QQ = (EditText) findViewById(R.id.account_revise_QQ);
	}

	

	private void startLoadQQ() {
		String url = "http://www.service.example:8080/AndroidService.svc/"
				+ "GetDetailInfoByUserID?readUserID=" + userId;
		userinfoThread = new CommonThread(GET_QQ, handler, url, this,
				ResponseDetailPerson.class);
		userinfoThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			InputMethodManager imm = (InputMethodManager) WoReviseQQActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(QQ.getWindowToken(), 0);
			finish();
			break;

		case R.id.tvtitle_tv_righttop:
			// Reads the id from preferences again into a local with the same name as the field.
			// The field itself is only used to build the load URL.
			long userId = getSharedPreferences("UserConfig", Context.MODE_PRIVATE).getLong(
					"UserId", -1);
			// validate() is evaluated first, so bad input always brings up its message, even when
			// the id is missing or the details never loaded.
			if (validate() && userId != -1 && detailperson != null) {
				userInfo = new UserInfoResponse();
				userInfo.userId = userId;
				userInfo.QQ = QQ.getText().toString();

				String url = "http://www.service.example:8080/AndroidService.svc/"
						+ "ChangeUserInfo/ChangeUserInfo";
				String contact = new Gson().toJson(userInfo);
				// A running post is kept, and the NEW check then skips it, so repeated taps during
				// a save send nothing. A finished thread is replaced by a fresh one, which then
				// starts.
				if (post == null || !post.isAlive()) {
					post = new SubmitDoPost(contact, url, handler, this, RESULT);
				}
				if (post.getState() == Thread.State.NEW) {
					post.start();
					pDialog.show();
				}
			}
			break;

		}
	}

	private boolean validate() {
		boolean result = true;
		String new_QQ = QQ.getText().toString();
		// matches() needs the whole text to be one or more digits. For example, "12345" passes,
		// while "" and "12a4" fail and show the message.
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher=pattern.matcher(new_QQ);
		if (!matcher.matches()) {
			DialogUtil.showDialog("请输入有效的QQ号", WoReviseQQActivity.this);
			result = false;
		}
		return result;
	}
}
