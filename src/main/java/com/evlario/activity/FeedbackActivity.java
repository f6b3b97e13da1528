/*
 * Sends the user's feedback text to the server. The user id comes from the "UserConfig"
 * preferences. On send, a FeedbackResponse is serialized with Gson and posted by a SubmitDoPost
 * thread, and a progress dialog shows until the handler gets a RESULT message. The handler
 * dismisses the dialog, then toasts the server message for an "ok" ResponseMessage or shows a
 * dialog when the reply is a String.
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
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.ResponseBean.FeedbackResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;

/**
 * 这个类是意见反馈页面
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	
	/** 提交意见反馈的请求标识 */
	private static final int RESULT = 333;
	private EditText feedback;
	/** 整个应用程序的用户id */
	private long userId;
	/** 用户配置存储 */
	private SharedPreferences preferences;
	/** 发出请求的线程 */
	private SubmitDoPost post;
	/** 发送意见反馈实体类 */
	private FeedbackResponse feedbackResponse;
	/** 加载框 */
	private ProgressDialog pDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 去除标题 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_layout);
		initView();
	}

	/**
	 * 初始化Activity的布局
	 */
	private void initView() {
		preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		// -1 when no user id is stored, and the send button then does nothing.
		userId=preferences.getLong("UserId", -1);
		TitlebarUtil
				.initTitlebarTv(FeedbackActivity.this, "返回", "意见反馈", "发送");
		feedback = (EditText) this.findViewById(R.id.feedback_edittext);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在上传······");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:// 返回
			finish();
			break;
		case R.id.tvtitle_tv_righttop:// 发送
			if (userId!=-1) {
				feedbackResponse = new FeedbackResponse();
				feedbackResponse.userID = userId;
				// Empty text is not checked and is sent as an empty suggestion.
				feedbackResponse.suggestion=feedback.getText().toString();
				String url = "http://www.service-host.example:8080/AndroidService.svc/Feedback/strFeedbackInfo";
				Gson gson=new Gson();
				String contact=gson.toJson(feedbackResponse);
				// A thread that is still running is kept; a finished one is replaced, since a Java
				// thread cannot be started twice.
				if (post == null || !post.isAlive()) {
					post = new SubmitDoPost(contact, url, handler,
							FeedbackActivity.this, RESULT);
				}
				// Only a fresh thread is started, so tapping send while a post is in flight
				// neither sends again nor reopens the dialog.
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
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT:
				// Dismissed before the reply is examined, so the dialog closes whatever the
				// outcome.
				pDialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage response = (ResponseMessage) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						Toast.makeText(FeedbackActivity.this,
								response.message, Toast.LENGTH_SHORT).show();
					}
				}
				// A String in msg.obj is shown in a dialog; a ResponseMessage whose status is not
				// "ok" shows nothing.
				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj,
							FeedbackActivity.this);
				}
				break;
			}
		}
	};
}
