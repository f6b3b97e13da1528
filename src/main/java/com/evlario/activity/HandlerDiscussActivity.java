/*
 * Shows the comments on one group message and lets them be deleted. onCreate reads the message ID
 * and user ID from the intent extras, then starts a DiscussThread that posts the comment list to
 * the handler under DISCUSS_CONTENT. The DiscussAdapter receives the same handler and posts
 * DISCUSS_DELETE with the comment to remove. That triggers a CommonThread delete request, and an
 * "ok" reply reloads the whole list. A non-ok load clears the adapter and shows the empty label.
 */
package com.evlario.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.telsanix.ResponseBean.DetailDiscuss;
import com.telsanix.ResponseBean.DetailDiscuss.Discuss;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.DiscussAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.task.DiscussThread;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.view.MyListView;

import java.util.ArrayList;

/**
 * 评论管理类
 */
public class HandlerDiscussActivity extends Activity implements OnClickListener {

	private TextView isEmptytv;
	private DiscussAdapter adapter;
	private int messageid;
	/**
	 * Handler codes; DiscussAdapter.DISCUSS_DELETE shares the same switch, so it must not equal
	 * 100 or 120.
	 */
	private static final int DISCUSS_CONTENT = 100;
	private long userid;
	private static final int DELETE_RESULT = 120;
	private MyListView lv;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_RESULT:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage response = (ResponseMessage) msg.obj;
					// Only an "ok" delete reloads the list; any other status leaves the list as it
					// was, with no message.
					if (response.status.equalsIgnoreCase("ok")) {
						startLoadDiscuss();
					}
				}
				break;
			case DISCUSS_CONTENT:
				if (msg.obj instanceof DetailDiscuss) {
					DetailDiscuss ddmsg = (DetailDiscuss) msg.obj;
					if (ddmsg.status.equalsIgnoreCase("ok")) {
						isEmptytv.setVisibility(View.GONE);
						ArrayList<Discuss> list = ddmsg.result;
						// An "ok" reply with a null list hides the empty label but keeps the
						// previous adapter.
						if (list != null) {
							// A fresh adapter is built on each load, and it is handed the handler
							// so its delete actions come back here.
							adapter = new DiscussAdapter(
									HandlerDiscussActivity.this, handler, list);
							lv.setAdapter(adapter);
						}
					} else {
						if (adapter != null) {
							adapter.clearDiscuss();
						}
						isEmptytv.setVisibility(View.VISIBLE);
					}

				}
				break;
			case DiscussAdapter.DISCUSS_DELETE:// 删除评论
				if (msg.obj instanceof Discuss) {
					Discuss discuss = (Discuss) msg.obj;
					deleteDiscuss(discuss.tableID);
				}
				break;

			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.handler_discuss_layout);
		// Views are bound before the first load is started, because the handler's branches use lv
		// and isEmptytv.
		init();
		// Both IDs default to -1 when the extras are missing, and the request is still sent with
		// those values.
		messageid = getIntent().getIntExtra("ANN_ACT_DISCUSS_ID", -1);
		userid = getIntent().getLongExtra("USER_ID", -1);
		startLoadDiscuss();
	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "评论管理", "");
		lv = (MyListView) findViewById(R.id.my_lv);
		isEmptytv = (TextView) findViewById(R.id.isEmpty);
	}

	private void startLoadDiscuss() {
		String url = "http://api.service.example:8080/AndroidService.svc/"
				+ "GetGroupMsgReviewList?groupMessageID=" + messageid;
		DiscussThread discussthread = new DiscussThread(DISCUSS_CONTENT,
				handler, url, this);
		discussthread.start();
	}

	/**
	 * 删除评论信息
	 * 
	 * @param tableId
	 *            评论id
	 */
	private void deleteDiscuss(int tableId) {
		// The comment's tableID is sent in the groupMessageID parameter, together with the user's
		// ID.
		String url = "http://api.service.example:8080/AndroidService.svc/" + "DelRviewMessage?groupMessageID="
				+ tableId + "&userID=" + userid;
		CommonThread deletethread = new CommonThread(DELETE_RESULT, handler,
				url, this, ResponseMessage.class);
		deletethread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		}
	}

}
