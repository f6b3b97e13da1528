/*
 * Runs a member search over one organisation group and lets the user act on the matches. onCreate
 * reads the intent extras in init, and startLoadOrgmems then fetches the whole member list on a
 * worker thread. The handler keeps the members whose name, user name, phone or company contains
 * the query, flags those found in the admin list and builds the adapter. The adapter posts delete,
 * add-friend and delete-admin requests back into the same handler. That handler starts further
 * network threads whose replies return under the other message codes. The orgPerson and
 * addOrgPerson fields carry the member from a request to the handling of its reply.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telsanix.RequestBean.FriendVerifyRequest;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrgPersonResponse;
import com.telsanix.ResponseBean.ResponseMessage;
import com.telsanix.adapter.SearchOrgMemberResulrAdapter;
import com.telsanix.provider.DBHelper;
import com.telsanix.task.CommonThread;
import com.telsanix.task.DeleteUserThread;
import com.telsanix.task.SubmitDoPost;
import com.telsanix.util.DBUtils;
import com.telsanix.util.StringUtil;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

public class SearchOrgMemberResult extends Activity implements View.OnClickListener {
	private ListView lv;
	/**
	 * Holds the member of the latest delete request, which is removed from newOrgPersonList when
	 * that reply reports ok. A second delete before the first reply overwrites it.
	 */
	private OrgPerson orgPerson;
	/**
	 * Set when the adapter asks to add a friend; saveFriend reads it when an ADD_PEOPLE_FROM_ORG
	 * reply arrives.
	 */
	private OrgPerson addOrgPerson;// 点击添加的组织成员对象
	private ArrayList<OrgPerson> newOrgPersonList;
	/**
	 * Admins passed in through ADMIN_RESULT. Each matched member is compared against this list, so
	 * it must be non-null once any member matches.
	 */
	private ArrayList<OrgPerson> adminOrgPersonList;
	private TextView tvEmpty;
	private LinearLayout llLoading;
	private static final int GET_ORGNAZITION_ALL_MEMBERS = 10;
	private SearchOrgMemberResulrAdapter adapter;
	private static final int ADD_PEOPLE_FROM_ORG = 13; // 添加
	private static final int DELETE_PEOPLE_FROM_ORG = 14; // 删除
	private static final int DELETE_ADMIN_RESULT = 15; // 删除管理员
	private static final int SEND_FRIEND_VERIFY = 16;// 发送添加好友验证
	private ProgressDialog dialog;
	private long userId;
	private int type;
	private int groupId;
	private String groupName;
	private DBHelper dbHelper;

	/**
	 * Search text from RESULT_CONTENT, matched by containsAny with spaces removed.
	 */
	private String resultStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_org_member_result_layout);
		init();
		// init must run first, because it reads the groupId and userId that the request URL is
		// built from.
		startLoadOrgmems(groupId);

	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "搜索结果", "");
		dbHelper = DBHelper.getInstance(this);
		dialog = new ProgressDialog(this);
		newOrgPersonList = new ArrayList<OrgPerson>();
		// Each missing numeric extra falls back to -1.
		userId = getIntent().getLongExtra("USER_ID", -1);
		groupId = getIntent().getIntExtra("GROUP_ID", -1);
		type = getIntent().getIntExtra("TYPE_ID", -1);
		groupName = getIntent().getStringExtra("groupName");
		adminOrgPersonList = (ArrayList<OrgPerson>) getIntent()
				.getSerializableExtra("ADMIN_RESULT");
		resultStr = getIntent().getStringExtra("RESULT_CONTENT");
		tvEmpty = (TextView) findViewById(R.id.orgmems_tv_empty);
		llLoading = (LinearLayout) findViewById(R.id.orgmems_layout_loading);
		lv = (ListView) findViewById(R.id.orgmems_lv);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only OrgPerson rows open the profile. The member is copied into a Friends object
				// with fromType 1 and an empty nickname, and sent with this user's ID and the
				// group name as sourceName.
				Object object = parent.getItemAtPosition(position);
				if (object instanceof OrgPerson) {
					OrgPerson orgPerson = (OrgPerson) object;
					Intent intent = new Intent(SearchOrgMemberResult.this,
							PersonalDataActivity.class);
					Friends friends = new Friends();
					friends.userID = orgPerson.myUserID;
					friends.name = orgPerson.first;
					friends.nickame = "";
					friends.phone = orgPerson.phone;
					friends.fromType = 1;
					intent.putExtra("friend", friends);
					intent.putExtra("UserId", userId);
					intent.putExtra("sourceName", groupName);
					startActivity(intent);
				}
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ORGNAZITION_ALL_MEMBERS:
				// The loading dialog closes whatever the reply holds. A reply of another type
				// shows the empty text, while a status other than ok leaves the screen unchanged.
				dialog.dismiss();
				if (msg.obj instanceof OrgPersonResponse) {
					OrgPersonResponse response = (OrgPersonResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						ArrayList<OrgPerson> list = response.result;
						for (int i = 0; i < list.size(); i++) {
							// The fields are tried in the order first, userName, phone, company,
							// so each member is added at most once, under the first field that
							// matches.
							if (SearchOrgMemberResult.containsAny(
									list.get(i).first, resultStr)) {
								OrgPerson orgPerson = list.get(i);
								for (int j = 0; j < adminOrgPersonList.size(); j++) {
									// A member matching an admin gets type 1, and isSuperAdminType
									// becomes 1 when that admin entry's value is 0.
									if (orgPerson.userID == adminOrgPersonList
											.get(j).userID) {
										orgPerson.type = 1;
										if (adminOrgPersonList.get(j).isSuperAdminType == 0) {
											orgPerson.isSuperAdminType = 1;
										}
									}
								}
								newOrgPersonList.add(orgPerson);
							} else {
								if (SearchOrgMemberResult.containsAny(
										list.get(i).userName, resultStr)) {
									OrgPerson orgPerson = list.get(i);

									for (int j = 0; j < adminOrgPersonList
											.size(); j++) {
										if (orgPerson.userID == adminOrgPersonList
												.get(j).userID) {
											orgPerson.type = 1;
											if (adminOrgPersonList.get(j).isSuperAdminType == 0) {
												orgPerson.isSuperAdminType = 1;
											}
										}
									}

									newOrgPersonList.add(orgPerson);
								} else {
									if (SearchOrgMemberResult.containsAny(
											list.get(i).phone, resultStr)) {
										OrgPerson orgPerson = list.get(i);

										for (int j = 0; j < adminOrgPersonList
												.size(); j++) {
											// In the phone branch, admins are matched by phone
											// number through TextUtils.equals instead of by
											// userID.
											if (TextUtils.equals(orgPerson.phone, adminOrgPersonList
													.get(j).phone)) {
												orgPerson.type = 1;
												if (adminOrgPersonList.get(j).isSuperAdminType == 0) {
													orgPerson.isSuperAdminType = 1;
												}
											}
										}

										newOrgPersonList.add(orgPerson);
									} else {
										if (SearchOrgMemberResult.containsAny(
												list.get(i).company, resultStr)) {
											OrgPerson orgPerson = list.get(i);

											for (int j = 0; j < adminOrgPersonList
													.size(); j++) {
												if (orgPerson.userID == adminOrgPersonList
														.get(j).userID) {
													orgPerson.type = 1;
													if (adminOrgPersonList
															.get(j).isSuperAdminType == 0) {
														orgPerson.isSuperAdminType = 1;
													}
												}
											}

											newOrgPersonList.add(orgPerson);
										}
									}
								}
							}
						}
						// The adapter is only created when at least one member matched, with this
						// screen's type and mode type 1.
						if (newOrgPersonList.size() > 0) {
							tvEmpty.setVisibility(View.GONE);
							adapter = new SearchOrgMemberResulrAdapter(
									SearchOrgMemberResult.this,
									newOrgPersonList, handler, userId);
							adapter.setType(type);
							adapter.setModeType(1);
							lv.setAdapter(adapter);
						} else
							tvEmpty.setVisibility(View.VISIBLE);

					}
				} else
					tvEmpty.setVisibility(View.VISIBLE);
				break;
			case DELETE_PEOPLE_FROM_ORG:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage response = (ResponseMessage) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						// Removes the member stored when the delete was requested. The toast shows
						// the server message whatever the status.
						newOrgPersonList.remove(orgPerson);
						adapter.notifyDataSetChanged();
					}
					StringUtil.MakeToast(SearchOrgMemberResult.this, response.message);
				}
				break;
			case ADD_PEOPLE_FROM_ORG:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage response = (ResponseMessage) msg.obj;
					StringUtil.MakeToast(SearchOrgMemberResult.this, response.message);
					// Writes the member chosen for adding into the local friends table before the
					// list is refreshed.
					saveFriend(); // 添加到本地数据库
					adapter.notifyDataSetChanged();
				} else
					StringUtil.MakeToast(SearchOrgMemberResult.this, msg.obj.toString());
				break;

			case DELETE_ADMIN_RESULT:
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage response = (ResponseMessage) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						adapter.notifyDataSetChanged();
					}
					StringUtil.MakeToast(SearchOrgMemberResult.this, response.message);
				}
				break;
			case SEND_FRIEND_VERIFY:
				dialog.dismiss();
				if (msg.obj instanceof ResponseMessage) {
					ResponseMessage response = (ResponseMessage) msg.obj;
					Toast.makeText(SearchOrgMemberResult.this,
							response.message, Toast.LENGTH_SHORT).show();
				}
				break;
			// The URL carries this user, the member and the member's own group ID, and the thread
			// also gets orgId. Its reply returns as DELETE_PEOPLE_FROM_ORG.
			case SearchOrgMemberResulrAdapter.DELETE_PERSON: // 适配器中删除成员
				if (msg.obj instanceof OrgPerson) {
					orgPerson = (OrgPerson) msg.obj;
					String url = "http://www.service.example:8080/AndroidService.svc/RemoveUserForUserGroup?myUserID="
							+ userId
							+ "&DelUserID=" + orgPerson.userID + "&groupID="
							+ orgPerson.belongGroupID;
					DeleteUserThread deletefriendThread = new DeleteUserThread(
							DELETE_PEOPLE_FROM_ORG, handler, url,
							SearchOrgMemberResult.this,
							ResponseMessage.class,
							orgPerson.orgId);
					deletefriendThread.start();

				}
				break;

			case SearchOrgMemberResulrAdapter.ADD_FRIEND: // 适配器中添加好友
				if (msg.obj instanceof OrgPerson) {
					addOrgPerson = (OrgPerson) msg.obj;
					showSendFriendVerifyDialog(addOrgPerson.userID);
				}
				break;
			case SearchOrgMemberResulrAdapter.DELETE_ADMIN: // 适配器中删除管理员
				if (msg.obj instanceof OrgPerson) {
					OrgPerson admin = (OrgPerson) msg.obj;
					// Removing an admin uses this screen's groupId rather than the member's. The
					// reply returns as DELETE_ADMIN_RESULT, which only refreshes the list and
					// shows the message.
					String url = "http://www.service.example:8080/AndroidService.svc/DeleteAdminInGroup?groupID="
							+ groupId
							+ "&workUserID=" + userId + "&delUserID="
							+ admin.userID;
					CommonThread delThread = new CommonThread(
							DELETE_ADMIN_RESULT, handler, url,
							SearchOrgMemberResult.this,
							ResponseMessage.class);
					delThread.start();
				}
			}

			super.handleMessage(msg);
		}
	};

	private void saveFriend() {
		if (addOrgPerson != null) {
			Friends f = new Friends();
			f.userID = addOrgPerson.userID;
			f.name = addOrgPerson.first;
			f.image = addOrgPerson.avatarpictureID;
			f.phone = addOrgPerson.phone;
			DBUtils.saveFriendsToDatabase(this, f);
		}
	}

	/**
	 * Spaces are removed from both strings, and every occurrence of the query is then deleted from
	 * the source; a shorter result means at least one match. For example, "Li M" against "Li Ming"
	 * becomes "LiM" in "LiMing", which leaves "ing", and 3 differs from 6, so it matches. An empty
	 * query leaves the length unchanged and matches nothing. Case matters.
	 */
	private static boolean containsAny(String str, String searchChars) {
		String res = searchChars.replace(" ", "");
		String src = str.replace(" ", "");
		return src.length() != src.replace(res, "").length();
	}

	/**
	 * 获取成员列表
	 */
	private void startLoadOrgmems(int groupId) {
		String url = "http://www.service.example:8080/AndroidService.svc/GetGroupAllMemberListByGroupID?userID="
				+ userId + "&groupID=" + groupId;
		// orgThread is local and starts null, so every call builds a new CommonThread and starts
		// it. The progress dialog stays up until the GET_ORGNAZITION_ALL_MEMBERS case dismisses
		// it.
		CommonThread orgThread = null;

		if (orgThread == null || !orgThread.isAlive()) {
			orgThread = new CommonThread(GET_ORGNAZITION_ALL_MEMBERS, handler,
					url, this, OrgPersonResponse.class);
		}

		if (orgThread.getState() == Thread.State.NEW) {
			dialog.setMessage("正在加载成员~");
			dialog.show();
			orgThread.start();
		}
	}

	private void showSendFriendVerifyDialog(final int friendId) {
		final EditText editText = new EditText(this);
		// This local dialog shadows the progress-dialog field. Input that is empty after trimming
		// sends nothing.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("好友验证信息")
				.setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String verifyMsg = editText.getText().toString()
								.trim();
						if (!TextUtils.isEmpty(verifyMsg)) {
							sendFriendVerify(friendId, verifyMsg);
						}
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	private void sendFriendVerify(int friendId, String verifyMsg) {
		dialog.setMessage("发送添加好友验证...");
		dialog.show();
		Gson gson = new Gson();
		String url = "http://www.service.example:8080/AndroidService.svc/UserFriendVerify/strInfo";
		FriendVerifyRequest request = new FriendVerifyRequest();
		// userId is narrowed to int for the request. The reply arrives as SEND_FRIEND_VERIFY,
		// which dismisses the progress dialog and shows the server message.
		request.myuserID = (int) userId;
		request.myFriendID = friendId;
		request.verifyInfo = verifyMsg;
		request.sourceType = 1;

		// Gson serialises the request to JSON, and SubmitDoPost posts that JSON to the URL.
		String json = gson.toJson(request);
		SubmitDoPost doPost = new SubmitDoPost(json, url, handler, this,
				SEND_FRIEND_VERIFY);
		doPost.start();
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
}
