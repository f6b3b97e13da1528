/*
 * Shows either a search result or the user's friend list, chosen by the "type" intent extra. A
 * value of 1 fetches the friend list with a CommonThread; any other value posts the "searchInfo"
 * extra with SubmitDoPost. Both threads reply through the one handler. The handler closes the
 * progress dialog, then fills the list with a FindFriendAdapter or a FriendAdapter, or shows the
 * empty-result text. Tapping a row opens PersonalDataActivity with a Friends object; a search hit
 * is first copied into a new Friends.
 */
package com.evlario.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.ResponseBean.FriendList;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.FriendsSearchResponse;
import com.telsanix.ResponseBean.FriendsSearchResponse.SearchFriend;
import com.telsanix.ResponseBean.SearchUserInfoResponse;
import com.telsanix.adapter.FindFriendAdapter;
import com.telsanix.adapter.FriendAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;

public class FindFriendResultActivity extends BaseActivity implements OnClickListener {

	private ProgressDialog progressDialog;
	private ListView listView;
	private TextView tvEmpty;
	private String searchInfo;

	private FriendAdapter friendAdapter;
	private FindFriendAdapter adapter;

	private SubmitDoPost post;
	private static final int SEARCH_RESULT = 18;
	private static final int MY_FRIEND = 19;
	private SearchUserInfoResponse searchinfo;
	private long type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findorg_searchresult);
		initView();
		searchInfo = getIntent().getExtras().getString("searchInfo");
		// userId is a field from BaseActivity. It is -1 when the extra is missing, and it goes
		// into the friend-list URL and into the profile intent.
		userId = getIntent().getLongExtra("userId", -1);
		// The int extra is widened to long. A missing extra gives -1, which takes the search path.
		type = getIntent().getIntExtra("type", -1);
		System.out.println(type);
		if (type == 1) {
			startLoadMyFriend();
		} else {
			startSearch();
		}
	}

	private void initView() {
		TitlebarUtil.initTitlebarTv(this, "返回", "搜索结果", "");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在搜索...");
		tvEmpty = (TextView) findViewById(R.id.findorg_searchresult_tv_empty);
		listView = (ListView) findViewById(R.id.findorg_searchresult_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are told apart by type, so one listener serves both adapters; an item of
				// any other type does nothing.
				Object object = parent.getItemAtPosition(position);
				if (object instanceof SearchFriend) {
					SearchFriend friends = (SearchFriend) object;
					Intent intent = new Intent(FindFriendResultActivity.this, PersonalDataActivity.class);
					// Only the id, name and picture are copied over, and this branch adds no
					// "UserId" extra.
					Friends friend = new Friends();
					friend.userID = friends.userID;
					friend.name = friends.userName;
					friend.image = friends.avatarpictureID;
					intent.putExtra("friend", friend);
					startActivity(intent);
				}
				if (object instanceof Friends) {
					Friends friends = (Friends) object;
					Intent intent = new Intent(FindFriendResultActivity.this, PersonalDataActivity.class);
					intent.putExtra("friend", friends);
					intent.putExtra("UserId", userId);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 开始线程加载联系人
	 */
	private void startLoadMyFriend() {
		// Only page 0 of the friend list is requested.
		String url = "http://service.example:8080/AndroidService.svc/MyFriendList?userID=" + userId + "&page=" + 0;
		CommonThread contactsthread = new CommonThread(MY_FRIEND, handler, url, FindFriendResultActivity.this, FriendList.class);
		progressDialog.show();
		contactsthread.start();
	}

	/**
	 * 开始线程搜索好友
	 */
	private void startSearch() {
		String url = "http://service.example:8080/AndroidService.svc/SearchUser/strInfo";
		// A new post thread is made only if none exists or the previous one has ended.
		if (post == null || !post.isAlive()) {
			post = new SubmitDoPost(searchInfo, url, handler, FindFriendResultActivity.this, SEARCH_RESULT, 6);
		}
		// A Thread can be started only once, and calling start() again throws
		// IllegalThreadStateException. So a thread that is still running is left alone and no
		// second dialog is shown.
		if (post.getState() == Thread.State.NEW) {
			post.start();
			progressDialog.show();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SEARCH_RESULT:
					// The dialog is dismissed before the type check, so it closes even when the
					// reply is not a FriendsSearchResponse.
					progressDialog.dismiss();
					if (msg.obj instanceof FriendsSearchResponse) {
						FriendsSearchResponse response = (FriendsSearchResponse) msg.obj;
						if (response.status.equalsIgnoreCase("ok")) {
							// An "ok" response must carry a non-null result list. An empty list
							// and a status other than "ok" both show the same text.
							if (response.result.size() == 0) {
								tvEmpty.setText("无满足搜索条件的好友！");
								tvEmpty.setVisibility(View.VISIBLE);
							} else {
								adapter = new FindFriendAdapter(FindFriendResultActivity.this, response.result);
								listView.setAdapter(adapter);
							}
						} else {
							tvEmpty.setText("无满足搜索条件的好友！");
							tvEmpty.setVisibility(View.VISIBLE);
						}
					}
					break;
				case MY_FRIEND:
					// As with search, the dialog closes first, whatever arrives in msg.obj.
					progressDialog.dismiss();
					if (msg.obj instanceof FriendList) {
						FriendList response = (FriendList) msg.obj;
						if (response.status.equalsIgnoreCase("ok")) {
							if (response.results.size() == 0) {
								tvEmpty.setText("无满足搜索条件的好友！");
								tvEmpty.setVisibility(View.VISIBLE);
							} else {
								friendAdapter = new FriendAdapter(FindFriendResultActivity.this, response.results);
								listView.setAdapter(friendAdapter);
							}
						} else {
							tvEmpty.setText("无满足搜索条件的好友！");
							tvEmpty.setVisibility(View.VISIBLE);
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.tvtitle_tv_lefttop:
				finish();
				break;
		}
	}
}
