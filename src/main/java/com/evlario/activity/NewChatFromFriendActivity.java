/*
 * Lists the signed-in user's friends from the local friend table, sorted by first letter, and
 * turns the title bar's right button into a new chat. init wires the views and the letter index,
 * startLoadContactList fills the list from getDataFromDB, and onClick reads the adapter's
 * friendslist: one entry opens a one-to-one ChatActivity, and any other count goes through
 * startCreateChatGroup. That method posts a JSON request on a SubmitDoPost thread, and its
 * ADD_CHAT_GROUP reply reaches handler, which opens the group ChatActivity. The cursor c stays
 * open while the adapter uses it and is closed in onDestroy.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.ChatGroupRequest;
import com.telsanix.RequestBean.ContactUserList;
import com.telsanix.ResponseBean.AddChatGroupResponse;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.adapter.FriendCursorAdapter;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发起聊天页面----->查看好友列表
 */

public class NewChatFromFriendActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Message code given to the SubmitDoPost request and matched by the handler case that reads
	 * its reply.
	 */
	private static final int ADD_CHAT_GROUP = 12;

	private TextView tvFriendsEmpty;
	private ListView lvContact;
	private MyLetterListView letterListView;  // 右侧字母索引区域
	private TextView tvOverlay;  // 快速定位时显示的首字母

	private ProgressDialog dialog;

	private DBHelper dbHelper;
	/**
	 * Backs the adapter for the activity's whole life, so it is only closed in onDestroy.
	 */
	private Cursor c;

	private FriendCursorAdapter friendContactCursorAdapter;  // 好友列表的数据配置适配器
	private ArrayList<Friends> friendsList = new ArrayList<Friends>();  // 好友列表



	private SharedPreferences preferences;
	private SubmitDoPost doPost;
	private long userId;
	private String userName;
	/**
	 * Members sent in the group request; the handler reports its size as the member count, so it
	 * still holds the list passed to startCreateChatGroup, creator included.
	 */
	private ArrayList<ContactUserList> initUserList;


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_chat_from_friend_layout);
		init();
		startLoadContactList();
	}

	private void init() {
		dbHelper = DBHelper.getInstance(this);
		// 创建Titlebar
		TitlebarUtil.initTitlebarTv(this, "返回", "新建聊天", "确定");
		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		// With no stored id this is -1, and the friend query then matches rows whose myUserId is
		// -1.
		userId = preferences.getLong("UserId", -1);
		userName = preferences.getString("UserRealName", ""); 
		initUserList = new ArrayList<ContactUserList>();
		// 创建加载进度条
		dialog = new ProgressDialog(this);
		// 初始化ListView
		lvContact = (ListView) findViewById(R.id.new_chat_lv_contact);

		lvContact.setOnItemClickListener(this);

		// 初始化右侧字母索引区域
		letterListView = (MyLetterListView) findViewById(R.id.new_chat_letterlistview);
		letterListView
		.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(final String s) {
				System.out.println(s);
				if (friendContactCursorAdapter != null) {
					HashMap<String, Integer> alphaIndexer = friendContactCursorAdapter
							.getAlphaIndexer();
					// Letters with no friends have no index entry and leave the list where it is;
					// if the first B friend sits at row 4, touching B scrolls to row 4.
					if (alphaIndexer.get(s) != null) {
						int position = alphaIndexer.get(s);
						lvContact.setSelection(position); // 设置显示位置
					}
				}
			}
		});
		tvOverlay = (TextView) findViewById(R.id.new_chat_tv_overlay);
		letterListView.setTextView(tvOverlay);

		// 好友列表为空时提示
		tvFriendsEmpty = (TextView) findViewById(R.id.new_chat_tv_empty);
	}

	/**
	 * 初始化好友列表
	 */
	private void startLoadContactList() {  
		c = getDataFromDB("friend", "myUserId", userId);
		friendContactCursorAdapter = new FriendCursorAdapter(this, c);
		friendContactCursorAdapter.setAddChatMems(true);
		friendContactCursorAdapter.setSelectMems(false);
		lvContact.setAdapter(friendContactCursorAdapter);
		// moveToFirst fails only when the query returned no rows, and then the empty hint replaces
		// the list.
		if(!c.moveToFirst()){
			if (tvFriendsEmpty != null) {
				tvFriendsEmpty.setVisibility(View.VISIBLE);
			}
			lvContact.setVisibility(View.GONE);
		}
	}


	/**
	 * 根据用户id查询好友列表
	 */
	private Cursor getDataFromDB(String TabName,String queryName,long queryValue){
		// For getDataFromDB("friend", "myUserId", 42) this builds select * from friend where
		// (myUserId = ? ) ORDER BY firstletter ASC with the bound argument "42"; the table and
		// column are spliced in as text and only the value is bound.
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ");
		buffer.append(TabName);
		buffer.append(" where (");
		buffer.append(queryName);
		buffer.append(" = ? ) ORDER BY ");
		buffer.append("firstletter");
		buffer.append(" ASC");
		String sql = buffer.toString();
		String[] selectionArgs = { String.valueOf(queryValue)};

		return dbHelper.rawQuery(sql, selectionArgs);
	}



	private void startCreateChatGroup(ArrayList<ContactUserList> userList) {
		// 写新建的讨论组的信息
		ChatGroupRequest cgRequest = new ChatGroupRequest();
		cgRequest.createdByuserID = userId;

		// The creator is appended to the caller's list itself, so with three friends chosen
		// initUserList ends with four entries and the handler reports 4 members.
		ContactUserList user = new ContactUserList();
		user.userID = (int) userId;
		user.name = userName;
		userList.add(user);
		cgRequest.userList = userList;
		Gson gson = new Gson();
		String chatGroupRequest = gson.toJson(cgRequest);
		String url = "http://www.app.example:8080/AndroidService.svc/CreateNewDiscussion/strInfo";

		// A thread that is still running is kept and, no longer NEW, is not started again, so a
		// second tap during a request neither shows the dialog nor posts twice; a finished thread
		// is replaced.
		if (doPost == null || !doPost.isAlive()) {
			doPost = new SubmitDoPost(chatGroupRequest, url, handler, this,
					ADD_CHAT_GROUP,4);
		}
		if (doPost.getState() == Thread.State.NEW) {
			dialog.setMessage("正在建立讨论组...");
			dialog.show();
			doPost.start();
		}
	}



	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 添加讨论组结果
			case ADD_CHAT_GROUP:
				// The dialog closes for every reply; a status other than ok shows a toast, while
				// ok with a null result, or a reply of another type, leaves the user here with no
				// message.
				dialog.dismiss();
				if(msg.obj instanceof AddChatGroupResponse){
					AddChatGroupResponse response = (AddChatGroupResponse) msg.obj;
					if(response.status.equalsIgnoreCase("ok")){
						if (response.result != null) {
							// 跳转到讨论组聊天页面
							Intent intent = new Intent(
									NewChatFromFriendActivity.this,
									ChatActivity.class);
							intent.putExtra("chatId", response.result.baseTalkID);
							intent.putExtra("UserId", userId);
							intent.putExtra("groupChatId", response.result.discussionID);
							intent.putExtra("groupChatName", response.result.name);
							intent.putExtra("memeberCount", initUserList.size());
							startActivity(intent);
							finish();
						}

					}else{
						Toast.makeText(NewChatFromFriendActivity.this, "创建讨论组失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			if(friendContactCursorAdapter!=null){
				// Whatever list the adapter holds decides the branch below.
				friendsList = friendContactCursorAdapter.friendslist;
			}
			// Exactly one entry opens a one-to-one chat; zero or two and more go to group
			// creation, where zero yields a request naming only the creator.
			if(friendsList.size()>0 && friendsList.size()==1){
				// 跳转到单聊的ChatActivity
				Intent intent = new Intent(NewChatFromFriendActivity.this, ChatActivity.class);
				intent.putExtra("UserId", userId);
				intent.putExtra("friend", friendsList.get(0));
				startActivity(intent);
				finish();
			}else{
				// 创建讨论组
				initUserList.clear();
				for (int i = 0; i < friendsList.size(); i++) {
					ContactUserList user = new ContactUserList();
					user.userID = (int) friendsList.get(i).userID;
					user.name = friendsList.get(i).name;
					initUserList.add(user);
				}

				startCreateChatGroup(initUserList);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {}

	@Override
	protected void onDestroy() {
		// Only an open cursor is closed, so a cursor that is already closed is not closed again.
		if (c != null && !c.isClosed()) {
			c.close();
		}
		super.onDestroy();
	}

}
