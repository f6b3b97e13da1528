/*
 * Loads a list of release-range options for a group and returns the one the user taps to the
 * caller. A "TYPE" of 1 asks for the user's role list, and any other value asks for the groups the
 * user belongs to. Both requests run on a RangeGroupResponseThread whose reply reaches handler,
 * which fills the list. Every exit answers with result code 103 and a GroupRangeInfo under "INFO":
 * the tapped item, or a newly constructed empty one when the user backs out.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.ResponseBean.GroupRangeInfo;
import com.telsanix.ResponseBean.RangeGroupResponse;
import com.telsanix.adapter.ReleaseRangeAdapter;
import com.telsanix.task.RangeGroupResponseThread;
import com.telsanix.util.StringUtil;
import com.telsanix.view.MyLetterListView;

import java.util.ArrayList;

public class ManagerPrivateRelaseRangeActivity extends Activity implements OnClickListener, OnItemClickListener {

	private long userId;
	private int groupId;
	private LinearLayout linear;
	private ListView lv;
	private MyLetterListView letterLv;
	private ReleaseRangeAdapter releaserangegroupAdapter;
	private TextView returnBtn;
	private int type;
	private int groupListId = -1;
	private static final int RELASE_RANGE = 103;
	private static final int GROUP_RANGE = 105;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.relase_range_layout);
		init();
		// type is read inside init, so init must run first; otherwise the field would still be 0
		// and the member-belong request would be chosen.
		startLoadReleaseRange(type);
	}

	private void init() {
		final Intent intent = getIntent();
		userId = intent.getLongExtra("USER_ID", -1);
		groupId = intent.getIntExtra("GROUP_ID", -1);
		type = intent.getIntExtra("TYPE", -1);
		returnBtn = (TextView) this.findViewById(R.id.btn_back);
		returnBtn.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.listview);
		lv.setOnItemClickListener(this);
		linear = (LinearLayout) findViewById(R.id.range_linear);
		// The search bar and the letter sidebar from the shared layout are hidden, so this screen
		// shows only the plain list.
		linear.setVisibility(View.GONE);
		letterLv = (MyLetterListView) findViewById(R.id.range_letterlistview);
		letterLv.setVisibility(View.GONE);
	}

	/**
	 * Missing extras put -1 into the query. Example: userId 7, groupId 3 and type 1 give
	 * .../GetMyGroupRoleList?userID=7&groupID=3.
	 */
	private void startLoadReleaseRange(int type) {
		String url;
		if (type == 1) {
			url = new StringBuilder().append("http://api.example:8080/AndroidService.svc")
					.append("/GetMyGroupRoleList?userID=").append(userId).append("&groupID=")
					.append(groupId).toString();
		} else {
			url = new StringBuilder().append("http://api.example:8080/AndroidService.svc")
					.append("/GetMyGroupMemberBelongList?userID=").append(userId).append("&groupID=")
					.append(groupId).toString();
		}
		RangeGroupResponseThread rangegroupresponsethread = new RangeGroupResponseThread(GROUP_RANGE, handler, url,
				this, RangeGroupResponse.class);
		rangegroupresponsethread.start();
	}

	/**
	 * Created on the main thread with the activity, so the worker thread's reply is handled where
	 * the list may be updated.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GROUP_RANGE:
				if (msg.obj instanceof RangeGroupResponse) {
					RangeGroupResponse response = (RangeGroupResponse) msg.obj;
					// The result list is shown only for an "ok" status, compared ignoring case;
					// for any other status, the first result entry is used as the toast text.
					if (response.status.equalsIgnoreCase("ok")) {// 现在结果集合是个集合
						ArrayList<GroupRangeInfo> itemResponseList = response.result;
						releaserangegroupAdapter = new ReleaseRangeAdapter(ManagerPrivateRelaseRangeActivity.this,
								itemResponseList);
						lv.setAdapter(releaserangegroupAdapter);
					} else {
						StringUtil.MakeToast(ManagerPrivateRelaseRangeActivity.this, response.result.get(0).toString());
					}
				} else if (msg.obj instanceof ResultReponse) {
					ResultReponse resultResponse = (ResultReponse) msg.obj;
					StringUtil.MakeToast(ManagerPrivateRelaseRangeActivity.this, resultResponse.result.toString());
				} else {
					StringUtil.MakeToast(ManagerPrivateRelaseRangeActivity.this, msg.obj.toString());
				}
				break;
			}
		}
	};

	// 按下返回键回到上一页.
	public void onClick(View v) {
		switch (v.getId()) {
		// An empty GroupRangeInfo tells the caller that no range was chosen, while the result code
		// stays the same as for a real pick.
		case R.id.btn_back:
			GroupRangeInfo groupRangeInfo = new GroupRangeInfo();
			Intent intent = new Intent();
			intent.putExtra("INFO", groupRangeInfo);
			setResult(RELASE_RANGE, intent);
			finish();
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		// Rows that are not GroupRangeInfo do nothing, and the screen stays open.
		if (obj instanceof GroupRangeInfo) {
			GroupRangeInfo groupRangeInfo = (GroupRangeInfo) obj;
			Intent intent = new Intent();
			intent.putExtra("INFO", groupRangeInfo);
			setResult(RELASE_RANGE, intent);
			finish();
		}
	}

	// 按下手机的返回建回到上一页。
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			GroupRangeInfo groupRangeInfo = new GroupRangeInfo();
			Intent intent = new Intent();
			intent.putExtra("INFO", groupRangeInfo);
			setResult(RELASE_RANGE, intent);
			finish();
		}
		// Returns the default handling's result for every key, back included, instead of consuming
		// back here.
		return super.onKeyDown(keyCode, event);
	};
}
