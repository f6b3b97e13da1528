/*
 * Shows the member grid and settings of a chat, which is either a one-to-one chat (no group id in
 * the intent) or a discussion group, and lets the user add or remove people, rename, clear, search
 * history, or delete and quit. Network calls run on CommonThread or SubmitDoPost worker threads
 * that post their parsed reply to the handler under a message code, and the handler updates the
 * grid, closes the shared progress dialog and navigates. Adding people goes from the grid's add
 * cell (message 101) to a picker activity, then through onActivityResult. From a one-to-one chat
 * that creates a new discussion; from a group it adds members. State such as initUserList,
 * delPosition, selectOrg and memberCount is shared between these callbacks, so the order of
 * request and reply matters.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.ChatGroupMemsRequest;
import com.telsanix.RequestBean.ChatGroupRequest;
import com.telsanix.RequestBean.ContactUserList;
import com.telsanix.ResponseBean.AddChatGroupResponse;
import com.telsanix.ResponseBean.ChatGroupMember;
import com.telsanix.ResponseBean.ChatGroupMemberResponse;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.ResponseBean.ResponseResult;
import com.telsanix.adapter.ChatGroupMemberAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

public class ChatInfoActivity extends Activity implements 
		View.OnClickListener, AdapterView.OnItemClickListener {

	// 请求码
	protected static final int REQUESTCODE_ADD_PERSON_FROM_ORGMEM = 20;
	protected static final int REQUEST_CODE_ADD_FRIEND_FROM_MYFIREND = 21;
	private static final int REQUEST_CODE_SELECT_ORG = 22;

	/**
	 * Message codes 10 to 17 are the `what` values that worker threads post back; they must stay
	 * distinct from each other and from 101 and 102, which onItemClick sends for the add and
	 * remove cells.
	 */
	private static final int GET_JOIN_ORG_LIST = 10;

	// 创建讨论组
	private static final int ADD_CHAT_GROUP = 11;

	// 添加成员到讨论组
	private static final int ADD_CHAT_GROUP_MEMBER = 12;

	// 讨论组详细
	private static final int GET_CHAT_GROUP_DETAIL = 13;

	// 退出讨论组
	private static final int QUIT_CHAT_GROUP = 14;

	// 删除讨论组成员
	private static final int DEL_CHAT_GROUP_MEMBER = 15;

	// 删除讨论组
	private static final int DEL_CHAT_GROUP = 16;
	
	/**
	 * The handler has no case for this code, so the reply to removing a conversation entry is
	 * never acted on.
	 */
	private static final int DEL_CHAT_FROM_LIST = 17;
	
	// 清除消息记录的结果码
	public static final int RESULT_CODE_CLEAR_HISTORY_MSG = 30;
	
	// 删除并退出讨论组
	public static final int RESULT_CODE_DEL_AND_QUIT = 31;
	
	/**
	 * Used as the request code when opening ChangeGroupNameActivity, not as a result code.
	 */
	private static final int CHANGE_GROUP_NAME_RESULT = 32;
	
	/**
	 * One dialog shared by every request; each start method resets its message and shows it, and
	 * the matching handler case dismisses it.
	 */
	private ProgressDialog progressDialog;

	private SharedPreferences preferences;

	private GridView gv;

	private LinearLayout llAdd;
	
	private Button btnClear;

	private TextView tvAddType;

	/**
	 * The single POST thread shared by group creation and member adding; a new one is built only
	 * when none exists or the previous one has finished.
	 */
	private SubmitDoPost doPost;

	/**
	 * Current user's id from preferences, -1 when none is stored.
	 */
	private long userId;

	private RelativeLayout llOrgName;

	private LinearLayout llDetailSetting;
	
	private TextView tvOrgName;
	
	private Button btnDelAndQuit;

	// 是否需要显示组织列表给用户选择
	private boolean isNeedShowOrgListDialog;

	// 组织列表
	private ArrayList<OrganizationResponse.Organization> orgList;

	// 当前选择的添加好友的类型(1:我的好友 2:组织)
	private int currentAddType;

	/**
	 * Current members. In a one-to-one chat it holds the two participants plus anyone picked; in a
	 * group it is rebuilt on each detail load. It is handed to the friend picker and to history
	 * search.
	 */
	private ArrayList<ContactUserList> initUserList;

	// 讨论创建者
	private ContactUserList createUser;

	// GroupChat的Id
	private int chatGroupId;
	
	private String groupChatName;
	
	/**
	 * Id of the conversation list entry; -1 when absent, and startDelChatFromList skips
	 * non-positive ids.
	 */
	private int chatId;

	// 讨论组成员适配器
	private ChatGroupMemberAdapter adapter;
	
	/**
	 * Grid position of the member whose deletion is in flight, read back when
	 * DEL_CHAT_GROUP_MEMBER arrives.
	 */
	private int delPosition;

	// 选中的组信息
	private OrganizationResponse.Organization selectOrg;

	/**
	 * Member count, equal to the adapter count minus the add and remove cells. For example, 5
	 * members give 7 cells, so memberCount is 5. It stays 0 until a group detail load, so a
	 * one-to-one chat never pushes it back to ChatActivity.
	 */
	private int memberCount;
	
	/**
	 * New group name returned by the rename screen; empty until then, and copied to ChatActivity
	 * on back.
	 */
	private String name = "";

	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so every
	 * case runs on the UI thread, after whichever callback posted or started the request has
	 * returned.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_JOIN_ORG_LIST:
				progressDialog.dismiss();
				if (msg.obj instanceof OrganizationResponse) {
					OrganizationResponse response = (OrganizationResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						orgList = response.result;
						if (isNeedShowOrgListDialog)
							showOrgListDialog();
					}
				}
				break;

			case ADD_CHAT_GROUP:
				progressDialog.dismiss();
				if (msg.obj instanceof AddChatGroupResponse) {
					AddChatGroupResponse response = (AddChatGroupResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						if (response.result != null) {
							// On success, opens the new discussion and finishes this screen. The
							// member count is initUserList's size, which already includes the
							// picked people; for example, two participants plus three picked
							// people send 5.
							Intent chat = new Intent(ChatInfoActivity.this,
									ChatActivity.class);
							chat.putExtra("chatId", response.result.baseTalkID);
							chat.putExtra("UserId", userId);
							chat.putExtra("groupChatId",
									response.result.discussionID);
							chat.putExtra("groupChatName",
									response.result.name);
							chat.putExtra("memeberCount", initUserList.size());
							startActivity(chat);
							finish();
						}
					} else {
						Toast.makeText(ChatInfoActivity.this, "创建讨论组失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;

			case ADD_CHAT_GROUP_MEMBER:
				progressDialog.dismiss();
				// 添加讨论组成员后，需要重新加载数据
				startLoadChatGroupDetail();
				break;

			case GET_CHAT_GROUP_DETAIL:
				progressDialog.dismiss();
				if (msg.obj instanceof ChatGroupMemberResponse) {
					ChatGroupMemberResponse response = (ChatGroupMemberResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						if (response.result != null
								&& response.result.size() > 0) {
							// A type-2 adapter is built afresh on every successful load and marked
							// as owner, which drops any deleting mode that was on.
							adapter = new ChatGroupMemberAdapter(
									ChatInfoActivity.this, handler,
									userId, 2);
							adapter.setOwner(true);
							adapter.setResult2(response.result);
							gv.setAdapter(adapter);
							memberCount = adapter.getCount() - 2;

							// Rebuilt so that later pickers and history search see the server's
							// current member list rather than the intent data.
							initUserList = new ArrayList<ContactUserList>();
							for (ChatGroupMember mem : response.result) {
								ContactUserList user = new ContactUserList();
								user.userID = mem.userID;
								user.name = mem.userName;
								user.setImage(mem.usersAvatarPictureID);
								initUserList.add(user);
							}
						}
					}
				}
				break;

			case QUIT_CHAT_GROUP:
				progressDialog.dismiss();
				if (msg.obj instanceof ResponseResult) {
					ResponseResult result = (ResponseResult) msg.obj;
					if (result.result != null) {
						// The server's text is toasted whenever present, but only an ok status
						// removes the conversation entry and returns RESULT_CODE_DEL_AND_QUIT to
						// the caller.
						Toast.makeText(ChatInfoActivity.this, result.result, Toast.LENGTH_SHORT)
								.show();
						if (result.status.equalsIgnoreCase("ok")) {
							startDelChatFromList(chatId);
							
							setResult(RESULT_CODE_DEL_AND_QUIT);
							finish();
						}
					}
				}
				break;

			case DEL_CHAT_GROUP_MEMBER:
				progressDialog.dismiss();
				// The item is removed only after the server confirms, using the position stored
				// when the request was sent.
				if (adapter!=null && msg.obj instanceof ResponseResult
						&& ((ResponseResult) msg.obj).status.equalsIgnoreCase("ok")) {
					adapter.removeItem(delPosition);
					adapter.notifyDataSetChanged();
					memberCount = adapter.getCount() - 2;
				}
				break;

			case DEL_CHAT_GROUP:
				// Any payload that is not a ResponseResult falls back to simply quitting the
				// group. The dialog is left up because startQuitChatGroup reuses it.
				if (msg.obj instanceof ResponseResult) {
					ResponseResult result = (ResponseResult) msg.obj;
					if (result.status.equalsIgnoreCase("ok")) {
						progressDialog.dismiss();
						startDelChatFromList(chatId);
						
						setResult(RESULT_CODE_DEL_AND_QUIT);
						finish();
					} else {
						progressDialog.dismiss();
						Toast.makeText(ChatInfoActivity.this, result.result, Toast.LENGTH_SHORT).show();
					}
				} else {
					startQuitChatGroup();
				}
				break;

			case 101:
				// Sent for the add cell. Mode 1 opens the friend picker with the current members.
				// Mode 2 needs an organisation already chosen through the add-type dialog, and
				// does nothing while selectOrg is null.
				if (currentAddType == 1) { // 添加好友
					Intent intent = new Intent(ChatInfoActivity.this,
							MyFriendActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("addChatMems", true);
					intent.putExtra("chatType", 1);
					intent.putExtra("type", "1");
					intent.putExtra("chatMember", initUserList);
					startActivityForResult(intent,
							REQUEST_CODE_ADD_FRIEND_FROM_MYFIREND);
				} else { // 添加组织联系人

					if (selectOrg != null) {
						Intent intent = new Intent(ChatInfoActivity.this,
								ChatAddOrgNumberActivity.class);
						intent.putExtra("isSelected", true);
						intent.putExtra("userId", userId);
						intent.putExtra("groupId", selectOrg.groupID);
						startActivityForResult(intent,
								REQUESTCODE_ADD_PERSON_FROM_ORGMEM);
					}

				}
				break;

			case 102: // 删除成员
				
				// Flips the adapter's deleting mode: with flag_min true deleting turns on and the
				// flag becomes false, so the next tap turns it off.
				if (adapter!=null) {
					if (flag_min) {
						adapter.setDeleting(flag_min);
						adapter.notifyDataSetChanged();
						flag_min = false;
					} else {
						adapter.setDeleting(flag_min);
						adapter.notifyDataSetChanged();
						flag_min = true;
					}
				}
				
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示程序的标题栏
		setContentView(R.layout.chat_info);

		// initView has to run first because init changes views it looks up.
		initView();
		init();
	}

	private void initView() {
		progressDialog = new ProgressDialog(this);
		TitlebarUtil.initTitlebarTv(this, "返回", "聊天信息", null);

		gv = (GridView) findViewById(R.id.chatinfo_gv);
		llAdd = (LinearLayout) findViewById(R.id.chatinfo_ll_addperson);
		tvAddType = (TextView) findViewById(R.id.chatinfo_tv_addtype);
		btnClear = (Button) findViewById(R.id.chatinfo_btn_clear);
		llDetailSetting = (LinearLayout) findViewById(R.id.chatinfo_ll_detailsetting);
		llOrgName = (RelativeLayout) findViewById(R.id.chatinfo_ll_orgname);
		tvOrgName = (TextView) findViewById(R.id.chatinfo_tv_orgname);
		btnDelAndQuit = (Button) findViewById(R.id.chatinfo_btn_delandquit);

		gv.setOnItemClickListener(this);
		llAdd.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		llDetailSetting.setOnClickListener(this);
		llOrgName.setOnClickListener(this);
		btnDelAndQuit.setOnClickListener(this);
		findViewById(R.id.chatinfo_ll_searchhistory).setOnClickListener(this);
	}

	private void init() {
		preferences = getSharedPreferences("UserConfig", Context.MODE_PRIVATE);
		userId = preferences.getLong("UserId", -1);

		isNeedShowOrgListDialog = false;

		currentAddType = 1;

		Bundle bundle = getIntent().getExtras();
		// The group id, display name and conversation id come from the intent; the participant
		// details come from the extras bundle.
		chatGroupId = getIntent().getIntExtra("groupChatId", -1);
		groupChatName = getIntent().getStringExtra("groupChangeName");
		chatId = getIntent().getIntExtra("chatId", -1);
		// Treated as one-to-one only when there is no group id and extras exist; otherwise the
		// group branch runs, with chatGroupId possibly still -1.
		if (chatGroupId == -1 && bundle != null) { // 一对一会话
			llOrgName.setVisibility(View.GONE);
			btnDelAndQuit.setVisibility(View.INVISIBLE);
			initUserList = new ArrayList<ContactUserList>();
			createUser = new ContactUserList();
			ContactUserList user1 = new ContactUserList();

			createUser.name = bundle.getString("sendUserName");
			// Ids arrive as longs and are narrowed to int to fit ContactUserList.userID.
			createUser.userID = (int) bundle.getLong("sendUserID");
			createUser.setImage(bundle.getInt("sendUserImage"));

			user1.name = bundle.getString("receiveUserName");
			user1.userID = (int) bundle.getLong("receiveUserID");
			user1.setImage(bundle.getInt("receiveUserImage"));

			initUserList.add(createUser);
			initUserList.add(user1);

			// 初始化 GridViewAdapter
			adapter = new ChatGroupMemberAdapter(this, handler, userId, 1);
			adapter.setResult1(initUserList);
			gv.setAdapter(adapter);

		} else { //讨论组
			llOrgName.setVisibility(View.VISIBLE);
			tvOrgName.setText(groupChatName);
			btnDelAndQuit.setVisibility(View.VISIBLE);
			startLoadChatGroupDetail();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			
			// Before finishing, pushes the member count, an addOrMinusType of 1 and the new name
			// into ChatActivity's static fields, but only once memberCount is nonzero.
			if (memberCount != 0) {
				ChatActivity.memeberCount = memberCount;
				ChatActivity.addOrMinusType = 1;
				ChatActivity.group_chat_name = name;
				finish();
			} else {
				finish();
			}
			
			break;

		case R.id.chatinfo_ll_addperson:
			showAddTypeDialog();
			break;

		case R.id.chatinfo_btn_clear:
			// Sets the clear-history result and removes the conversation entry, finishing without
			// waiting for the server reply.
			setResult(RESULT_CODE_CLEAR_HISTORY_MSG);
			startDelChatFromList(chatId);
			finish();
			break;
			
		case R.id.chatinfo_ll_orgname:
			Intent changeNameIntent = new Intent(this, ChangeGroupNameActivity.class);
			changeNameIntent.putExtra("group_chat_name", groupChatName);
			changeNameIntent.putExtra("group_chat_id", chatGroupId);
			startActivityForResult(changeNameIntent, CHANGE_GROUP_NAME_RESULT);
			break;

		case R.id.chatinfo_btn_delandquit:
			startDelChatGroup();
			break;

		case R.id.chatinfo_ll_searchhistory:
			Intent searchIntent = new Intent(this, SearchHistoryChatActivity.class);
			searchIntent.putExtra("users", initUserList);
			// History search gets type 1 for a one-to-one chat and 2 for a group.
			searchIntent.putExtra("type", chatGroupId == -1 ? 1 : 2);
			searchIntent.putExtra("chatGroupId", chatGroupId);
			startActivity(searchIntent);
			break;

		default:
			break;
		}
	}
	
	private void startDelChatFromList(int id) {
		// The removal is fire-and-forget and only sent for a positive id.
		if (id>0) {
			String url = "http://chat-service.example:8080/AndroidService.svc"
					+ "/DelBaseTalkList?baseTalkListID=" + id;
			System.out.println("删除会话------>"+url);
			CommonThread delChatThread = new CommonThread(DEL_CHAT_FROM_LIST, handler, url,
					this, ResponseMessage.class);
			delChatThread.start();
		}
	}

	/**
	 * @Function 显示选择添加类型的对话框
	 */
	private void showAddTypeDialog() {
		// Index 0 keeps friend mode. Index 1 switches to organisation mode and opens
		// SelectOrgActivity; its pick lands in selectOrg, and the add cell then uses it.
		String[] addSrcs = { "我的好友", "组织成员" };
		new AlertDialog.Builder(this)
				.setTitle("选择添加方式")
				.setItems(addSrcs, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							currentAddType = 1;
							tvAddType.setText("我的好友");
							break;

						case 1:
							currentAddType = 2;
							tvAddType.setText("组织成员");

							Intent intent = new Intent(ChatInfoActivity.this,
									SelectOrgActivity.class);
							startActivityForResult(intent, REQUEST_CODE_SELECT_ORG);
							break;
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * @Function 加载可添加联系人所在的组
	 */
	private void startLoadOrgList() {
		// Fetches the user's organisation groups with worktype 1; the reply arrives as
		// GET_JOIN_ORG_LIST and fills orgList.
		String url = "http://chat-service.example:8080/AndroidService.svc"
				+ "/"
				+ String.format("GetUserRootGroupListByType?userID=%s&worktype=%s",
						userId, 1);

		CommonThread myOrgThread = new CommonThread(GET_JOIN_ORG_LIST, handler,
				url, this, OrganizationResponse.class);
		myOrgThread.start();
	}

	/**
	 * @Function 删除讨论组成员
	 */
	private void startDelChatGroupMember(int userId) {
		// The parameter shadows the field: it is the id of the member being removed, not the
		// current user.
		progressDialog.setMessage("正在删除讨论组成员...");
		progressDialog.show();

		String url = "http://chat-service.example:8080/AndroidService.svc"
				+ "/"
				+ String.format("DeleteDiscussionMember?discussionID=%s&userID=%s", chatGroupId, userId);
		System.out.println("讨论url---->" + url);
		CommonThread delThread = new CommonThread(DEL_CHAT_GROUP_MEMBER, handler,
				url, this, ResponseResult.class);
		delThread.start();
	}

	/**
	 * @Function 退出组
	 */
	private void startQuitChatGroup() {
		// Uses the field userId, so it removes the current user from the group.
		progressDialog.setMessage("正在退出讨论组...");
		progressDialog.show();

		String url = "http://chat-service.example:8080/AndroidService.svc"
				+ "/"
				+ String.format("QuitDiscussionMember?discussionID=%s&userID=%s", chatGroupId, userId);
		System.out.println("讨论url---->" + url);
		CommonThread quitThread = new CommonThread(QUIT_CHAT_GROUP, handler,
				url, this, ResponseResult.class);
		quitThread.start();
	}

	/**
	 * @Function 解散组
	 */
	private void startDelChatGroup() {
		// A reply that is not a ResponseResult makes the handler fall back to startQuitChatGroup.
		progressDialog.setMessage("正在删除讨论组...");
		progressDialog.show();

		String url = "http://chat-service.example:8080/AndroidService.svc"
				+ "/"
				+ String.format("DeleteDiscussGroupByID?discussID=%s&userID=%s", chatGroupId, userId);
		System.out.println("讨论url---->" + url);
		CommonThread quitThread = new CommonThread(DEL_CHAT_GROUP, handler,
				url, this, ResponseResult.class);
		quitThread.start();
	}

	/**
	 * @Function 加载组成员详情
	 */
	private void startLoadChatGroupDetail() {

		// Result arrives as GET_CHAT_GROUP_DETAIL, which rebuilds the adapter, memberCount and
		// initUserList.
		progressDialog.setMessage("正在加载讨论组成员信息...");
		progressDialog.show();

		String url = "http://chat-service.example:8080/AndroidService.svc"
				+ "/"
				+ String.format("GetDiscussionDetailsInfoByDiscussionID?discussionID=%s&myUserID=%s",
						chatGroupId, userId);
		System.out.println("讨论url---->" + url);

		CommonThread myOrgThread = new CommonThread(GET_CHAT_GROUP_DETAIL,
				handler, url, this, ChatGroupMemberResponse.class);
		myOrgThread.start();
	}

	/**
	 * @Function 启动创建讨论组的线程
	 * @param contactUserLists
	 */
	private void startCreateChatGroup(ArrayList<ContactUserList> contactUserLists) {
		// createUser is set only in init's one-to-one branch, so this must only run while
		// chatGroupId is -1.
		ChatGroupRequest request = new ChatGroupRequest();
		request.createdByuserID = createUser.userID;
		request.userList = contactUserLists;

		Gson gson = new Gson();
		String chatGroupRequestJson = gson.toJson(request);

		// If a previous post is still running, no new thread is built. Its state is then not NEW,
		// so the check below skips it and this request is dropped without being sent.
		if (doPost == null || !doPost.isAlive()) {
			String url = "http://chat-service.example:8080/AndroidService.svc"
					+ "/CreateNewDiscussion/strInfo";
			doPost = new SubmitDoPost(chatGroupRequestJson, url, handler, this,
					ADD_CHAT_GROUP, 4);
		}

		if (doPost.getState() == Thread.State.NEW) {
			progressDialog.setMessage("正在建立讨论组...");
			progressDialog.show();
			doPost.start();
		}
	}

	/**
	 * @Function 启动添加讨论组成员的线程
	 * @param contactUser
	 */
	private void startAddChatGroupMem(ContactUserList contactUser) {
		// Wraps a single contact in a one-element list and posts it the same way as
		// startAddChatGroupMember.
		ChatGroupMemsRequest request = new ChatGroupMemsRequest();
		ArrayList<ContactUserList> userList = new ArrayList<ContactUserList>();
		userList.add(contactUser);
		request.discussionGroupID = chatGroupId;
		request.userList = userList;

		Gson gson = new Gson();
		String requestJson = gson.toJson(request);

		if (doPost == null || !doPost.isAlive()) {
			String url = "http://chat-service.example:8080/AndroidService.svc"
					+ "/AddNewDiscussionMember/strInfo";
			doPost = new SubmitDoPost(requestJson, url, handler, this,
					ADD_CHAT_GROUP_MEMBER, 3);
		}

		if (doPost.getState() == Thread.State.NEW) {
			progressDialog.setMessage("正在添加讨论组人员...");
			progressDialog.show();
			doPost.start();
		}
	}

	/**
	 * @Function 启动添加讨论组成员的线程
	 * @param userList
	 */
	private void startAddChatGroupMember(ArrayList<ContactUserList> userList) {
		// Posts the whole list in one request; the reply triggers a detail reload through
		// ADD_CHAT_GROUP_MEMBER.
		ChatGroupMemsRequest request = new ChatGroupMemsRequest();
		request.discussionGroupID = chatGroupId;
		request.userList = userList;

		Gson gson = new Gson();
		String requestJson = gson.toJson(request);

		if (doPost == null || !doPost.isAlive()) {
			String url = "http://chat-service.example:8080/AndroidService.svc"
					+ "/AddNewDiscussionMember/strInfo";
			doPost = new SubmitDoPost(requestJson, url, handler, this,
					ADD_CHAT_GROUP_MEMBER, 3);
		}

		if (doPost.getState() == Thread.State.NEW) {
			progressDialog.setMessage("正在添加讨论组人员...");
			progressDialog.show();
			doPost.start();
		}
	}

	/**
	 * @Function 显示可用组织的选择列表
	 */
	private void showOrgListDialog() {

		// orgNames follows orgList's order, so the dialog's `which` index also picks the matching
		// organisation.
		if (orgList != null) {
			ArrayList<String> orgNameList = new ArrayList<String>();
			for (OrganizationResponse.Organization org : orgList) {
				orgNameList.add(org.groupName);
			}
			String[] orgNames = orgNameList.toArray(new String[orgList.size()]);
			new AlertDialog.Builder(this)
					.setTitle("选择添加好友所在组织")
					.setItems(orgNames, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(ChatInfoActivity.this,
									OrgMemberActivity.class);
							intent.putExtra("isSelected", true);
							intent.putExtra("userId", userId);
							intent.putExtra("groupId", orgList.get(which).groupID);
							startActivityForResult(intent,
									REQUESTCODE_ADD_PERSON_FROM_ORGMEM);
						}
					}).setNegativeButton("取消", null).show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or missing data is ignored entirely, including the super call below.
		if (data != null && resultCode != RESULT_CANCELED) {

			// In a one-to-one chat, any picked people are appended to initUserList and the whole
			// list is sent to create a new discussion.
			if (chatGroupId == -1) { // 一对一新开讨论组 为初始化讨论组数据

				if (requestCode == REQUESTCODE_ADD_PERSON_FROM_ORGMEM) { // 从组织添加
					// Unchecked raw cast; the extra is trusted to hold OrgPerson items.
					ArrayList<OrgPerson> orgPersonList = (ArrayList) data
							.getExtras().get("orgPersonList");

					if (orgPersonList != null && orgPersonList.size() > 0) {
						int count = orgPersonList.size();
						for (int i = 0; i < count; i++) {
							ContactUserList item = new ContactUserList();
							item.name = orgPersonList.get(i).userName;
							item.userID = orgPersonList.get(i).userID;
							item.setImage(orgPersonList.get(i).avatarpictureID);
							initUserList.add(item);
						}
						startCreateChatGroup(initUserList);
					}

				} else if (requestCode == REQUEST_CODE_ADD_FRIEND_FROM_MYFIREND) { // 我的好友添加
					ArrayList<Friends> friendsList = (ArrayList) data
							.getExtras().get("friendsList");
					// Only the id and name are copied from Friends, with no image. Creation is
					// requested even when nothing was picked, with just the two original
					// participants.
					if (friendsList.size() > 0) {
						for (int i = 0; i < friendsList.size(); i++) {
							ContactUserList addUser = new ContactUserList();
							addUser.userID = (int) friendsList.get(i).userID;
							addUser.name = friendsList.get(i).name;
							
							initUserList.add(addUser);
						}
					}
					
					startCreateChatGroup(initUserList);

				} else if (requestCode == REQUEST_CODE_SELECT_ORG) {

					selectOrg = (OrganizationResponse.Organization) data
							.getSerializableExtra("selectOrg");
					if (selectOrg != null) {
						// Names longer than 12 characters are cut to their first 12 plus "..", so
						// a 15-character name becomes 12 characters followed by "..". Only this
						// branch shortens names.
						if (selectOrg.groupName.length() > 12) {
							selectOrg.groupName = selectOrg.groupName.substring(
									0, 12)
									+ "..";
						}
						tvAddType.setText(selectOrg.groupName);
					}

				}

			} else { // 讨论组

				if (requestCode == REQUESTCODE_ADD_PERSON_FROM_ORGMEM) { // 从组织添加后并添加

					ArrayList<OrgPerson> orgPersonList = (ArrayList) data
							.getExtras().get("orgPersonList");

					if (orgPersonList != null && orgPersonList.size() > 0) {
						ArrayList<ContactUserList> list = new ArrayList<ContactUserList>();
						int count = orgPersonList.size();
						for (int i = 0; i < count; i++) {
							ContactUserList item = new ContactUserList();
							item.name = orgPersonList.get(i).userName;
							item.userID = orgPersonList.get(i).userID;
							item.setImage(orgPersonList.get(i).avatarpictureID);
							list.add(item);
						}
						startAddChatGroupMember(list);
					}

				} else if (requestCode == REQUEST_CODE_ADD_FRIEND_FROM_MYFIREND) { // 我的好友添加
					// In a group, the friends extra is read as ContactUserList items and sent
					// unchanged.
					ArrayList<ContactUserList> friendsList = (ArrayList) data
							.getExtras().get("friendsList");
					startAddChatGroupMember(friendsList);
				} else if (requestCode == REQUEST_CODE_SELECT_ORG) {
					selectOrg = (OrganizationResponse.Organization) data
							.getSerializableExtra("selectOrg");
					if (selectOrg != null) {
						tvAddType.setText(selectOrg.groupName);
					}
				}

			}

			// 改变组名回传数据
			if (requestCode == CHANGE_GROUP_NAME_RESULT) {
				boolean flag = data.getBooleanExtra("FLAG_RESULT", false);
				if (flag) {
					name = data.getStringExtra("CHANGE_NAME");
					tvOrgName.setText(name);
				} else {
					tvOrgName.setText(groupChatName);
				}
			}
			// Reached only when data was returned and the result was not cancelled.
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	// GridView item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter != null) {

			int addPositin;
			// Members fill positions 0 to size-1, the add cell is at size and the remove cell at
			// size+1. For example, 3 members give add at 3 and remove at 4.
			if (adapter.getType() == 1) { // 初始化讨论组
				addPositin = adapter.getResult1().size();
			} else { // 已有讨论组
				addPositin = adapter.getResult2().size();
			}
			int minusPosition = addPositin + 1;

			if (position == addPositin) { // 添加成员
				handler.sendEmptyMessage(101);
			} else if (position == minusPosition) { // 删除成员
				handler.sendEmptyMessage(102);
			} else {
				
				//判断是否为删除状态
				if (adapter.isDeleting()) {
					
					// Position 0 is treated as the current user and cannot be removed.
					if (position == 0) {
						Toast.makeText(this, "不能删除自己", Toast.LENGTH_SHORT).show();
					} else {
						Object obj = adapter.getItem(position);
						// Only ChatGroupMember items, which come from the group adapter, can be
						// removed; one-to-one items are ContactUserList and are ignored here.
						if (obj != null && obj instanceof ChatGroupMember) {
							ChatGroupMember chatGroupMember = (ChatGroupMember) obj;
							
							startDelChatGroupMember(chatGroupMember.userID);

							// Storing the position after starting the thread is fine because the
							// reply is handled on this same UI thread only after this method
							// returns.
							delPosition = position;
						}
					}
						
				} else {
					// Outside deleting mode, tapping a member opens their profile, with the item
					// converted to Friends for either adapter type.
					Object obj = adapter.getItem(position);
					if (obj != null && obj instanceof ChatGroupMember) {
						ChatGroupMember chatGroupMember = (ChatGroupMember) obj;
						Friends friends = new Friends();
						friends.userID = chatGroupMember.userID;
						friends.name = chatGroupMember.userName;
						friends.image = chatGroupMember.usersAvatarPictureID;

						Intent intent = new Intent(this,
								PersonalDataActivity.class);
						intent.putExtra("UserId", userId);
						intent.putExtra("friend", friends);
						startActivity(intent);
					} else if (obj != null && obj instanceof ContactUserList) {
						ContactUserList user = (ContactUserList) obj;
						Friends friends = new Friends();
						friends.userID = user.userID;
						friends.name = user.name;
						friends.image = user.getImage();

						Intent intent = new Intent(this,
								PersonalDataActivity.class);
						intent.putExtra("UserId", userId);
						intent.putExtra("friend", friends);
						startActivity(intent);
					}
				}
				
				
			}
		}
	}

	/**
	 * True means the next remove-cell tap turns deleting mode on.
	 */
	boolean flag_min = true;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key copies only the name, possibly empty, to ChatActivity, and leaves
		// memberCount unpublished, unlike the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ChatActivity.group_chat_name = name;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
