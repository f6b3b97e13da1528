/*
 * Shows the user's saved company in an editable field and submits the edited text for the id
 * stored in preferences. onCreate starts a background load whose reply reaches the handler under
 * GET_COMPANY and fills the field. The right title button posts JSON with the id and company, and
 * that reply arrives under RESULT. On an "ok" reply, or on the left button, the soft keyboard is
 * hidden before the screen closes.
 */
package com.evlario.activity;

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

public class WoReviseCompanyActivity extends BaseActivity implements OnClickListener {

	/**
	 * These two codes route the submit reply and the load reply to separate handler branches, so
	 * they only need to differ from each other.
	 */
	private static final int RESULT = 1234;

	private static final int GET_COMPANY = 1233;
	
	private EditText company; // 用户公司

	private ProgressDialog pDialog;

	private UserInfoResponse userInfo;

	// 获取接口中除了待修改的以外的其他信息
	private DetailPerson detailperson;

	private SubmitDoPost post;

	private CommonThread userinfoThread;

	private SharedPreferences preferences;
	private long userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView. In this class super.onCreate is called last, after the
		// load has started.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_revise_company_layout);
		initView();
		startLoadCompany();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		preferences = getSharedPreferences("UserConfig",
				MODE_PRIVATE);
		// -1 when no id is stored, and the submit branch then refuses to post.
		userId = preferences.getLong("UserId", -1);
		TitlebarUtil.initTitlebarTv(this, "返回", "修改公司", "完成");
		company = (EditText) findViewById(R.id.wo_revise_company);
	}

	private void startLoadCompany() {
		String url = "http://service.example:8080/AndroidService.svc/GetDetailInfoByUserID" + "?readUserID="
				+ userId;
		userinfoThread = new CommonThread(GET_COMPANY, handler,
				url, this, ResponseDetailPerson.class);
		userinfoThread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT:
				pDialog.dismiss();
				// Only an "ok" ResponseMessage hides the keyboard and closes the screen. Other
				// statuses leave it open with nothing shown.
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// 隐藏软键盘
						imm.hideSoftInputFromWindow(company.getWindowToken(),
								0);
						finish();
					}
				}
				// Error replies arrive as plain strings and are shown in a dialog.
				if (msg.obj instanceof String) {
					String errorMsg = (String) msg.obj;
					DialogUtil.showDialog(errorMsg, WoReviseCompanyActivity.this);

				}
				break;
			case GET_COMPANY:
				if (msg.obj instanceof ResponseDetailPerson) {
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status
							.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						if (detailpersonlist != null
								&& detailpersonlist.size() > 0) {
							detailperson = detailpersonlist.get(0);
							// Only an "ok" status with a non-empty list fills the field. Otherwise
							// detailperson stays null and submit stays blocked.
							company.setText(detailperson.company);
							//设置光标在文本的后面，方便用户继续修改
							company.setSelection(company.getText().length());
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
			imm.hideSoftInputFromWindow(company.getWindowToken(), 0);
			this.finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// 校验从接口取下来的信息和userID
			if (userId==-1||detailperson==null) {
				return;
			}
			userInfo = new UserInfoResponse();
			userInfo.userId = userId;
			userInfo.company = company.getText().toString();
			String url = "http://service.example:8080/AndroidService.svc/ChangeUserInfo/ChangeUserInfo";
			Gson gson = new Gson();
			String value = gson.toJson(userInfo);
			// A running post is kept, and its state is not NEW, so a repeated tap starts nothing.
			// A thread that has ended is replaced by a new one.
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
