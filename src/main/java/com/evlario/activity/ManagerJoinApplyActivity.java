/*
 * Loads the pending requests to join a group and lets an admin accept or refuse each one. On
 * create, a CommonThread fetches the list for groupId and delivers it to the handler as
 * APPLY_RESULT. The adapter sends AGREE or REFUSE with the request to the same handler, which
 * sends the decision and gets APPLY_RESULT_ONE back. After a successful decision the screen either
 * closes or reloads the list. Every exit sets MANAGER_JOIN_APPLY as the result.
 */
package com.evlario.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.ResponseBean.JoinApplyResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.JoinApplyAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;

/**
 * 管理员处理申请人列表
 * 
 */
public class ManagerJoinApplyActivity extends Activity implements
		View.OnClickListener {
	/**
	 * 拿到申请列表
	 */
	private static final int APPLY_RESULT = 100;

	/**
	 * 处理单个申请信息
	 */
	private static final int APPLY_RESULT_ONE = 101;

	/**
	 * 处理申请返响应处理
	 */
	private static final int MANAGER_JOIN_APPLY = 300;

	/**
	 * Shown in place of the list when loading fails or the status is not ok.
	 */
	private TextView empty;
	private JoinApplyAdapter adapter;
	private ListView lv;
	/**
	 * Read from the groupId extra, with -1 when it is absent.
	 */
	private int groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manager_join_apply_layout);
		init();
		// init must run first, since the request URL uses groupId.
		startLoadApply();
	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "申请处理", "");
		groupId = getIntent().getIntExtra("groupId", -1);
		lv = (ListView) findViewById(R.id.apply_lv);
		empty = (TextView) findViewById(R.id.isEmpty);
	}

	private void startLoadApply() {
		String url = "http://api.example:8080/AndroidService.svc/GetInjoinGroupsList?groupID="
				+ groupId;
		// The response is parsed as JoinApplyResponse and delivered to the handler with
		// APPLY_RESULT.
		CommonThread ApplyThread = new CommonThread(APPLY_RESULT, handler, url,
				ManagerJoinApplyActivity.this, JoinApplyResponse.class);
		ApplyThread.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case APPLY_RESULT:
				// A reply that is not a JoinApplyResponse also shows the empty view.
				if (msg.obj instanceof JoinApplyResponse) {
					JoinApplyResponse response = (JoinApplyResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						empty.setVisibility(View.GONE);
						lv.setVisibility(View.VISIBLE);
						// A new adapter is built on each load and given the handler, so its
						// buttons send AGREE and REFUSE here.
						adapter = new JoinApplyAdapter(
								ManagerJoinApplyActivity.this, response.result,
								handler);
						lv.setAdapter(adapter);
					} else {
						empty.setVisibility(View.VISIBLE);
						lv.setVisibility(View.GONE);
					}
				} else {
					empty.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
				break;
			case APPLY_RESULT_ONE:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					// A reply without an ok status leaves the list as it is.
					if (message.status.equalsIgnoreCase("ok")) {
						adapter.notifyDataSetChanged();
						// A count of 1 means the handled request was the last one, so the screen
						// closes. With 3 requests it reloads instead, to show the remaining 2.
						if (adapter.getCount() - 1 == 0) {
							setResult(MANAGER_JOIN_APPLY);
							finish();
						} else {
							startLoadApply();
						}
					}
				}
				break;
			// Agreeing sends type=1 for the request's userApplyID, and refusing sends type=2.
			case JoinApplyAdapter.AGREE:
				if (msg.obj instanceof JoinApplyResponse.ApplyResponse) {
					JoinApplyResponse.ApplyResponse applyresponse = (JoinApplyResponse.ApplyResponse) msg.obj;
					String url = "http://api.example:8080/AndroidService.svc/SetInjoinGroups?applyID="
							+ applyresponse.userApplyID + "&type=1";
					CommonThread thread = new CommonThread(APPLY_RESULT_ONE,
							handler, url, ManagerJoinApplyActivity.this,
							ResponseMessage.class);
					thread.start();
				}
				break;
			case JoinApplyAdapter.REFUSE:
				if (msg.obj instanceof JoinApplyResponse.ApplyResponse) {
					JoinApplyResponse.ApplyResponse applyresponse = (JoinApplyResponse.ApplyResponse) msg.obj;
					String url = "http://api.example:8080/AndroidService.svc/SetInjoinGroups?applyID="
							+ applyresponse.userApplyID + "&type=2";
					CommonThread thread = new CommonThread(APPLY_RESULT_ONE,
							handler, url, ManagerJoinApplyActivity.this,
							ResponseMessage.class);
					thread.start();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			setResult(MANAGER_JOIN_APPLY);
			finish();
			break;
		default:
			break;
		}
	}

	/** 按返回键 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen. Back events are consumed; other keys get
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			setResult(MANAGER_JOIN_APPLY);
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
