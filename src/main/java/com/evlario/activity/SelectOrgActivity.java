/*
 * Loads the user's organizations with two requests run at once, merges them into one list and
 * returns the chosen one to the caller. onCreate starts both threads; each reply reaches the
 * handler, sets its loaded flag and appends to allOrgs, and the adapter is built only after both
 * have arrived. The letter sidebar scrolls the list using the adapter's alphabetical index. A
 * choice arrives as an ORG_SELECT message from the adapter and is returned with code 87; back
 * returns an empty name list with the same code.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.adapter.FindFriendOrgAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectOrgActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	private ListView lv;
	private TextView tv;// 列表无数据时显示
	private FindFriendOrgAdapter joinOrgAdapter;
	/**
	 * Filled by both replies and only appended to, so row order follows the order the replies
	 * arrive in.
	 */
	private ArrayList<OrganizationResponse.Organization> allOrgs = new ArrayList<OrganizationResponse.Organization>();
	/**
	 * This flag and the next one must both be true before the adapter is built; each is reset to
	 * false when its request starts.
	 */
	private boolean joinOrgLoaded;
	private boolean createOrgLoaded;
	private MyLetterListView letterListView;
	private TextView tvOverlay;
	private final static int GET_CREATE_ORG_LIST = 89;
	private final static int GET_JOIN_ORG_LIST = 88;
	private final static int MY_JOIN_ORG_LIST = 87;
	/**
	 * Passed to the adapter as the first checked row; -1 means none.
	 */
	private int clickPosition = -1;// listview中的初始选中位置
	/**
	 * -1 when no user id is stored, and that value is still put in the request URL.
	 */
	private Long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before setContentView, as window features must be requested before content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_org_layout);
		initview();
		startLoadJoinOrWatchOrgOrCreate(1);
		startLoadJoinOrWatchOrgOrCreate(2);
	}

	private void initview() {
		TitlebarUtil.initTitlebarTv(SelectOrgActivity.this, "返回", "选择组织", null);
		userId = getSharedPreferences("UserConfig", MODE_PRIVATE).getLong(
				"UserId", -1);
		lv = (ListView) findViewById(R.id.select_org_listview);
		tv = (TextView) findViewById(R.id.select_org_tv);
		letterListView = (MyLetterListView) findViewById(R.id.select_org_letterlistview);
		tvOverlay = (TextView) findViewById(R.id.select_org_tv_overlay);
		letterListView.setTextView(tvOverlay);
		letterListView
				.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// Until both replies arrive there is no adapter, so touching a letter does
						// nothing.
						if (joinOrgAdapter != null) {
							HashMap<String, Integer> alphaIndexer = joinOrgAdapter
									.getAlphaIndexer();
							/**
							 * 获取输入的字母在索引列表中的位置，再将listview跳转到相应位置
							 */
							if ((alphaIndexer.get(s)) != null) {
								int position = alphaIndexer.get(s);
								lv.setSelection(position);
							}
						}
					}
				});
		lv.setOnItemClickListener(this);
	}

	/**
	 * Type 1 maps to GET_JOIN_ORG_LIST (88) and any other type to GET_CREATE_ORG_LIST (89); type
	 * 2, for example, requests worktype=2 and replies with what 89.
	 */
	private void startLoadJoinOrWatchOrgOrCreate(int type) {
		CommonThread myOrgThread = null;
		int msgwhat = 0;
		String url = "http://api.example:8080/AndroidService.svc/GetUserRootGroupListByType?userID=" + userId
				+ "&worktype=" + type;
		if (type == 1) {
			msgwhat = GET_JOIN_ORG_LIST;
			joinOrgLoaded = false;
		} else {
			msgwhat = GET_CREATE_ORG_LIST;
			createOrgLoaded = false;
		}
		myOrgThread = new CommonThread(msgwhat, handler, url,
				SelectOrgActivity.this, OrganizationResponse.class);
		myOrgThread.start();

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_JOIN_ORG_LIST:
				// If obj is not an OrganizationResponse the flag stays false, so the adapter is
				// never built.
				if (msg.obj instanceof OrganizationResponse) {
					joinOrgLoaded = true;
					OrganizationResponse joinorgresponse = (OrganizationResponse) msg.obj;
					if (joinorgresponse.status.equalsIgnoreCase("ok")) {
						// Both responses append to the same list, so row order follows arrival
						// order. The adapter is created by whichever response arrives second.
						allOrgs.addAll(joinorgresponse.result);
					} else {
						// A non-ok status shows the empty-list text even when the other reply
						// brings rows.
						tv.setVisibility(View.VISIBLE);
					}
					if (joinOrgLoaded && createOrgLoaded) {

						joinOrgAdapter = new FindFriendOrgAdapter(
								SelectOrgActivity.this, allOrgs, handler,
								clickPosition);
						lv.setAdapter(joinOrgAdapter);
					}
				}
				break;
			case GET_CREATE_ORG_LIST:
				if (msg.obj instanceof OrganizationResponse) {
					createOrgLoaded = true;
					OrganizationResponse createorgresponse = (OrganizationResponse) msg.obj;
					if (createorgresponse.status.equalsIgnoreCase("ok")) {
						allOrgs.addAll(createorgresponse.result);
					} else {
						tv.setVisibility(View.VISIBLE);
					}
					if (joinOrgLoaded && createOrgLoaded) {
						joinOrgAdapter = new FindFriendOrgAdapter(
								SelectOrgActivity.this, allOrgs, handler,
								clickPosition);
						lv.setAdapter(joinOrgAdapter);
					}
				}
				break;
			case FindFriendOrgAdapter.ORG_SELECT:
				/** 选中一个组织后回传 **/
				if (msg.obj instanceof OrganizationResponse.Organization) {
					OrganizationResponse.Organization currentOrg = (OrganizationResponse.Organization) msg.obj;
					Intent intent_ok = new Intent(SelectOrgActivity.this,
							FindFriendActivity.class);
					intent_ok.putExtra("selectOrg", currentOrg);
					System.out.println(currentOrg);
					setResult(MY_JOIN_ORG_LIST, intent_ok);
					finish();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(SelectOrgActivity.this,
					FindFriendActivity.class);
			ArrayList<String> orgnameList = new ArrayList<String>();
			// Back returns code 87 too, but with an empty "ORGNAME_LIST" and no "selectOrg", so
			// the caller tells the cases apart by the extras.
			intent.putExtra("ORGNAME_LIST", orgnameList);
			setResult(MY_JOIN_ORG_LIST, intent);
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			Intent intent_back = new Intent(SelectOrgActivity.this,
					FindFriendActivity.class);
			ArrayList<String> orgnameListBack = new ArrayList<String>();
			intent_back.putExtra("ORGNAME_LIST", orgnameListBack);
			setResult(MY_JOIN_ORG_LIST, intent_back);
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A row tap only moves the check mark; the organization is returned in the handler's
		// ORG_SELECT case.
		joinOrgAdapter.setCheckedPosition(position);
		joinOrgAdapter.notifyDataSetChanged();
	}

}
