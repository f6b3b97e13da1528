/*
 * Shows the people already picked for an activity in a grid and lets the user add or remove people
 * before returning the list. The intent's ADD_OR_MODIFY value sets the title. TYPE picks the
 * starting list: ORGPERSON_LIST when it is 1, FRIENDS_LIST otherwise. Taps on the grid's add and
 * minus cells go through the handler, which opens a picker or turns on delete mode. Picker results
 * come back in onActivityResult and are appended to the adapter. Both title buttons and the back
 * key return the adapter's list as PERSON, with result code CHOOSE_CONTACTS when TYPE is 1 and
 * CHOOSE_INVITES otherwise.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.adapter.HandlerAddPeopleAdapter;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

/**
 * 管理组加已经添加的活动联系人界面
 *
 */
public class ManagerHaveAddContacts extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * 查询组织人员后返回码
	 */
	private static final int CHOOSE_CONTACTS = 105;

	/**
	 * Request code for the invitee picker, which is opened with TYPE 2 for the selected
	 * organization. It is also the result code returned when TYPE is not 1.
	 */
	private static final int CHOOSE_INVITES = 106;

	/**
	 * 选择组织
	 */
	private static final int REQUEST_CODE_SELECT_ORG = 107;

	/**
	 * Request code for MyFriendActivity; the friendsList it returns is converted to OrgPerson
	 * entries.
	 */
	private static final int REQUEST_CODE_ADD_FRIEND_FROM_MYFIREND = 108;

	/**
	 * Title text, set from ADD_OR_MODIFY in initview.
	 */
	private TextView tvHead;

	/**
	 * 点击添加类型
	 */
	private LinearLayout llAdd;

	/**
	 * Grid of chosen people followed by an add cell and a minus cell, as the positions computed in
	 * onItemClick show.
	 */
	private GridView gv;

	/**
	 * Shows the chosen add source, or the selected organization's group name once one is picked.
	 */
	private TextView tvAddType;

	/**
	 * Row for choosing the add source; made visible only for modes 2 and 4, the invitee modes.
	 */
	private LinearLayout llHandle;

	/**
	 * 默认选中好友
	 */
	private int currentAddType;

	/**
	 * Holds the displayed list that is shared by the grid, the handler, item clicks and picker
	 * results; its list is what every exit path returns.
	 */
	private HandlerAddPeopleAdapter handlerAdapter;
	/**
	 * 所选组织
	 */
	private OrganizationResponse.Organization selectOrg;
	/**
	 * Read from USER_ID, with -1 when the extra is absent, and passed on to every picker.
	 */
	private Long userId;
	/**
	 * Group searched by the contacts picker when TYPE is 1.
	 */
	private int groupId;
	/**
	 * 1 means the list holds contacts; any other value means it holds invitees, which changes the
	 * picker and the result code.
	 */
	private int type;

	/**
	 * Holds the ADD_OR_MODIFY mode; it only affects the title and the add-source row.
	 */
	private int typeMode;

	private ArrayList<OrgPerson> orgPersonResult;

	private ArrayList<OrgPerson> friendResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manager_have_add_people_layout);
		// init must run first, because initview writes to the views it looks up.
		init();
		initview();
	}

	private void init() {
		TitlebarUtil.initTitlebarTv(this, "返回", "", "确定");
		tvHead = (TextView) findViewById(R.id.tvtitle_tv_head);
		llHandle = (LinearLayout) findViewById(R.id.handler_people_ll);
		llAdd = (LinearLayout) findViewById(R.id.handler_people_ll_addperson);
		tvAddType = (TextView) findViewById(R.id.handler_people_tv_addtype);
		gv = (GridView) findViewById(R.id.handler_people_gv);
		llAdd.setOnClickListener(this);
		gv.setOnItemClickListener(this);
	}

	private void initview() {
		// Defaults to friends, matching the dialog's first choice.
		currentAddType = 1;
		userId = getIntent().getLongExtra("USER_ID", -1);
		groupId = getIntent().getIntExtra("GROUP_ID", -1);

		type = getIntent().getIntExtra("TYPE", -1);

		/*
		 * 1：为在活动发布中添加联系人 2:为在活动发布中添加受邀人 3：为已发布活动添加联系人 4：为已发布活动添加受邀人
		 */
		typeMode = getIntent().getIntExtra("ADD_OR_MODIFY", -1);
		// Any other value leaves the layout's own title in place.
		switch (typeMode) {
		case 1:
			tvHead.setText("添加活动联系人");
			break;
		case 2:
			tvHead.setText("添加活动受邀人");
			llHandle.setVisibility(View.VISIBLE);
			break;
		case 3:
			tvHead.setText("修改活动联系人");
			break;
		case 4:
			tvHead.setText("修改活动受邀人");
			llHandle.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		friendResult = new ArrayList<OrgPerson>();
		orgPersonResult = new ArrayList<OrgPerson>();
		// Both branches use adapter mode 1; only the intent extra that fills the list differs.
		if (type == 1) {
			handlerAdapter = new HandlerAddPeopleAdapter(this, handler, 1);
			orgPersonResult = (ArrayList<OrgPerson>) getIntent()
					.getSerializableExtra("ORGPERSON_LIST");
			handlerAdapter.setOrgPersonResult(orgPersonResult);
		} else {
			handlerAdapter = new HandlerAddPeopleAdapter(this, handler, 1);
			friendResult = (ArrayList<OrgPerson>) getIntent()
					.getSerializableExtra("FRIENDS_LIST");
			handlerAdapter.setOrgPersonResult(friendResult);
		}
		gv.setAdapter(handlerAdapter);

	}

	/**
	 * PICK_CONTACTS_GROUP_MEMBER is sent for the add cell: it leaves delete mode and opens a picker.
	 * DEL_CONTACTS_GROUP_MEMBER is sent for the minus cell: it turns on delete mode.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HandlerAddPeopleAdapter.PICK_CONTACTS_GROUP_MEMBER:
				// Leaving delete mode and resetting the adapter redraws the grid without delete
				// marks before a picker opens.
				handlerAdapter.setDeleting(false);
				gv.setAdapter(handlerAdapter);
				if (type == 1) {
					Intent intent = new Intent(ManagerHaveAddContacts.this,
							ManagerPrivateContactsActivity.class);
					intent.putExtra("GROUP_ID", groupId);
					intent.putExtra("USER_ID", userId);
					intent.putExtra("TYPE", 1);
					startActivityForResult(intent, CHOOSE_CONTACTS);
				} else {
					// currentAddType is 1 for friends and 2 for organization members, as set by
					// showAddTypeDialog.
					if (currentAddType == 1) {
						Intent intent = new Intent(ManagerHaveAddContacts.this,
								MyFriendActivity.class);
						intent.putExtra("userId", userId);
						intent.putExtra("addChatMems", true);
						startActivityForResult(intent,
								REQUEST_CODE_ADD_FRIEND_FROM_MYFIREND);
					} else {
						// The organization source needs an organization picked first; with none
						// selected, the add tap opens nothing.
						if (selectOrg != null) {
							Intent intent = new Intent(
									ManagerHaveAddContacts.this,
									ManagerPrivateContactsActivity.class);
							intent.putExtra("USER_ID", userId);
							intent.putExtra("GROUP_ID",
									selectOrg.groupID);
							intent.putExtra("TYPE", 2);
							startActivityForResult(intent, CHOOSE_INVITES);
						}
					}
				}
				break;
			case HandlerAddPeopleAdapter.DEL_CONTACTS_GROUP_MEMBER:
				if (type == 1) {
					// Delete mode only changes what later taps on person cells do; the notify call
					// redraws the cells.
					handlerAdapter.setDeleting(true);
					handlerAdapter.notifyDataSetChanged();
				} else {
					handlerAdapter.setDeleting(true);
					handlerAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	/**
	 * Picking friends only records the choice, while picking organization members also opens
	 * SelectOrgActivity, whose result sets selectOrg.
	 */
	private void showAddTypeDialog() {
		String[] addSrcs = { "我的好友", "组织成员" };
		new AlertDialog.Builder(this).setTitle("选择添加方式")
				.setItems(addSrcs, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							currentAddType = 1;
							tvAddType.setText("我的好友");
							break;
						case 1:
							currentAddType = 2;
							tvAddType.setText("组织成员");
							Intent intent = new Intent(
									ManagerHaveAddContacts.this,
									SelectOrgActivity.class);
							startActivityForResult(intent,
									REQUEST_CODE_SELECT_ORG);
							break;
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * With 3 people, positions 0 to 2 are people, 3 is the add cell and 4 is the minus cell. Taps
	 * on a person remove them only in delete mode, and the removal method is chosen by the item's
	 * runtime class.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int addPositin;
		int minusPosition;
		if (type == 1) {
			addPositin = handlerAdapter.getOrgPersonResult().size();
			minusPosition = handlerAdapter.getOrgPersonResult().size() + 1;
		} else {
			addPositin = handlerAdapter.getOrgPersonResult().size();
			minusPosition = handlerAdapter.getOrgPersonResult().size() + 1;
		}
		if (position == addPositin) {
			handler.sendEmptyMessage(HandlerAddPeopleAdapter.PICK_CONTACTS_GROUP_MEMBER);
		} else if (position == minusPosition) {
			handler.sendEmptyMessage(HandlerAddPeopleAdapter.DEL_CONTACTS_GROUP_MEMBER);
		} else {
			if (handlerAdapter.isDeleting()) {
				Object obj = handlerAdapter.getItem(position);
				if (obj != null && obj instanceof Friends) {
					handlerAdapter.removeFriends(position);
					handlerAdapter.notifyDataSetChanged();
				}
				if (obj != null && obj instanceof OrgPerson) {
					handlerAdapter.removeOrgPerson(position);
					handlerAdapter.notifyDataSetChanged();
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled results and results without data are ignored, and the superclass is called
		// only for handled results.
		if (data != null && resultCode != RESULT_CANCELED) {
			// Each friend becomes an OrgPerson whose userID is narrowed to int and whose name
			// fills both userName and first.
			if (requestCode == REQUEST_CODE_ADD_FRIEND_FROM_MYFIREND) {
				ArrayList<Friends> friendsList = (ArrayList<Friends>) data
						.getExtras().get("friendsList");
				ArrayList<OrgPerson> list = new ArrayList<OrgPerson>();
				// An empty friendsList still leads to an empty list being appended and the grid
				// being reset.
				if (friendsList.size() > 0) {
					for (int i = 0; i < friendsList.size(); i++) {
						OrgPerson orgPerson = new OrgPerson();
						orgPerson.userID = (int) friendsList.get(i).userID;
						orgPerson.userName = friendsList.get(i).name;
						orgPerson.first = friendsList.get(i).name;
						orgPerson.avatarpictureID = friendsList.get(i).image;
						list.add(orgPerson);
					}
				}
				handlerAdapter.addOrgPersonList(list);
				handlerAdapter.notifyDataSetInvalidated();
				gv.setAdapter(handlerAdapter);
			}
			// Only the label changes here; the next add tap uses selectOrg to open the invitee
			// picker.
			if (requestCode == REQUEST_CODE_SELECT_ORG) {
				selectOrg = (OrganizationResponse.Organization) data
						.getSerializableExtra("selectOrg");
				if (selectOrg != null) {
					tvAddType.setText(selectOrg.groupName);
				}
			}
			// Both organization pickers return PERSON, which is appended to the current list
			// rather than replacing it.
			if (requestCode == CHOOSE_CONTACTS) {
				ArrayList<OrgPerson> list = (ArrayList<OrgPerson>) data
						.getSerializableExtra("PERSON");
				handlerAdapter.addOrgPersonList(list);
				handlerAdapter.notifyDataSetInvalidated();
				gv.setAdapter(handlerAdapter);
			}
			if (requestCode == CHOOSE_INVITES) {
				ArrayList<OrgPerson> list = (ArrayList<OrgPerson>) data
						.getSerializableExtra("PERSON");
				handlerAdapter.addOrgPersonList(list);
				handlerAdapter.notifyDataSetInvalidated();
				gv.setAdapter(handlerAdapter);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left and right title buttons return the same result.
		case R.id.tvtitle_tv_lefttop:
			if (type == 1) {
				Intent intent = new Intent();
				intent.putExtra("PERSON", handlerAdapter.getOrgPersonResult());
				setResult(CHOOSE_CONTACTS, intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("PERSON", handlerAdapter.getOrgPersonResult());
				setResult(CHOOSE_INVITES, intent);
			}
			finish();
			break;
		case R.id.tvtitle_tv_righttop:
			if (type == 1) {
				Intent intent = new Intent();
				intent.putExtra("PERSON", handlerAdapter.getOrgPersonResult());
				setResult(CHOOSE_CONTACTS, intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("PERSON", handlerAdapter.getOrgPersonResult());
				setResult(CHOOSE_INVITES, intent);
			}
			finish();
			break;

		case R.id.handler_people_ll_addperson:
			showAddTypeDialog();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event acts. Back events are kept from default handling; other keys
		// get default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// The back key returns the same result as the title buttons.
			if (type == 1) {
				Intent intent = new Intent();
				intent.putExtra("PERSON", handlerAdapter.getOrgPersonResult());
				setResult(CHOOSE_CONTACTS, intent);
				finish();
			} else {

				Intent intent = new Intent();
				intent.putExtra("PERSON", handlerAdapter.getOrgPersonResult());
				setResult(CHOOSE_INVITES, intent);
				finish();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
