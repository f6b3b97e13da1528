/*
 * Lets the user edit their WeChat id. It uses the layout and field id named for QQ, and builds on
 * BaseActivity rather than Activity. The user's detail record is fetched on a background thread
 * and the id field is filled when the GET_WEIXIN reply reaches the handler. The title bar's right
 * view rejects blank input, then posts the value as JSON, and the screen closes when the RESULT
 * reply has an "ok" status.
 */
package com.evlario.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

/** 微信 **/

public class WoReviseWeixinActivity extends BaseActivity implements
		OnClickListener {
	private EditText weixin;
	private UserInfoResponse userInfo;
	private SharedPreferences preferences;
	private ProgressDialog pDialog;
	private SubmitDoPost post;
	private DetailPerson detailperson;
	private CommonThread userinfoThread;

	private static final int GET_WEIXIN = 11;
	private static final int RESULT = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, as Android requires.
		setContentView(R.layout.wo_revise_qq_layout);
		initView();
		startLoadWeixin();
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在修改······");
	}

	private void initView() {
		preferences = this.getSharedPreferences("UserConfig",
				Context.MODE_PRIVATE);
		// userId is not declared here, so this assigns the field inherited from BaseActivity.
		// Loading uses it in the query URL.
		userId = preferences.getLong("UserId", -1);
		TitlebarUtil.initTitlebarTv(this, "返回", "修改微信号", "完成");
		weixin = (EditText) findViewById(R.id.account_revise_QQ);
	}

	private void startLoadWeixin() {
		String url = "http://www.app-service.example:8080/AndroidService.svc/"
				+ "GetDetailInfoByUserID?readUserID=" + userId;
		userinfoThread = new CommonThread(GET_WEIXIN, handler, url, this,
				ResponseDetailPerson.class);
		userinfoThread.start();
	}

	@Override
	public void onClick(View v) {
		String uri = null;
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(weixin.getWindowToken(), 0); // 强制隐藏键盘
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			// The id is read again into a local that shadows the inherited field, so saving uses
			// the stored value current at click time.
			long userId = getSharedPreferences("UserConfig",
					Context.MODE_PRIVATE).getLong("UserId", -1);

			// Trimming makes an all-space entry such as "   " count as empty. A non-blank value is
			// still sent untrimmed.
			if (TextUtils.isEmpty(weixin.getText().toString().trim())) {
				DialogUtil.showDialog("微信号不能为空", this);
				return;
			}
			// Nothing is posted until a stored user exists and the detail record has loaded.
			if (userId != -1 && detailperson != null) {
				userInfo = new UserInfoResponse();
				userInfo.userId = userId;
				userInfo.weixin = weixin.getText().toString();
				uri = "http://www.app-service.example:8080/AndroidService.svc/" + "ChangeUserInfo/ChangeUserInfo";
				Gson g = new Gson();
				String contact = g.toJson(userInfo);
				// A finished thread cannot be restarted, so a new one is created once the previous
				// one has ended. The NEW check below then starts it only once.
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
			case GET_WEIXIN:
				if (msg.obj instanceof ResponseDetailPerson) {
					ResponseDetailPerson responsedetailperson = (ResponseDetailPerson) msg.obj;
					if (responsedetailperson.status.equalsIgnoreCase("ok")) {
						ArrayList<DetailPerson> detailpersonlist = responsedetailperson.result;
						if (detailpersonlist != null
								&& detailpersonlist.size() > 0) {
							// Only the first element of a non-empty result list is used.
							detailperson = detailpersonlist.get(0);
							weixin.setText(detailperson.weixin);
							weixin.setSelection(weixin.getText().length());
						}
					}
				}
				break;
			case RESULT:
				// The dialog is dismissed first, so it closes for both success and error replies.
				pDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage responseMsg = (ResponseMessage) msg.obj;
					if (responseMsg.status.equalsIgnoreCase("ok")) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(weixin.getWindowToken(), 0);
						finish();
					}
				}
				// An error string is shown in a dialog, and the screen stays open.
				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj,
							WoReviseWeixinActivity.this);
				}
				break;
			default:
				break;
			}
		};
	};
}
