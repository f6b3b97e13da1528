/*
 * Lets the user pick friends to add to an organization group. onCreate reads the user id, group id
 * and existing member list from the intent, then requests the friend list on a background
 * CommonThread. The shared handler gets that reply on the main thread and fills the checkable
 * list. The confirm button sends one add request per checked friend, and the handler counts the
 * replies down, so the screen closes with a refresh result once every request has answered. A side
 * letter bar scrolls the list to the first friend under the touched letter.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.ResponseBean.FriendList;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.InvateListAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddRootMemberActivity extends Activity implements
		OnItemClickListener, OnClickListener {

	Button dataok;
	private TextView tvOverlay;
	private MyLetterListView letterLv;
	private ListView lv;
	private List<Integer> listItemID = new ArrayList<Integer>();
	private static final int ADD_RESULT = 202;
	private static final int REFRESH_ORG_MEMBER_MEMBER = 100;
	/**
	 * Number of add replies still awaited; it is set to the number of checked friends when confirm
	 * is pressed and decremented by the handler.
	 */
	private int count = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_group_member_layout);
		// init must run first because the load request uses userId and shows progressDialog, and
		// both are set there.
		init();
		startLoadMyFriend();
	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "取消", "添加组织成员", "手动添加");
		progressDialog = new ProgressDialog(this);
		userId = getIntent().getLongExtra("USER_ID", -1);
		groupId = getIntent().getIntExtra("GROUP_ID", -1);
		orgPersonList = (ArrayList<OrgPerson>) getIntent().getSerializableExtra(
				"orgPersonList");
		lv = (ListView) findViewById(R.id.listview);
		lv.setOnItemClickListener(this);
		dataok = (Button) findViewById(R.id.dataok);
		dataok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (inviteAdapter != null) {
					// mChecked holds positions into friends, not user ids; with no adapter yet
					// (list not loaded) the list stays empty and the click does nothing.
					listItemID = inviteAdapter.mChecked;
				}
				if (listItemID.size() > 0) {
					count = listItemID.size();
					for (int i = 0; i < listItemID.size(); i++) {
						// Each add runs on its own thread and reports to the handler under
						// ADD_RESULT, so replies may come back in any order.
						addOrgMenber(friends.get(listItemID.get(i)).userID);
					}
				}
			}
		});

		letterLv = (MyLetterListView) findViewById(R.id.range_letterlistview);
		letterLv
				.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(final String s) {
						if (inviteAdapter != null) {
							HashMap<String, Integer> alphaIndexer = inviteAdapter
									.getAlphaIndexer();
							// A letter with no friends has no entry and is ignored; otherwise,
							// e.g. with "B" mapped to 5, the list jumps so row 5 is on top.
							if (alphaIndexer.get(s) != null) {
								int position = alphaIndexer.get(s);
								lv.setSelection(position);
							}
						}
					}
				});
		tvOverlay = (TextView) findViewById(R.id.range_tv_overlay);
		letterLv.setTextView(tvOverlay);
	}

	// 加载好友列表
	private void startLoadMyFriend() {
		String urlString = "http://api.service.example:8080/AndroidService.svc/" + "MyFriendList?userID=" + userId
				+ "&type=" + 0;
		System.out.println("组织加成员接口======>" + urlString);
		CommonThread contactsthread = new CommonThread(INVATES_TYPE, handler,
				urlString, this, FriendList.class);
		progressDialog.setMessage("正在加载好友...");
		progressDialog.show();
		contactsthread.start();
	}

	// 组织加成员
	private void addOrgMenber(long UserID) {
		String urlString = "http://api.service.example:8080/AndroidService.svc/" + "AddUserForUserGroup?myUserID="
				+ userId + "&AddUserID=" + UserID + "&groupID=" + groupId;
		System.out.println("add组织成员---->" + urlString);
		CommonThread addThread = new CommonThread(ADD_RESULT, handler,
				urlString, this, ResponseMessage.class);
		addThread.start();
	}

	private ProgressDialog progressDialog;
	private static final int INVATES_TYPE = 201;
	private ArrayList<Friends> friends;
	private InvateListAdapter inviteAdapter;
	private ArrayList<OrgPerson> orgPersonList;
	private int groupId = 0;
	private long userId;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case INVATES_TYPE:
				// The dialog is closed for any reply, success or not, before the result is
				// inspected.
				progressDialog.dismiss();
				if (msg.obj instanceof FriendList) {
					FriendList friendslist = (FriendList) msg.obj;
					if (friendslist.status.equalsIgnoreCase("ok")) {
						friends = friendslist.results;
						// A null or empty result leaves the list without an adapter, so confirm
						// later finds nothing checked.
						if (friends != null && friends.size() > 0) {
							if (orgPersonList.size() > 0) {
								inviteAdapter = new InvateListAdapter(
										AddRootMemberActivity.this, friends,
										handler, true);
							} else {
								inviteAdapter = new InvateListAdapter(
										AddRootMemberActivity.this, friends,
										handler, true);
							}					
							inviteAdapter
							.setType(2);
					lv.setAdapter(inviteAdapter);
						}
					} else {
						StringUtil.MakeToast(AddRootMemberActivity.this,
								"没有好友");
					}
				} else {
					StringUtil.MakeToast(AddRootMemberActivity.this,
							msg.obj.toString());
				}
				break;
			case ADD_RESULT:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage obj = (ResponseMessage) msg.obj;
					// Only replies of type ResponseMessage count; e.g. with three friends checked,
					// the screen finishes when the third such reply takes count from 1 to 0.
					count--;
					if (count == 0) {
						setResult(REFRESH_ORG_MEMBER_MEMBER);
						finish();
					}
				} else {
					// Any other reply object is shown as a toast and not counted, so the screen
					// stays open.
					StringUtil.MakeToast(AddRootMemberActivity.this,
							msg.obj.toString());
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tvtitle_tv_lefttop:
			setResult(REFRESH_ORG_MEMBER_MEMBER);
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			Intent it = new Intent();
			it.putExtra("groupid", groupId);
			// The manual-add screen gets the group id under "groupid", and this screen closes
			// instead of waiting for it.
			it.setClass(this, addnewmem.class);
			startActivity(it);
			finish();
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(REFRESH_ORG_MEMBER_MEMBER);
			finish();
		}
		// Back is reported as handled, so the system does not act on it again after finish; other
		// keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
}
