/*
 * Shows the stored messages of one chat and filters them as the user types. onCreate builds the
 * views and the list adapter first. It then reads the "users", "type" and "chatGroupId" extras and
 * loads every matching row into chats through initDataFromDB. Each text change runs
 * searchChatGroupByKey over that in-memory list and hands the matches to the adapter, so the list
 * stays empty until the first edit. Sender names and images come from the users list passed in,
 * not from the database.
 */
package com.evlario.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.telsanix.RequestBean.ContactUserList;
import com.telsanix.ResponseBean.ChatGroup;
import com.telsanix.adapter.ChatGroupAdapter;
import com.telsanix.provider.DBHelper;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

/**
 * 聊天记录界面
 * 
 */
public class SearchHistoryChatActivity extends Activity implements
		View.OnClickListener {
	private EditText et;
	private ListView lv;
	private ChatGroupAdapter adapter;
	private ArrayList<ContactUserList> users;

	/**
	 * Any value other than 1 takes the group query in initDataFromDB, and the extra defaults to 1
	 * when absent.
	 */
	private int type;// 1：个人聊天2：群聊
	/**
	 * Defaults to -1 when the extra is missing; it is used only as the groupID bound of the group
	 * query.
	 */
	private int chatGroupId;
	private DBHelper dbHelper;
	private ArrayList<ChatGroup> chats;

	/**
	 * Given to ChatGroupAdapter; it adds no handling of its own, so every message only reaches the
	 * base class.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_hischat);
		// initView must run before initDataFromDB, because it sets dbHelper, which both queries
		// use.
		initView();
		users = (ArrayList<ContactUserList>) getIntent().getSerializableExtra(
				"users");
		type = this.getIntent().getIntExtra("type", 1);
		chatGroupId = this.getIntent().getIntExtra("chatGroupId", -1);
		initDataFromDB();
	}

	private void initView() {
		dbHelper = DBHelper.getInstance(this);
		TitlebarUtil.initTitlebarTv(this, "返回", "查找聊天历史", null);
		et = (EditText) findViewById(R.id.sb_et);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke filters the full loaded list again, so deleting characters widens
				// the results.
				ArrayList<ChatGroup> newChatGroup = searchChatGroupByKey(s
						.toString());
				adapter.setResult(newChatGroup);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lv = (ListView) findViewById(R.id.searchhischat_lv);
		adapter = new ChatGroupAdapter(this, handler);
		lv.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;

		default:
			break;
		}
	}

	// 从数据库中获取聊天记录
	private void initDataFromDB() {
		chats = new ArrayList<ChatGroup>();
		// The one-to-one query matches messages in both directions between users[0] and users[1],
		// so users must hold at least two entries. Both branches order by _id descending, so the
		// newest row comes first.
		if (type == 1) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("select * from ").append("message")
					.append(" where (")
					.append("receiveUserID").append(" = ? and ")
					.append("sendUserID").append(" = ? ) or (")
					.append("receiveUserID").append(" = ? and ")
					.append("sendUserID").append(" = ? ) ")
					.append("ORDER BY ").append("_id")
					.append(" DESC");
			String sql = buffer.toString();
			// The order pairs with the placeholders: receiver 0 with sender 1, then receiver 1
			// with sender 0.
			String[] selectionArgs = { String.valueOf(users.get(0).userID),
					String.valueOf(users.get(1).userID),
					String.valueOf(users.get(1).userID),
					String.valueOf(users.get(0).userID) };
			Cursor mCursor = dbHelper.rawQuery(sql, selectionArgs);
			// The cursor is not closed here; the activity manages it along with its own lifecycle.
			startManagingCursor(mCursor);
			if (!mCursor.moveToFirst()) {
				System.out.println("no his chat");
			} else {
				do {
					ChatGroup chat;
					ContactUserList user;
					chat = new ChatGroup();
					chat.sourceID = mCursor
							.getInt(mCursor
									.getColumnIndexOrThrow("sendUserID"));
					// The sender comes from the users list; getUserById gives null when no entry
					// has that ID.
					user = getUserById(chat.sourceID);
					chat.lastMessage = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow("content"));
					chat.sourceName = user.name;
					chat.userAvatimageID = user.getImage();
					chat.lastMessageTime = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow("time"));
					chats.add(chat);
				} while (mCursor.moveToNext());
			}

		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append("select * from ").append("chatgroup")
					.append(" where (") .append("groupID")
					.append(" = ? ) ")
					.append("ORDER BY ").append("_id")
					.append(" DESC");
			String sql = buffer.toString();
			String[] selectionArgs = { String.valueOf(chatGroupId)};
			Cursor mCursor = dbHelper.rawQuery(sql, selectionArgs);
			startManagingCursor(mCursor);
			if (!mCursor.moveToFirst()) {
				System.out.println("no his chat");
			} else {
				do {
					ChatGroup chat;
					ContactUserList user;
					chat = new ChatGroup();
					chat.sourceID = mCursor
							.getInt(mCursor
									.getColumnIndexOrThrow("sendUserID"));
					user = getUserById(chat.sourceID);
					chat.lastMessage = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow("content"));
					chat.sourceName = user.name;
					chat.userAvatimageID = user.getImage();
					chat.lastMessageTime = mCursor
							.getString(mCursor
									.getColumnIndexOrThrow("time"));
					chats.add(chat);
				} while (mCursor.moveToNext());
			}
		}
	}

	private ArrayList<ChatGroup> searchChatGroupByKey(String key) {
		ArrayList<ChatGroup> newChatGroup = new ArrayList<ChatGroup>();
		for (ChatGroup chat : chats) {
			// String.contains is true for an empty key, so clearing the field shows every loaded
			// message again. Matching is case-sensitive.
			if (chat.lastMessage.contains(key)) {
				newChatGroup.add(chat);
			}
		}
		return newChatGroup;
	}

	/**
	 * Scans users in order and returns the first entry with a matching userID, or null when none
	 * matches.
	 */
	private ContactUserList getUserById(int userID) {
		ContactUserList user = null;
		for (ContactUserList u : users) {
			if (u.userID == userID) {
				user = u;
				break;
			}
		}
		return user;
	}
}
