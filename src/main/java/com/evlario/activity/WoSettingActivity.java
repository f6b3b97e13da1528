/*
 * Drives the "Me > Settings" screen: it loads switches from the "UserConfig" SharedPreferences and
 * the DB login record into paired radio groups and check boxes, and writes each change back. Some
 * changes are also pushed to a web service. Work runs on SubmitDoGet or CommonThread workers, each
 * built with a message code and the shared handler, and the results come back to the handler on
 * the UI thread. onResume runs init() to read userId before anything that builds a request URL,
 * then preloads the chat list so that "clear chat" has server entries to delete. Other actions
 * resync the local friend table, clear the stored location, and log out before ending the process.
 */
package com.evlario.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.MKLocationManager;
import com.db.DB;
import com.telsanix.ResponseBean.ChatGroup;
import com.telsanix.ResponseBean.ChatGroupResponse;
import com.telsanix.ResponseBean.FriendList;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoGet;
import com.telsanix.util.DBUtils;
import com.telsanix.util.HttpUtil;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;

import java.util.ArrayList;

/**
 * 在“我”Tab页面中，点击“设置”显示的界面
 * 
 */
public class WoSettingActivity extends BaseActivity implements
		android.view.View.OnClickListener,
		RadioGroup.OnCheckedChangeListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Message codes used as Message.what for the worker threads and as the dialog id for
	 * showDialog. Each must differ from the others so the handler and onCreateDialog can tell
	 * replies and dialogs apart.
	 */
	private static final int LOGOUT = 32;
	private static final int GET_CONTACT_LIST = 6;
	private static final int PHONE_PERMISSION = 5;
	private static final int CLEAR_LOCATION = 4;
	private static final int USER_RECIVE_MESSAGE = 7;

	private static final int GET_CHAT_LIST = 8;
	private static final int DEL_CHAT_FROM_LIST = 9;
	public static final int RESULT_CODE_CLEAR_HISTORY_MSG = 33;
	public static final int RESULT_CODE_QUIT = 34;
	private static final String TAG = "WoSettingActivity";
	private MKLocationManager locationManager;
	private RadioGroup rg_detail_notify;
	private RadioGroup rg_phone_diplay;
	private RadioGroup rg_friend_auth;
	private RadioGroup rg_phone_find;
	private RadioGroup rg_friend_recommend;
	private RadioGroup rg_friend_send_msg;
	private RadioGroup rg_automatic_login;
	private RadioGroup rg_qq_find;
	private RadioGroup rg_wei_find;

	private CheckBox cb_remember_detail_notify;
	private CheckBox cb_remember_phone_diplay;
	private CheckBox cb_remember_friend_auth;
	private CheckBox cb_remember_phone_find;
	private CheckBox cb_remember_friend_recommend;
	private CheckBox cb_remember_friend_send_msg;
	private CheckBox cb_remember_automatic_login;

	CheckBox cb_remember_automatic_login_qq;
	CheckBox cb_remember_automatic_login_wei;

	private SubmitDoGet phonePermissionThread;
	private SubmitDoGet userReciveMsgThread;

	private TextView clear_location;

	private TextView clear_chat;

	private Button btnQuit;

	/**
	 * Read from preferences in init(). It stays -1 when no "UserId" is stored, and the logout
	 * dialog checks for that value.
	 */
	private long userId;
	private int loginTimeID;

	private SharedPreferences preferences;

	private LinearLayout llUpdateFriendList;

	private SubmitDoGet statusThread;

	/**
	 * The latest server friend list, replaced on each successful GET_CONTACT_LIST reply. The sync
	 * worker started by updateFriendsToDatabase reads it off the UI thread.
	 */
	private ArrayList<Friends> friends;

	private ProgressDialog dialog_progress;

	/**
	 * Filled by the GET_CHAT_LIST reply that startLoadChatList requests on each resume. It stays
	 * null until that reply arrives, so a clear-chat confirm before then deletes nothing.
	 */
	private ArrayList<ChatGroup> chatGroups;

	private CommonThread chatListThread;

	private DBHelper dbHelper;
	private LinearLayout phonelog, qqlog, wlog;
	View wview, phoneview, qqview;
	String qqflag, weiboflag;

	DB db;

	/**
	 * The no-arg Handler binds to the looper of the thread that builds the activity, so worker
	 * results are handled on the UI thread. Replies tagged USER_RECIVE_MESSAGE or
	 * DEL_CHAT_FROM_LIST have no case here and only reach super.handleMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CONTACT_LIST:
				if (msg.obj instanceof FriendList) {
					FriendList returnMsg = (FriendList) msg.obj;
					if (returnMsg.status.equalsIgnoreCase("ok")) {
						friends = returnMsg.results;
						// 查找数据库中是否有此人的好友数据，如果有，就更新数据库：新增或删除
						Cursor c = getDataFromDB("friend",
								"myUserId", userId);
						// The local friend table is resynced only when it already holds rows for
						// this user. A user with no cached friends gets the new list in memory but
						// no database write.
						if (c.moveToFirst()) {
							updateFriendsToDatabase();
						}
					}
				}
				break;

			case PHONE_PERMISSION:
				if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj, WoSettingActivity.this);
				}
				break;

			case CLEAR_LOCATION:
				// Dismisses the progress dialog that onClick shows just before clearMyLocation.
				// This runs for any reply type, so a failure text also closes it.
				dialog_progress.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage message = (ResponseMessage) msg.obj;
					if (message.status.equalsIgnoreCase("ok")) {
						Toast.makeText(WoSettingActivity.this, "删除成功!",
								Toast.LENGTH_SHORT).show();
					} else {
						DialogUtil.showDialog("删除失败!", WoSettingActivity.this);
					}
				} else if (msg.obj instanceof String) {
					DialogUtil.showDialog((String) msg.obj, WoSettingActivity.this);
				}
				break;

			case GET_CHAT_LIST:
				if (msg.obj instanceof ChatGroupResponse) {
					ChatGroupResponse response = (ChatGroupResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						// On a non-"ok" status the previous chatGroups value is kept.
						chatGroups = response.result;
					}
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_setting_layout);
		// 将当前activity添加到activity集合中
		ExitApplication.getInstance().addActivity(this);
		db = new DB(this);
		// initView must run before initListener, which calls methods on the views it looks up.
		// Values are loaded later, in onResume via init(), because preferences is still null here.
		initView();
		initListener();
		// When the DB has a record, its "denglu" value picks which login row and divider stay
		// visible. Each of the three rows shows only on an exact match, so an unknown value hides
		// all three. Without a record, only the phone row is forced visible and the other two keep
		// their layout visibility.
		if (db.flags()) {
			String denglu = db.getcode().get("denglu").toString();
			if (denglu.equals("phone")) {
				phonelog.setVisibility(View.VISIBLE);
				phoneview.setVisibility(View.VISIBLE);
			} else {
				phonelog.setVisibility(View.GONE);
				phoneview.setVisibility(View.GONE);
			}
			if (denglu.equals("qq")) {
				qqlog.setVisibility(View.VISIBLE);
				qqview.setVisibility(View.VISIBLE);
			} else {
				qqlog.setVisibility(View.GONE);
				qqview.setVisibility(View.GONE);
			}
			if (denglu.equals("wei")) {
				wlog.setVisibility(View.VISIBLE);
				wview.setVisibility(View.VISIBLE);
			} else {
				wlog.setVisibility(View.GONE);
				wview.setVisibility(View.GONE);
			}
		} else {
			phonelog.setVisibility(View.VISIBLE);
			phoneview.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		locationManager = ((BMapManagerApp) getApplication()).mBMapMan
				.getLocationManager();
		locationManager.enableProvider(1);// 启用网络定位
		locationManager.disableProvider(0);// 关闭GPS定位
		dialog_progress = new ProgressDialog(this);
		rg_detail_notify = (RadioGroup) findViewById(R.id.radioGroup_setting_detail_notification);
		rg_phone_diplay = (RadioGroup) findViewById(R.id.radioGroup_setting_phone_diplay);
		rg_friend_auth = (RadioGroup) findViewById(R.id.radioGroup_setting_friend_auth);
		rg_phone_find = (RadioGroup) findViewById(R.id.radioGroup_setting_phone_find);
		rg_friend_recommend = (RadioGroup) findViewById(R.id.radioGroup_setting_friend_recommend);
		rg_friend_send_msg = (RadioGroup) findViewById(R.id.radioGroup_setting_friend_send_msg);
		rg_automatic_login = (RadioGroup) findViewById(R.id.radioGroup_setting_automatic_login);
		rg_qq_find = (RadioGroup) findViewById(R.id.radioGroup_setting_automatic_login_qq);
		rg_wei_find = (RadioGroup) findViewById(R.id.radioGroup_setting_automatic_login_w);

		cb_remember_detail_notify = (CheckBox) findViewById(R.id.cb_setting_detail_notification);
		cb_remember_phone_diplay = (CheckBox) findViewById(R.id.cb_setting_phone_diplay);
		cb_remember_friend_auth = (CheckBox) findViewById(R.id.cb_setting_friend_auth);
		cb_remember_phone_find = (CheckBox) findViewById(R.id.cb_setting_phone_find);
		cb_remember_friend_recommend = (CheckBox) findViewById(R.id.cb_setting_friend_recommend);
		cb_remember_friend_send_msg = (CheckBox) findViewById(R.id.cb_setting_friend_send_msg);
		cb_remember_automatic_login = (CheckBox) findViewById(R.id.cb_setting_automatic_login);
		cb_remember_automatic_login_qq = (CheckBox) findViewById(R.id.cb_setting_automatic_login_qq);
		cb_remember_automatic_login_wei = (CheckBox) findViewById(R.id.cb_setting_automatic_login_w);
		clear_location = (TextView) findViewById(R.id.setting_btn_clear_location);
		clear_chat = (TextView) findViewById(R.id.setting_btn_clear_chat);
		btnQuit = (Button) findViewById(R.id.setting_btn_quit);
		llUpdateFriendList = (LinearLayout) findViewById(R.id.wosetting_ll_update_friendlist);
		phonelog = (LinearLayout) findViewById(R.id.phone_log);
		qqlog = (LinearLayout) findViewById(R.id.qq_log);
		wlog = (LinearLayout) findViewById(R.id.w_log);
		wview = findViewById(R.id.w_view);
		phoneview = findViewById(R.id.phone_view);
		qqview = findViewById(R.id.qq_view);
	}

	private void initListener() {
		rg_detail_notify.setOnCheckedChangeListener(this);
		rg_phone_diplay.setOnCheckedChangeListener(this);
		rg_friend_auth.setOnCheckedChangeListener(this);
		rg_phone_find.setOnCheckedChangeListener(this);
		rg_friend_recommend.setOnCheckedChangeListener(this);
		rg_friend_send_msg.setOnCheckedChangeListener(this);
		rg_automatic_login.setOnCheckedChangeListener(this);
		rg_qq_find.setOnCheckedChangeListener(this);
		rg_wei_find.setOnCheckedChangeListener(this);

		cb_remember_detail_notify.setOnCheckedChangeListener(this);
		cb_remember_phone_diplay.setOnCheckedChangeListener(this);
		cb_remember_friend_auth.setOnCheckedChangeListener(this);
		cb_remember_phone_find.setOnCheckedChangeListener(this);
		cb_remember_friend_recommend.setOnCheckedChangeListener(this);
		cb_remember_friend_send_msg.setOnCheckedChangeListener(this);
		cb_remember_automatic_login.setOnCheckedChangeListener(this);
		cb_remember_automatic_login_qq.setOnCheckedChangeListener(this);
		cb_remember_automatic_login_wei.setOnCheckedChangeListener(this);

		clear_location.setOnClickListener(this);
		clear_chat.setOnClickListener(this);
		btnQuit.setOnClickListener(this);
		llUpdateFriendList.setOnClickListener(this);
	}

	private void init() {
		// preferences is assigned before any check() or setChecked() call below. Those calls can
		// fire the listeners attached in initListener, which write to preferences and would fail
		// on a null reference.
		TitlebarUtil.initTitlebarTv(this, "我", "设置", null);
		preferences = getSharedPreferences("UserConfig",
				Context.MODE_PRIVATE);
		userId = preferences.getLong("UserId", -1);
		loginTimeID = preferences.getInt("userLoginTimeId", -1);

		// 详细消息通知
		boolean detail = preferences.getBoolean("detailNotify", false);
		if (detail) {
			rg_detail_notify.check(R.id.radioGroup_setting_detail_notification_yes);
		} else {
			rg_detail_notify.check(R.id.radioGroup_setting_detail_notification_no);
		}
		cb_remember_detail_notify.setChecked(detail);

		// 个人信息手机显示
		boolean phone_diplay = preferences.getBoolean(
				"phoneDisplay", true);
		if (phone_diplay) {
			rg_phone_diplay.check(R.id.radioGroup_setting_phone_diplay_yes);
		} else {
			rg_phone_diplay.check(R.id.radioGroup_setting_phone_diplay_no);
		}
		cb_remember_phone_diplay.setChecked(phone_diplay);
		// The stored phone-display choice is sent to the server on every resume, even when it has
		// not changed. Any listener fired by the check() above may send it a second time.
		if (phone_diplay) {
			phonePermission(0);// 0为正常显示 1为隐藏
		} else {
			phonePermission(1);
		}


		// 好友认证加为好友
		boolean friendAuth = preferences.getBoolean(
				"friendAuth", true);
		if (friendAuth) {
			rg_friend_auth.check(R.id.radioGroup_setting_friend_auth_yes);
		} else {
			rg_friend_auth.check(R.id.radioGroup_setting_friend_auth_no);
		}
		cb_remember_friend_auth.setChecked(friendAuth);

		// 手机搜索到我
		boolean phone_Find = preferences.getBoolean(
				"phoneFind", false);
		if (phone_Find) {
			rg_phone_find.check(R.id.radioGroup_setting_phone_find_yes);
		} else {
			rg_phone_find.check(R.id.radioGroup_setting_phone_find_no);
		}
		cb_remember_phone_find.setChecked(phone_Find);

		// 同步手机联系人推荐好友
		boolean friendRecommend = preferences.getBoolean(
				"friendRecommend", false);
		if (friendRecommend) {
			rg_friend_recommend.check(R.id.radioGroup_setting_friend_recommend_yes);
		} else {
			rg_friend_recommend.check(R.id.radioGroup_setting_friend_recommend_no);
		}
		cb_remember_friend_recommend.setChecked(friendRecommend);

		// 接受别人发送的消息
		boolean friendSendMsg = preferences.getBoolean(
				"friendSendMsg", true);
		if (friendSendMsg) {
			rg_friend_send_msg.check(R.id.radioGroup_setting_friend_send_msg_yes);
			SetUserIsReciveMessage(3);// 3为正常收消息 1为不接受
		} else {
			rg_friend_send_msg.check(R.id.radioGroup_setting_friend_send_msg_no);
			SetUserIsReciveMessage(1);
		}
		cb_remember_friend_send_msg.setChecked(friendSendMsg);

		// 自动登录
		boolean loginAuto = preferences.getBoolean(
				"loginAuto", true);
		if (loginAuto) {
			rg_automatic_login.check(R.id.radioGroup_setting_automatic_login_yes);
		} else {
			rg_automatic_login.check(R.id.radioGroup_setting_automatic_login_no);
		}
		cb_remember_automatic_login.setChecked(loginAuto);

		// The QQ and Weibo boxes are only loaded when the DB has a record. The Weibo radio group
		// is never set here, so only its check box reflects "weiboflag".
		if (db.flags()) {
			String qqflag = db.getcode().get("qqflag").toString();
			if (qqflag.equals("1")) {
				rg_qq_find.check(R.id.radioGroup_setting_automatic_login_yes_qq);
				cb_remember_automatic_login_qq.setChecked(true);
			} else {
				rg_qq_find.check(R.id.radioGroup_setting_automatic_login_no_qq);
				cb_remember_automatic_login_qq.setChecked(false);
			}
			String weiboflag = db.getcode().get("weiboflag").toString();
			cb_remember_automatic_login_wei.setChecked(weiboflag.equals("1"));
		}

		dbHelper = DBHelper.getInstance(this);
	}

	/**
	 * Sends the phone-display setting as a fire-and-forget GET. Each call replaces
	 * phonePermissionThread with a new worker, and the reply goes to the PHONE_PERMISSION case,
	 * which shows it only when it is a String.
	 */
	private void phonePermission(int type) {
		String url = "http://www.service.example:8080/AndroidService.svc/SetUserInfo?userID="
				+ userId + "&setType=" + type;
		phonePermissionThread = new SubmitDoGet(PHONE_PERMISSION, handler, url,
				this);
		phonePermissionThread.start();
	}

	// 设置用户是否接收消息 setType=3表示正常接收消息，1为不接收
	private void SetUserIsReciveMessage(int type) {
		String url = "http://www.service.example:8080/AndroidService.svc/SetUserIsReciveMessage?userID="
				+ userId + "&setType=" + type;
		userReciveMsgThread = new SubmitDoGet(USER_RECIVE_MESSAGE, handler,
				url, this);
		userReciveMsgThread.start();
	}

	// 加载聊天列表
	private void startLoadChatList() {
		String url = "http://www.service.example:8080/AndroidService.svc/GetMyTalkList?myUserID=" + userId;
		// A new load starts only when no earlier chat-list worker exists or the previous one has
		// finished, so fast repeated resumes never run two list requests at once.
		if (chatListThread == null || !chatListThread.isAlive()) {
			chatListThread = new CommonThread(GET_CHAT_LIST, handler, url, this,
					ChatGroupResponse.class);
			chatListThread.start();
		}
	}

	private void startDelChatFromList(int id) {
		// Ids of zero or below are skipped without any request.
		if (id > 0) {
			String url = "http://www.service.example:8080/AndroidService.svc/"
					+ "DelBaseTalkList?baseTalkListID=" + id;
			CommonThread delChatThread = new CommonThread(DEL_CHAT_FROM_LIST,
					handler, url, this, ResponseMessage.class);
			delChatThread.start();
		}
	}

	/**
	 * sourceId is an int, so building the group filter by concatenation can only produce a number.
	 * The one-to-one branch binds its values instead.
	 */
	private void startDelChatFromDb(int sourceId, Boolean chatGroup) {
		if (chatGroup) {  //群聊
			System.out.println(sourceId);
			int flag = dbHelper.delete("chatgroup", "groupID" + " = "
					+ sourceId, null);			
			Log.i("DDD", flag + "");
		}
		else{  //一对一聊天
			System.out.println(userId);
			System.out.println(sourceId);
			StringBuffer buffer = new StringBuffer();
			buffer.append(" (");
			buffer.append("receiveUserID");
			buffer.append(" = ? and ");
			buffer.append("sendUserID");
			buffer.append(" = ? ) or (");
			buffer.append("receiveUserID");
			buffer.append(" = ? and ");
			buffer.append("sendUserID");
			buffer.append(" = ? )");
			// Deletes the conversation in both directions. For example, with userId 10 and
			// sourceId 25, rows where receiver 10 and sender 25 or receiver 25 and sender 10 are
			// removed.
			String[] clearArgs = {String.valueOf(userId), String.valueOf(sourceId), String.valueOf(sourceId), String.valueOf(userId)};
			dbHelper.delete("message", buffer.toString(), clearArgs);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		((BMapManagerApp) getApplication()).mBMapMan.start();
		// init() must run before startLoadChatList, because it loads the userId that the list URL
		// is built from.
		init();
		startLoadChatList();
		super.onResume();
	}

	@Override
	protected void onPause() {
		((BMapManagerApp) getApplication()).mBMapMan.stop();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			finish();
			break;
		case R.id.wosetting_ll_update_friendlist:
			Toast.makeText(this, "开始更新联系人...", Toast.LENGTH_SHORT).show();
			startLoadContactList();
			break;
		case R.id.setting_btn_clear_chat:
			// clear chat record
			AlertDialog.Builder pBuilder = new AlertDialog.Builder(this);
			pBuilder.setTitle(R.string.string_prompt);
			pBuilder.setMessage("确认清除所有聊天记录？");
			pBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Each entry is deleted twice: on the server by its list id iD, and
							// locally by sourceID. Type 1 is treated as a one-to-one chat, and any
							// other type as a group chat. The server deletions are asynchronous,
							// while the local ones run right away on the UI thread.
							if (chatGroups != null && chatGroups.size() > 0) {
								for (int i = 0; i < chatGroups.size(); i++) {
									startDelChatFromList(chatGroups.get(i).iD);
									if (chatGroups.get(i).type == 1) {
										startDelChatFromDb(
												chatGroups.get(i).sourceID, false);
									} else {
										startDelChatFromDb(
												chatGroups.get(i).sourceID, true);
									}
								}
							}
							dialog.dismiss();
						}
					});
			pBuilder.setNegativeButton(R.string.cancle,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			pBuilder.create().show();
			break;
		case R.id.setting_btn_clear_location:
			// 删除地理位置
			dialog_progress.setMessage("正在删除位置······");
			// The dialog is shown before the request starts, and only the CLEAR_LOCATION handler
			// case dismisses it.
			dialog_progress.show();
			clearMyLocation();
			break;
		case R.id.setting_btn_quit:
			// 注销
			showDialog(LOGOUT);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void clearMyLocation() {
		String url = "http://www.service.example:8080/AndroidService.svc/UpdateMyCoordinate?myuserID="
				+ userId;
		System.out.println("删除位置---->" + url);
		// If a previous location request is still running, it is kept rather than replaced. Its
		// state is then no longer NEW, so nothing new starts, and the spinner closes when that
		// earlier reply arrives.
		if (statusThread == null || !statusThread.isAlive()) {
			statusThread = new SubmitDoGet(CLEAR_LOCATION, handler, url, this);
		}
		if (statusThread.getState() == Thread.State.NEW) {
			statusThread.start();
		}

	}

	// 获取好友列表
	private void startLoadContactList() {
		// Only the first page of friends is requested, so a server list longer than one page is
		// never fully fetched.
		String url = "http://www.service.example:8080/AndroidService.svc/MyFriendList?userID="
				+ userId + "&page=" + 1;
		CommonThread myFriend;

		myFriend = new CommonThread(GET_CONTACT_LIST, handler, url, this,
				FriendList.class);

		myFriend.start();
	}

	/**
	 * TabName and queryName are spliced into the SQL text, and only the value is bound as a
	 * parameter. The result is sorted by "firstletter", so any table passed in needs that column.
	 * For example, ("friend", "myUserId", 7) gives "select * from friend where (myUserId = ? )
	 * ORDER BY firstletter ASC" with the argument "7".
	 */
	private Cursor getDataFromDB(String TabName, String queryName,
			long queryValue) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ");
		buffer.append(TabName);
		buffer.append(" where (");
		buffer.append(queryName);
		buffer.append(" = ? ) ORDER BY ");
		buffer.append("firstletter");
		buffer.append(" ASC");
		String sql = buffer.toString();
		String[] selectionArgs = { String.valueOf(queryValue) };

		return dbHelper.rawQuery(sql, selectionArgs);
	}

	/**
	 * Does a linear scan of the server list and returns true when friendId is absent. With an
	 * empty list, every id would be reported for deletion.
	 */
	private boolean needDeleteFriend(int friendId) {
		// 访问数据库时需要进行判断，找到该好友是否在服务器中存在
		boolean needDelete = true;
		for (Friends f : friends) {
			if (f.userID == friendId) {
				needDelete = false;
				break;
			}
		}
		return needDelete;
	}

	private void updateFriendsToDatabase() {

		// Returning early on a null or empty list keeps the local table from being wiped.
		// Otherwise the deletion pass would find no server match for any cached friend.
		if ((null == friends) || (0 == friends.size())) {
			return;
		}
		new Thread() {

			@Override
			public void run() {
				System.out.println("start save contacts");
				long startTime = System.currentTimeMillis();
				// Inserts run before the deletion pass. Every friend just added is in the server
				// list, so needDeleteFriend keeps it.
				for (Friends friend : friends) {
					if (!DBUtils.isFriendExit(WoSettingActivity.this, friend.userID)) {
						System.out.println("update save new friend = " + friend.toString());
						// 插入新的好友
						ContentValues values = new ContentValues();
						values.put("myUserId", Long.valueOf(userId));
						values.put("friendId", Long.valueOf(friend.userID));
						values.put("isActive", Integer.valueOf(1));
						values.put("name", friend.name);
						values.put("imageId", Integer.valueOf(friend.image));
						// Stores the pinyin of the name as the sort key that getDataFromDB orders
						// by.
						values.put("firstletter",
								StringUtil.getPinYin(friend.name));
						values.put("phone", friend.phone);
						dbHelper.add("friend", values);
					}
				}

				Cursor c = getDataFromDB("friend", "myUserId",
						userId);
				if (c.moveToFirst()) {// 数据库中有好友数据
					do {
						int userIndex = c.getColumnIndex("friendId");
						int friendId = c.getInt(userIndex);
						if (needDeleteFriend(friendId)) {
							DBUtils.delFriendsFromDatabase(WoSettingActivity.this, friendId);
						}
					} while (c.moveToNext());
				}

				// Integer division reports whole seconds only. For example, 1999 ms prints as
				// "1s".
				System.out.println("update contacts time = "
						+ (System.currentTimeMillis() - startTime) / 1000 + "s");
			}

		}.start();
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case maps the checked button to a boolean. If neither the yes nor the no button
		// matches, for example -1 after a clear, the case default is stored instead.
		int radioButtonId = 0;

		switch (group.getId()) {
		case R.id.radioGroup_setting_detail_notification:
			// 详细通知
			radioButtonId = rg_detail_notify.getCheckedRadioButtonId();
			boolean isDetailNotify = false;
			if (radioButtonId == R.id.radioGroup_setting_detail_notification_yes) {
				isDetailNotify = true;
			} else if (radioButtonId == R.id.radioGroup_setting_detail_notification_no) {
				isDetailNotify = false;
			}
			// commit() writes synchronously, so the value is on disk before the next listener or
			// screen reads it.
			preferences.edit().putBoolean("detailNotify", isDetailNotify)
					.commit();
			break;
		case R.id.radioGroup_setting_phone_diplay:
			// 手机显示
			radioButtonId = rg_phone_diplay.getCheckedRadioButtonId();
			boolean isPhoneDisplay = true;
			if (radioButtonId == R.id.radioGroup_setting_phone_diplay_yes) {
				isPhoneDisplay = true;

			} else if (radioButtonId == R.id.radioGroup_setting_phone_diplay_no) {
				isPhoneDisplay = false;

			}
			preferences.edit().putBoolean("phoneDisplay", isPhoneDisplay)
					.commit();
			// A phone-display change is pushed to the server right after it is saved locally.
			if (isPhoneDisplay) {
				phonePermission(0);
			} else {
				phonePermission(1);
			}
			break;
		case R.id.radioGroup_setting_friend_auth:
			// 好友认证
			radioButtonId = rg_friend_auth.getCheckedRadioButtonId();
			boolean isFriendAuth = true;
			if (radioButtonId == R.id.radioGroup_setting_friend_auth_yes) {
				isFriendAuth = true;
			} else if (radioButtonId == R.id.radioGroup_setting_friend_auth_no) {
				isFriendAuth = false;
			}
			preferences.edit().putBoolean("friendAuth", isFriendAuth)
					.commit();
			break;
		case R.id.radioGroup_setting_phone_find:
			// 手机找到我
			radioButtonId = rg_phone_find.getCheckedRadioButtonId();
			boolean isPhoneFind = false;
			if (radioButtonId == R.id.radioGroup_setting_phone_find_yes) {
				isPhoneFind = true;
			} else if (radioButtonId == R.id.radioGroup_setting_phone_find_no) {
				isPhoneFind = false;
			}
			preferences.edit().putBoolean("phoneFind", isPhoneFind).commit();
			break;
		case R.id.radioGroup_setting_friend_recommend:
			// 手机联系人同步好友推荐
			radioButtonId = rg_friend_recommend.getCheckedRadioButtonId();
			boolean isFriendRecommend = false;
			if (radioButtonId == R.id.radioGroup_setting_friend_recommend_yes) {
				isFriendRecommend = true;
			} else if (radioButtonId == R.id.radioGroup_setting_friend_recommend_no) {
				isFriendRecommend = false;
			}
			preferences.edit()
					.putBoolean("friendRecommend", isFriendRecommend)
					.commit();
			break;
		case R.id.radioGroup_setting_friend_send_msg:
			// 接受别人发来的消息
			radioButtonId = rg_friend_send_msg.getCheckedRadioButtonId();
			boolean isFriendSendMsg = true;
			if (radioButtonId == R.id.radioGroup_setting_friend_send_msg_yes) {
				isFriendSendMsg = true;
			} else if (radioButtonId == R.id.radioGroup_setting_friend_send_msg_no) {
				isFriendSendMsg = false;
			}
			preferences.edit()
					.putBoolean("friendSendMsg", isFriendSendMsg)
					.commit();
			if (isFriendSendMsg) {
				SetUserIsReciveMessage(3);// 3为正常收消息 1为不接受
			} else {
				SetUserIsReciveMessage(1);
			}
			break;
		case R.id.radioGroup_setting_automatic_login:
			// 自动登录
			radioButtonId = rg_automatic_login.getCheckedRadioButtonId();
			boolean isLoginAuto = true;
			if (radioButtonId == R.id.radioGroup_setting_automatic_login_yes) {
				isLoginAuto = true;
			} else if (radioButtonId == R.id.radioGroup_setting_automatic_login_no) {
				isLoginAuto = false;
			}
			preferences.edit().putBoolean("loginAuto", isLoginAuto)
					.commit();
			break;
		// The QQ group only reads its checked id and stores nothing. Changes to the Weibo group
		// have no case and fall to default.
		case R.id.radioGroup_setting_automatic_login_qq:
			// QQ同步接受消息
			radioButtonId = rg_qq_find.getCheckedRadioButtonId();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_setting_detail_notification:
			// 详细通知
			preferences.edit().putBoolean("detailNotify", isChecked)
					.commit();
			break;
		case R.id.cb_setting_phone_diplay:
			// 手机显示
			preferences.edit().putBoolean("phoneDisplay", isChecked)
					.commit();
			if (isChecked) {
				phonePermission(0);
			} else {
				phonePermission(1);
			}
			break;
		case R.id.cb_setting_friend_auth:
			// 好友认证
			preferences.edit().putBoolean("friendAuth", isChecked)
					.commit();
			break;
		case R.id.cb_setting_phone_find:
			// 手机找到我
			preferences.edit().putBoolean("phoneFind", isChecked).commit();
			break;
		case R.id.cb_setting_friend_recommend:
			// 手机联系人同步好友推荐
			preferences.edit().putBoolean("friendRecommend", isChecked)
					.commit();
			break;
		case R.id.cb_setting_friend_send_msg:
			// 接受别人发来的消息
			preferences.edit().putBoolean("friendSendMsg", isChecked)
					.commit();
			if (isChecked) {
				SetUserIsReciveMessage(3);// 3为正常收消息 1为不接受
			} else {
				SetUserIsReciveMessage(1);
			}
			break;
		case R.id.cb_setting_automatic_login:
			// 自动登录
			preferences.edit().putBoolean("loginAuto", isChecked).commit();
			break;
		// QQ passes "0" or "1" as the third argument of db.upqqflag, and Weibo passes it as the
		// second argument. Keep this argument order when changing either case.
		case R.id.cb_setting_automatic_login_qq:
			if (isChecked) {
				db.upqqflag("qq", "0", "1");
			} else {
				db.upqqflag("qq", "0", "0");
			}
			break;

		case R.id.cb_setting_automatic_login_w:
			if (isChecked) {
				db.upqqflag("wei", "1", "0");
			} else {
				db.upqqflag("wei", "0", "0");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Managed dialogs created here are cached by the activity after the first
		// showDialog(LOGOUT), so this builder runs once per activity instance.
		AlertDialog.Builder pBuilder = new AlertDialog.Builder(this);
		Dialog dialog;
		switch (id) {
		case LOGOUT:
			pBuilder.setMessage(R.string.logout_message);
			pBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only a stored user (userId not -1) gets a server logout. Without
							// one, the app still closes.
							if (userId != -1) {// 有登陆信息
								// 设置用户状态为离线
								Thread logout = new Thread() {
									@Override
									public void run() {
										String url = "http://www.service.example:8080/AndroidService.svc/"
												+ "Logout?userID=" + userId
												+ "&loginTimeID=" + loginTimeID;
										System.out.println("注销url---->" + url);
										Log.i(TAG, "logout url = " + url);
										HttpUtil.getInputStream(url,
												WoSettingActivity.this);
									}
								};
								logout.start();
								// the process ends below: give the logout request a few seconds to go out first
								try {
									// The wait is capped at 3000 ms. If the request has not
									// finished by then, the code goes on and ends the process
									// anyway.
									logout.join(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
							dialog.dismiss();
							// Closes the activities registered with ExitApplication, as onCreate
							// does for this screen, and then ends the process with System.exit.
							ExitApplication.getInstance().exit();
							System.exit(0);
						}
					});
			pBuilder.setNegativeButton(R.string.cancle,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog = pBuilder.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
