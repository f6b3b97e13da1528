/*
 * Lets the user pick members of one organization group and returns them to the caller as an
 * ArrayList of OrgPerson under the "orgPersonList" extra. onCreate reads the ids from the intent,
 * shows a progress dialog and starts a background request. The handler dismisses the dialog and
 * fills the list on an "ok" reply. Confirming maps the adapter's checked positions back to people;
 * either back path returns an empty list.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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

@SuppressWarnings("unchecked")
public class ChatAddOrgNumberActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView lv;
	private MyLetterListView letterLv;
	private TextView tvOverlay;
	private TextView okBtn, returnBtn;
	private ProgressDialog progressDialog;
	private ContactsListAdapter contactAdapter;
	private long userId;
	private static final int CONTACT_TYPE = 200;
	/**
	 * Passed to setResult as the result code instead of RESULT_OK, so the caller must compare
	 * against 20 to recognise a reply from this screen.
	 */
	protected static final int REQUESTCODE_ADD_PERSON_FROM_ORGMEM = 20;
	private ArrayList<OrgPerson> itemResponseList;
	private int groupId;
	/**
	 * Starts empty so that confirming before any data arrives returns an empty list; on confirm it
	 * is replaced by the adapter's own checked list reference.
	 */
	private List<Integer> listItemID = new ArrayList<Integer>();
	private boolean flag; // 是否可以勾选

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONTACT_TYPE:

				progressDialog.dismiss();

				if (msg.obj instanceof OrgPersonResponse) {
					OrgPersonResponse response = (OrgPersonResponse) msg.obj;
					// The compare ignores case; any other status only dismisses the dialog,
					// leaving the list empty with no message.
					if (response.status.equalsIgnoreCase("ok")) {
						// itemResponseList must stay the list handed to the adapter, because
						// confirm turns checked indexes back into people by indexing it.
						itemResponseList = response.result;

						contactAdapter = new ContactsListAdapter(ChatAddOrgNumberActivity.this, itemResponseList,
								handler, true);
						contactAdapter.setType(2);
						lv.setAdapter(contactAdapter);
					}
				} else if (msg.obj instanceof ResultReponse) {
					ResultReponse resultResponse = (ResultReponse) msg.obj;
					StringUtil.MakeToast(ChatAddOrgNumberActivity.this, resultResponse.result.toString());
				} else {
					StringUtil.MakeToast(ChatAddOrgNumberActivity.this, msg.obj.toString());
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
		setContentView(R.layout.chat_add_org_number_layout);
		init();
		startOrgAllMember();
	}

	private void init() {
		// When the extras are missing, the -1 defaults go into the request unchanged.
		userId = getIntent().getLongExtra("userId", -1);
		groupId = getIntent().getIntExtra("groupId", -1);
		flag = getIntent().getBooleanExtra("isSelected", false);

		progressDialog = new ProgressDialog(this);

		returnBtn = (TextView) findViewById(R.id.btn_back);
		returnBtn.setOnClickListener(this);
		okBtn = (TextView) findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.listview);
		lv.setOnItemClickListener(this);
		letterLv = (MyLetterListView) findViewById(R.id.range_letterlistview);
		letterLv.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (contactAdapter != null) {
					HashMap<String, Integer> alphaIndexer = contactAdapter.getAlphaIndexer();
					// Letters with no entry are ignored, and the null check avoids unboxing a
					// missing value; before the reply arrives contactAdapter is null, so touches
					// do nothing.
					if (alphaIndexer.get(s) != null) {
						int position =  alphaIndexer.get(s);
						lv.setSelection(position);
					}
				}
			}
		});
		tvOverlay = (TextView) findViewById(R.id.range_tv_overlay);
		letterLv.setTextView(tvOverlay);
	}

	/**
	 * 获取组织中所有成员
	 */
	private void startOrgAllMember() {
		String url = "http://www.service.example:8080/AndroidService.svc/GetGroupMemberByGroupID?userID=" + userId
				+ "&groupID=" + groupId;
		// CONTACT_TYPE is the same code the handler switches on.
		CommonThread contactsthread = new CommonThread(CONTACT_TYPE, handler, url, this, OrgPersonResponse.class);
		progressDialog.setMessage("正在加载...");
		// Shown before the thread starts, so it is already up when the handler dismisses it.
		progressDialog.show();
		contactsthread.start();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Object object = arg0.getItemAtPosition(arg2);
		if (object instanceof OrgPerson) {
			OrgPerson person = (OrgPerson) object;
			Intent intent = new Intent(this, PersonalDataActivity.class);
			Friends friends = new Friends();
			friends.userID = person.userID;
			friends.name = person.first;
			// Only the id and first-name field carry over; nickname and phone are blanked, and the
			// user id goes under "UserId", not the "userId" key read in init.
			friends.nickame = "";
			friends.phone = "";
			intent.putExtra("friend", friends);
			intent.putExtra("UserId", userId);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// An empty list, not a missing extra, tells the caller nothing was picked.
			List<OrgPerson> list = new ArrayList<OrgPerson>();
			Intent intent = new Intent();
			intent.putExtra("orgPersonList", (ArrayList<OrgPerson>) list);
			setResult(REQUESTCODE_ADD_PERSON_FROM_ORGMEM, intent);
			finish();
			break;
		case R.id.btn_ok:
			if (contactAdapter != null) {
				listItemID = contactAdapter.mChecked;
			}
			ArrayList<OrgPerson> orgPersonList = new ArrayList<OrgPerson>();
			if(listItemID.size() > 0){
				for (int i = 0; i < listItemID.size(); i++) {
					// Each checked value indexes itemResponseList, so checked [0, 3] returns the
					// first and fourth people in that order; a repeated index adds that person
					// twice.
					orgPersonList.add(itemResponseList.get(listItemID.get(i)));
				}
			}

			Intent intent_ok = new Intent();
			intent_ok.putExtra("orgPersonList", orgPersonList);
			setResult(REQUESTCODE_ADD_PERSON_FROM_ORGMEM, intent_ok);
			finish();
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key finishes the screen, with the same empty result
		// as the back button.
		if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
			List<OrgPerson> list = new ArrayList<OrgPerson>();
			Intent intent = new Intent();
			intent.putExtra("orgPersonList", (ArrayList<OrgPerson>) list);
			setResult(REQUESTCODE_ADD_PERSON_FROM_ORGMEM, intent);
			finish();
		}
		// Every back event returns true, so repeats are consumed and default back handling never
		// runs; other keys go to the superclass.
		return keyCode == event.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
