package com.evlario.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.ChatGroupMsgRequest;
import com.telsanix.RequestBean.SMS;
import com.telsanix.ResponseBean.ChatGroup;
import com.telsanix.ResponseBean.ChatGroupMsgResponse;
import com.telsanix.ResponseBean.ChatGroupResponse;
import com.telsanix.ResponseBean.CommentResponse;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.ChatGroupMsgCursorAdapter;
import com.telsanix.adapter.ChatListAdapter;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.APPUrl;
import com.telsanix.util.TitlebarUtil;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 聊天页面: 一对一聊天 (extra "friend") 或讨论组聊天 (extra "groupChatId").
 * 一对一的消息存在表 message, 讨论组的消息存在表 chatgroup.
 */
public class ChatActivity extends Activity implements View.OnClickListener {

	// ChatInfoActivity 返回时写入: 成员数变化 (addOrMinusType != 0 时有效) 和新的讨论组名
	public static int memeberCount;
	public static int addOrMinusType;
	public static String group_chat_name = "";

	private static final String BASE = "http://chat-service.example:8080/AndroidService.svc";

	// Handler 消息 (100-102 是两个适配器点击头像时发来的)
	private static final int SEND_MESSAGE = 1;
	private static final int GET_MESSAGES = 2;

	private static final int REQUEST_CODE_CHAT_INFO = 1;

	private DBHelper dbHelper;
	private ListView lvMessage;
	private EditText etMessage;
	private TextView tvHead;
	private CursorAdapter adapter;

	private long userId;
	private String myName;
	private int myAvatarId;
	private int chatId;

	private boolean isGroup;
	private Friends friend;      // 一对一的对方
	private int chatGroupId;     // 讨论组id
	private String groupChatName;
	private int memberCount;

	private SubmitDoPost sendThread;
	private CommonThread fetchThread;
	// 正在发送的消息, 服务器返回成功后存入数据库
	private int pendingFileType;
	private String pendingContent;
	private String pendingTime;
	private boolean destroyed;

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_MESSAGE:
				if (msg.obj instanceof ResponseMessage
						&& "ok".equalsIgnoreCase(((ResponseMessage) msg.obj).status)) {
					saveSentMessage();
					if (pendingFileType == 1) {
						etMessage.setText("");
					}
					refreshList();
					startFetchMessages();
				} else {
					Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
				break;

			case GET_MESSAGES:
				if (msg.obj instanceof ChatGroupMsgResponse) {
					ChatGroupMsgResponse response = (ChatGroupMsgResponse) msg.obj;
					if ("ok".equalsIgnoreCase(response.status) && response.result != null) {
						for (ChatGroupMsgResponse.ChatGroupMsg m : response.result) {
							saveFetchedGroupMessage(m);
						}
						refreshList();
					}
				} else if (msg.obj instanceof CommentResponse) {
					CommentResponse response = (CommentResponse) msg.obj;
					if ("ok".equalsIgnoreCase(response.status) && response.result != null) {
						for (SMS m : response.result) {
							saveFetchedMessage(m);
						}
						refreshList();
					}
				}
				break;

			case 101: // ChatListAdapter: 对方头像, obj 为对方 userID
				openPersonalData(friend);
				break;

			case 102: // ChatGroupMsgCursorAdapter: 其他成员头像, obj 为 Friends
				if (msg.obj instanceof Friends) {
					openPersonalData((Friends) msg.obj);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_layout);

		SharedPreferences preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		Intent intent = getIntent();
		userId = intent.getLongExtra("UserId", -1);
		if (userId == -1 || userId == 0) {
			userId = preferences.getLong("UserId", -1);
		}
		myName = preferences.getString("UserRealName", "");
		myAvatarId = intent.getIntExtra("myAvatarId", 0);
		chatId = intent.getIntExtra("chatId", -1);

		chatGroupId = intent.getIntExtra("groupChatId", -1);
		isGroup = chatGroupId != -1;
		friend = (Friends) intent.getSerializableExtra("friend");
		if (!isGroup && friend == null) {
			finish();
			return;
		}

		dbHelper = DBHelper.getInstance(this);
		TitlebarUtil.initTitlebarTv(this, "返回", "", "聊天信息");
		tvHead = (TextView) findViewById(R.id.tvtitle_tv_head);
		lvMessage = (ListView) findViewById(R.id.listView_chat_message);
		etMessage = (EditText) findViewById(R.id.et_sendmessage);
		Button btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);

		if (isGroup) {
			groupChatName = intent.getStringExtra("groupChatName");
			memberCount = intent.getIntExtra("memeberCount", 0);
			memeberCount = memberCount;
			addOrMinusType = 0;
			group_chat_name = "";

			HashMap<Integer, Integer> membersImages = new HashMap<Integer, Integer>();
			ChatGroup info = (ChatGroup) intent.getSerializableExtra("info");
			if (info != null && info.userInfoList != null) {
				for (ChatGroupResponse.UserInfoList u : info.userInfoList) {
					membersImages.put(u.userID, u.userListAvatimageID);
				}
			}
			if (myAvatarId != 0) {
				membersImages.put((int) userId, myAvatarId);
			}
			adapter = new ChatGroupMsgCursorAdapter(this, queryMessages(), false,
					membersImages, userId, handler);
		} else {
			ChatListAdapter chatListAdapter = new ChatListAdapter(this, queryMessages(),
					handler, false);
			chatListAdapter.userID = userId;
			chatListAdapter.userImage = myAvatarId;
			chatListAdapter.friendImageId = friend.image;
			adapter = chatListAdapter;
		}
		showTitle();
		lvMessage.setAdapter(adapter);
		lvMessage.setSelection(adapter.getCount() - 1);

		// PersonalDataActivity 选好友发送名片: "idcard" 为名片的主人
		Friends idcard = (Friends) intent.getSerializableExtra("idcard");
		if (savedInstanceState == null && !isGroup && idcard != null) {
			startSend(4, idcard.userID + "_" + idcard.image + "_" + idcard.name);
		}

		startFetchMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isGroup) {
			if (addOrMinusType != 0) {
				memberCount = memeberCount;
				addOrMinusType = 0;
			}
			if (group_chat_name != null && group_chat_name.length() > 0) {
				groupChatName = group_chat_name;
				group_chat_name = "";
			}
			showTitle();
		}
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		if (adapter != null && adapter.getCursor() != null) {
			adapter.getCursor().close();
		}
		super.onDestroy();
	}

	private void showTitle() {
		if (isGroup) {
			String name = groupChatName == null ? "" : groupChatName;
			tvHead.setText(memberCount > 0 ? name + "(" + memberCount + ")" : name);
		} else {
			tvHead.setText(friend.name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			openChatInfo();
			break;
		case R.id.btn_send:
			String text = etMessage.getText().toString().trim();
			if (text.length() == 0) {
				Toast.makeText(this, "消息不能为空", Toast.LENGTH_SHORT).show();
			} else {
				startSend(1, text);
			}
			break;
		default:
			break;
		}
	}

	private void openChatInfo() {
		Intent intent = new Intent(this, ChatInfoActivity.class);
		intent.putExtra("chatId", chatId);
		if (isGroup) {
			intent.putExtra("groupChatId", chatGroupId);
			intent.putExtra("groupChangeName", groupChatName);
		} else {
			intent.putExtra("sendUserName", myName);
			intent.putExtra("sendUserID", userId);
			intent.putExtra("sendUserImage", myAvatarId);
			intent.putExtra("receiveUserName", friend.name);
			intent.putExtra("receiveUserID", friend.userID);
			intent.putExtra("receiveUserImage", friend.image);
		}
		startActivityForResult(intent, REQUEST_CODE_CHAT_INFO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_CHAT_INFO) {
			return;
		}
		if (resultCode == ChatInfoActivity.RESULT_CODE_CLEAR_HISTORY_MSG) {
			if (isGroup) {
				dbHelper.delete("chatgroup", "groupID = ?",
						new String[] { String.valueOf(chatGroupId) });
			} else {
				dbHelper.delete("message", conversationWhere(), conversationArgs());
			}
			refreshList();
		} else if (resultCode == ChatInfoActivity.RESULT_CODE_DEL_AND_QUIT) {
			finish();
		}
	}

	private void openPersonalData(Friends f) {
		Intent intent = new Intent(this, PersonalDataActivity.class);
		intent.putExtra("UserId", userId);
		intent.putExtra("friend", f);
		startActivity(intent);
	}

	/**
	 * 发送消息: 一对一 POST SendMessageForUser/Info (SMS), 讨论组 POST
	 * SendMessageInDiscussion/strInfo (ChatGroupMsgRequest), 都返回 ResponseMessage
	 */
	private void startSend(int fileType, String content) {
		if (sendThread != null && sendThread.isAlive()) {
			return;
		}
		pendingFileType = fileType;
		pendingContent = content;
		pendingTime = DateFormat.format("yyyy/MM/dd kk:mm:ss", Calendar.getInstance()).toString();

		Gson gson = new Gson();
		String json;
		String url;
		if (isGroup) {
			ChatGroupMsgRequest request = new ChatGroupMsgRequest();
			request.discussionGroupID = chatGroupId;
			request.sendUserID = userId;
			request.fileType = fileType;
			request.message = content;
			json = gson.toJson(request);
			url = BASE + APPUrl.SEND_CHAT_GROUP_MESSAGE;
		} else {
			SMS mms = new SMS();
			mms.sendUserID = userId;
			mms.receiveUserID = friend.userID;
			mms.SMS = content;
			mms.fileType = fileType;
			mms.type = 1;
			mms.Priority = 3;
			mms.time = pendingTime;
			json = gson.toJson(mms);
			url = BASE + APPUrl.SMS_SEND_USER;
		}
		sendThread = new SubmitDoPost(json, url, handler, this, SEND_MESSAGE);
		sendThread.start();
	}

	/**
	 * 取会话消息: 一对一 GET SelectMessageBetween?myUserID=&friendUserID= → CommentResponse,
	 * 讨论组 GET GetDiscussionInfoByDiscussionID?discussionID=&myUserID= → ChatGroupMsgResponse
	 */
	private void startFetchMessages() {
		if (fetchThread != null && fetchThread.isAlive()) {
			return;
		}
		if (isGroup) {
			String url = BASE + APPUrl.GET_CHAT_GROUP_MESSAGE + chatGroupId + "&myUserID=" + userId;
			fetchThread = new CommonThread(GET_MESSAGES, handler, url, this,
					ChatGroupMsgResponse.class);
		} else {
			String url = BASE + APPUrl.SMS_RECEIVE_USER + userId + "&friendUserID=" + friend.userID;
			fetchThread = new CommonThread(GET_MESSAGES, handler, url, this,
					CommentResponse.class);
		}
		fetchThread.start();
	}

	private void saveSentMessage() {
		ContentValues values = new ContentValues();
		values.put("msgId", 0);
		values.put("sendUserID", userId);
		values.put("content", pendingContent);
		values.put("time", pendingTime);
		values.put("fileType", pendingFileType);
		if (isGroup) {
			values.put("sendUserName", myName);
			values.put("groupID", chatGroupId);
			dbHelper.add("chatgroup", values);
		} else {
			values.put("myUserId", userId);
			values.put("receiveUserID", friend.userID);
			dbHelper.add("message", values);
		}
	}

	private void saveFetchedGroupMessage(ChatGroupMsgResponse.ChatGroupMsg m) {
		ContentValues values = new ContentValues();
		values.put("msgId", m.msgId);
		values.put("sendUserID", m.userID);
		values.put("sendUserName", m.userName);
		values.put("groupID", chatGroupId);
		values.put("content", m.msg);
		values.put("time", m.time);
		values.put("fileType", m.fileType);
		saveFetched("chatgroup", values, m.msgId, m.userID == userId, m.msg);
	}

	private void saveFetchedMessage(SMS m) {
		ContentValues values = new ContentValues();
		values.put("msgId", m.msgId);
		values.put("myUserId", userId);
		values.put("sendUserID", m.sendUserID);
		values.put("receiveUserID", m.receiveUserID);
		values.put("content", m.SMS);
		values.put("time", m.time);
		values.put("fileType", m.fileType);
		saveFetched("message", values, (int) m.msgId, m.sendUserID == userId, m.SMS);
	}

	/**
	 * 已有同 msgId 的行则跳过; 自己发的消息先补上本地 msgId 为 0 的同内容行的 msgId; 否则插入
	 */
	private void saveFetched(String table, ContentValues values, int msgId, boolean mine,
			String content) {
		String where = conversationWhere();
		String[] convArgs = conversationArgs();

		String[] existArgs = new String[convArgs.length + 1];
		existArgs[0] = String.valueOf(msgId);
		System.arraycopy(convArgs, 0, existArgs, 1, convArgs.length);
		Cursor c = dbHelper.rawQuery("select _id from " + table + " where msgId = ? and "
				+ where, existArgs);
		boolean exists = c.moveToFirst();
		c.close();
		if (exists) {
			return;
		}

		if (mine && content != null) {
			String[] args = new String[convArgs.length + 2];
			args[0] = String.valueOf(userId);
			args[1] = content;
			System.arraycopy(convArgs, 0, args, 2, convArgs.length);
			ContentValues idValues = new ContentValues();
			idValues.put("msgId", msgId);
			int updated = dbHelper.update(table, idValues, "_id = (select _id from " + table
					+ " where msgId = 0 and sendUserID = ? and content = ? and " + where
					+ " order by _id limit 1)", args);
			if (updated > 0) {
				return;
			}
		}
		dbHelper.add(table, values);
	}

	private String conversationWhere() {
		if (isGroup) {
			return "groupID = ?";
		}
		return "((sendUserID = ? and receiveUserID = ?) or (sendUserID = ? and receiveUserID = ?))";
	}

	private String[] conversationArgs() {
		if (isGroup) {
			return new String[] { String.valueOf(chatGroupId) };
		}
		String me = String.valueOf(userId);
		String other = String.valueOf(friend.userID);
		return new String[] { me, other, other, me };
	}

	private Cursor queryMessages() {
		String table = isGroup ? "chatgroup" : "message";
		return dbHelper.rawQuery("select * from " + table + " where " + conversationWhere()
				+ " order by _id asc", conversationArgs());
	}

	private void refreshList() {
		if (destroyed) {
			return;
		}
		adapter.changeCursor(queryMessages());
		lvMessage.setSelection(adapter.getCount() - 1);
	}
}
