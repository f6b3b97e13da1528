/*
 * Shows the members of one group in an alphabetical list with a letter sidebar, lets the user tick
 * members, and returns the ticked OrgPerson entries to the caller under "PERSON". The "TYPE" extra
 * picks the mode: 1 fills contactAdapter and itemResponseList and answers with result code 105,
 * while any other value fills inviteAdapter and friends and answers with 106, though the OK button
 * answers only for types 1 and 2. The member list is fetched on a CommonThread and handed to
 * handler. A search sends the matches to SearchResultForPeople, and the row index it returns is
 * ticked here.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.RequestBean.ContactAndInvateInfo;
import com.telsanix.RequestBean.ResultReponse;
import com.telsanix.ResponseBean.Friends;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrgPersonResponse;
import com.telsanix.adapter.ContactsListAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.StringUtil;
import com.telsanix.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManagerPrivateContactsActivity extends Activity implements OnItemClickListener, OnClickListener {

	private long userId;
	private int groupId;
	private ListView lv;
	private MyLetterListView letterLv;
	private ProgressDialog progressDialog = null;
	private ContactsListAdapter contactAdapter;
	private ContactsListAdapter inviteAdapter;
	private TextView tvOverlay;
	private EditText searchEt;
	private TextView head1;
	private TextView head2;
	private TextView returnBtn;
	private TextView okBtn;
	private ImageView searchBtn;
	private ArrayList<OrgPerson> friends;
	private ArrayList<OrgPerson> itemResponseList;
	private int type;
	private static final int CHOOSE_CONTACTS = 105;
	private static final int CHOOSE_INVITES = 106;
	private static final int SEARCH_CONTACTS_RESULT = 300;

	/**
	 * Message codes handed to CommonThread; handleMessage switches on them to decide which adapter
	 * and list the reply fills.
	 */
	private static final int CONTACT_TYPE = 200;
	private static final int INVATES_TYPE = 201;
	/**
	 * Replaced by the active adapter's mChecked on OK, so it holds row positions into
	 * itemResponseList or friends, not user ids.
	 */
	private List<Integer> listItemID = new ArrayList();
	/**
	 * Reused for every search and cleared first, so matches from an earlier search do not carry
	 * over.
	 */
	private ArrayList<ContactAndInvateInfo> contactAndInvateList = new ArrayList<ContactAndInvateInfo>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.relase_range_layout);
		init();
		startOrgAllMember();
	}

	private void init() {
		progressDialog = new ProgressDialog(this);
		final Intent intent = getIntent();
		userId = intent.getLongExtra("USER_ID", -1);
		groupId = intent.getIntExtra("GROUP_ID", -1);
		type = intent.getIntExtra("TYPE", -1);
		head1 = (TextView) this.findViewById(R.id.textview_head);
		head2 = (TextView) this.findViewById(R.id.textview_head_add);
		head1.setVisibility(View.GONE);
		head2.setVisibility(View.VISIBLE);
		returnBtn = (TextView) this.findViewById(R.id.btn_back);
		returnBtn.setOnClickListener(this);
		okBtn = (TextView) this.findViewById(R.id.btn_ok);
		okBtn.setVisibility(View.VISIBLE);
		okBtn.setOnClickListener(this);
		searchEt = (EditText) this.findViewById(R.id.searchbar_et);
		searchBtn = (ImageView) this.findViewById(R.id.search_imageview);
		searchBtn.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.listview);
		lv.setOnItemClickListener(this);
		letterLv = (MyLetterListView) findViewById(R.id.range_letterlistview);
		// Jumps the list to the first row of the touched letter, using the index map of the
		// adapter for the current mode. A letter missing from the map, or a touch before the data
		// has loaded, leaves the list where it is.
		letterLv.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (type == 1) {
					if (contactAdapter != null) {
						HashMap<String, Integer> map = contactAdapter.getAlphaIndexer();
						if (map.get(s) != null) {
							int position = map.get(s);
							lv.setSelection(position);
						}
					}
				} else {
					if (inviteAdapter != null) {
						HashMap<String, Integer> map = inviteAdapter.getAlphaIndexer();
						if (map.get(s) != null) {
							int position = map.get(s);
							lv.setSelection(position);
						}
					}
				}
			}
		});
		tvOverlay = (TextView) findViewById(R.id.range_tv_overlay);
		letterLv.setTextView(tvOverlay);
	}

	/**
	 * Both modes request the same group-member URL; only the message code differs, and that code
	 * decides whether the reply fills the contact list or the invite list. The progress dialog
	 * stays up until handleMessage dismisses it.
	 */
	private void startOrgAllMember() {
		if (type == 1) {// 通讯录
			String url = "http://api.example:8080/AndroidService.svc/GetGroupMemberByGroupID?userID=" + userId
					+ "&groupID=" + groupId;
			CommonThread contactsthread = new CommonThread(CONTACT_TYPE, handler, url, this, OrgPersonResponse.class);

			progressDialog.setMessage("正在加载...");
			progressDialog.show();
			contactsthread.start();
		} else {
			String url = "http://api.example:8080/AndroidService.svc/GetGroupMemberByGroupID?userID=" + userId
					+ "&groupID=" + groupId;
			CommonThread contactsthread = new CommonThread(INVATES_TYPE, handler, url, this, OrgPersonResponse.class);

			progressDialog.setMessage("正在加载...");
			progressDialog.show();
			contactsthread.start();
		}

	}

	/**
	 * Created while the activity is being built on the main thread, so replies posted from the
	 * worker thread are handled where the list views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONTACT_TYPE:
				progressDialog.dismiss();
				if (msg.obj instanceof OrgPersonResponse) {
					OrgPersonResponse response = (OrgPersonResponse) msg.obj;
					// A status other than "ok" (compared ignoring case) leaves the list empty and
					// shows no message.
					if (response.status.equalsIgnoreCase("ok")) {

						// Kept so that search and OK can map row positions back to OrgPerson
						// objects.
						itemResponseList = response.result;
						contactAdapter = new ContactsListAdapter(ManagerPrivateContactsActivity.this, itemResponseList,
								handler, true);
						// Both modes build their adapter with setType(2).
						contactAdapter.setType(2);
						lv.setAdapter(contactAdapter);
					}
				} else if (msg.obj instanceof ResultReponse) {
					ResultReponse resultResponse = (ResultReponse) msg.obj;
					StringUtil.MakeToast(ManagerPrivateContactsActivity.this, resultResponse.result.toString());
				} else {
					StringUtil.MakeToast(ManagerPrivateContactsActivity.this, msg.obj.toString());
				}
				break;
			case INVATES_TYPE:
				progressDialog.dismiss();
				if (msg.obj instanceof OrgPersonResponse) {
					OrgPersonResponse response = (OrgPersonResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						friends = response.result;
						inviteAdapter = new ContactsListAdapter(ManagerPrivateContactsActivity.this, friends, handler,
								true);
						inviteAdapter.setType(2);
						lv.setAdapter(inviteAdapter);
					}
				} else if (msg.obj instanceof ResultReponse) {
					ResultReponse resultResponse = (ResultReponse) msg.obj;
					StringUtil.MakeToast(ManagerPrivateContactsActivity.this, resultResponse.result.toString());
				} else {
					StringUtil.MakeToast(ManagerPrivateContactsActivity.this, msg.obj.toString());
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A row may hold an OrgPerson, which is turned into a Friends with only the id and name
	 * filled, or a Friends object already. In either case the profile screen gets it under
	 * "friend", with the viewer's id under "UserId".
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof OrgPerson) {
			OrgPerson itemResponse = (OrgPerson) obj;
			Intent intent = new Intent(this, PersonalDataActivity.class);
			Friends orgFriend = new Friends();
			orgFriend.userID = itemResponse.userID;
			orgFriend.name = itemResponse.first;
			orgFriend.nickame = "";
			orgFriend.phone = "";
			intent.putExtra("friend", orgFriend);
			intent.putExtra("UserId", userId);
			startActivity(intent);
		}

		if (obj instanceof Friends) {
			Friends friend = (Friends) obj;
			Intent intent = new Intent(this, PersonalDataActivity.class);
			intent.putExtra("friend", friend);
			intent.putExtra("UserId", userId);
			startActivity(intent);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Cancelling returns an empty list with the mode's result code, so the caller sees no
		// selection instead of a missing extra.
		case R.id.btn_back:
			if (type == 1) {
				ArrayList<OrgPerson> itemResponses = new ArrayList();
				Intent intent = new Intent();
				intent.putExtra("PERSON", itemResponses);
				setResult(CHOOSE_CONTACTS, intent);
			} else {
				ArrayList<OrgPerson> itemResponses = new ArrayList();
				Intent intent = new Intent();
				intent.putExtra("PERSON", itemResponses);
				setResult(CHOOSE_INVITES, intent);
			}
			finish();
			break;
		case R.id.search_imageview:
			contactAndInvateList.clear();
			String searchContent = searchEt.getText().toString();
			// Runs only for non-empty text. Each match keeps its row position so that the result
			// screen can report which row was picked.
			if (!TextUtils.isEmpty(searchContent)) {
				if (type == 1) {
					if (contactAdapter != null) {
						// Loops to the adapter's getCount() but reads itemResponseList, so the
						// adapter is expected to hold that same list.
						int count = contactAdapter.getCount();
						for (int i = 0; i < count; i++) {
							if (containsAny(itemResponseList.get(i).first, searchContent)) {
								ContactAndInvateInfo result = new ContactAndInvateInfo();
								result.name = itemResponseList.get(i).first;
								result.phone = itemResponseList.get(i).phone;
								result.userid = itemResponseList.get(i).userID;
								result.userHeadIconId = itemResponseList.get(i).avatarpictureID;
								// The row position in this list; it comes back as "INDEX" in
								// onActivityResult.
								result.index = i;
								contactAndInvateList.add(result);
							}
						}
						Intent intent = new Intent(ManagerPrivateContactsActivity.this, SearchResultForPeople.class);
						intent.putExtra("SEARCH_RESULT", contactAndInvateList);
						intent.putExtra("USER_ID", userId);
						startActivityForResult(intent, SEARCH_CONTACTS_RESULT);
					}
				} else {
					if (inviteAdapter != null) {
						int count = inviteAdapter.getCount();
						for (int i = 0; i < count; i++) {
							if (containsAny(friends.get(i).first, searchContent)) {
								ContactAndInvateInfo result = new ContactAndInvateInfo();
								result.name = friends.get(i).first;
								result.phone = friends.get(i).phone;
								result.index = i;
								result.userid = friends.get(i).userID;
								result.userHeadIconId = friends.get(i).avatarpictureID;
								contactAndInvateList.add(result);
							}
						}
						Intent intent = new Intent(ManagerPrivateContactsActivity.this, SearchResultForPeople.class);
						intent.putExtra("SEARCH_RESULT", contactAndInvateList);
						intent.putExtra("USER_ID", userId);
						startActivityForResult(intent, SEARCH_CONTACTS_RESULT);
					}
				}
			}
			break;
		// mChecked holds row positions, and each one is mapped back to the OrgPerson at that
		// position in mChecked order. Example: ticks on rows 0 and 3 return
		// itemResponseList.get(0) and itemResponseList.get(3). With no adapter yet, the list stays
		// empty and an empty result is sent.
		case R.id.btn_ok:
			if (type == 1) {
				if (contactAdapter != null) {
					listItemID = contactAdapter.mChecked;
				}
				ArrayList<OrgPerson> itemResponses = new ArrayList();
				if (listItemID.size() > 0) {
					for (int i = 0; i < listItemID.size(); i++) {
						itemResponses.add(itemResponseList.get(listItemID.get(i)));
					}
				}
				Intent intent = new Intent();
				intent.putExtra("PERSON", itemResponses);
				setResult(CHOOSE_CONTACTS, intent);
				finish();
			}
			// Any mode other than 1 or 2 sets no result and does not finish here.
			if (type == 2) {
				if (inviteAdapter != null) {
					listItemID = inviteAdapter.mChecked;
				}
				ArrayList<OrgPerson> itemResponses = new ArrayList();
				if (listItemID.size() > 0) {
					for (int i = 0; i < listItemID.size(); i++) {
						itemResponses.add(friends.get(listItemID.get(i)));
					}
				}
				Intent intent = new Intent();
				intent.putExtra("PERSON", itemResponses);
				setResult(CHOOSE_INVITES, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when the whole search text, with its spaces removed, occurs inside the
	 * name with its spaces removed, because removing every occurrence shortens the name only if
	 * there is at least one. Example: "Li Ming" and "i M" become "LiMing" and "iM"; the removal
	 * leaves "Ling", and 6 differs from 4, so the result is true. Search text made only of spaces
	 * strips to an empty string and matches nothing.
	 */
	private static boolean containsAny(String in, String searchChars) {
		String ain = in.replace(" ", "");
		String r_searchChars = searchChars.replace(" ", "");
		return ain.length() != ain.replace(r_searchChars, "").length();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns an empty list, the same as btn_back. Other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (type == 1) {
				ArrayList<OrgPerson> itemResponses = new ArrayList();
				Intent intent = new Intent();
				intent.putExtra("PERSON", itemResponses);
				setResult(CHOOSE_CONTACTS, intent);
				finish();
			} else {
				ArrayList<OrgPerson> itemResponses = new ArrayList();
				Intent intent = new Intent();
				intent.putExtra("PERSON", itemResponses);
				setResult(CHOOSE_INVITES, intent);
				finish();
			}
		}
		// Repeated back events are consumed as well, without building another reply.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	};

	/**
	 * Only a search that was not cancelled is used, and a missing "INDEX" falls back to row 0. The
	 * row is added to mChecked only once, and the adapter is invalidated so the check marks are
	 * redrawn.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent date) {
		super.onActivityResult(requestCode, resultCode, date);
		if (requestCode == SEARCH_CONTACTS_RESULT && resultCode != RESULT_CANCELED) {
			final int position = date.getIntExtra("INDEX", 0);
			handler.post(new Runnable() {
				public void run() {
					lv.setSelection(position);
					if (type == 1) {
						if (!contactAdapter.mChecked.contains(position)) {
							contactAdapter.mChecked.add(position);
						}
						contactAdapter.notifyDataSetInvalidated();
					} else {
						if (!inviteAdapter.mChecked.contains(position)) {
							inviteAdapter.mChecked.add(position);
						}
						inviteAdapter.notifyDataSetInvalidated();
					}
				}
			});
		}
	}

}
