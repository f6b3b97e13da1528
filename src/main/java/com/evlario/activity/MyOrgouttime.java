/*
 * Shows one merged list of activities for the stored user, filtered by the period passed in the
 * "look" extra, with an optional name search. onResume and the search button each reset the result
 * lists and start up to three background requests, with type codes "1", "2" and "3", all answered
 * through the same handler. The handler stores each answer in its own list, tags every item with a
 * kind number and calls setOrgAct. setOrgAct builds the list view only once all three lists are
 * non-null. Tapping a row opens DetailDemoActivity for that activity.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsanix.ResponseBean.MyOrgActResponse;
import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.adapter.MyOrgActAdapter;
import com.telsanix.adapter.OrgAdapter;
import com.telsanix.task.CommonThread;

import java.util.ArrayList;

public class MyOrgouttime extends Activity {

	// 获取创建的活动集合
	private static final int GET_CREATE_ACT_LIST = 201;
	// 获取参加的活动集合
	private static final int GET_JOIN_ACT_LIST = 202;
	// 获取关注的活动集合
	private static final int GET_WATCH_ACT_LIST = 203;

	private SharedPreferences preferences;
	private long userId;
	TextView back;
	/**
	 * One worker per request type; a new request for a type starts only when that type's worker is
	 * null or has finished.
	 */
	private CommonThread createActThread;
	private CommonThread watchActThread;
	private CommonThread joinActThread;

	private OrgAdapter orgAdapter;
	private MyOrgActAdapter actAdapter;

	private ArrayList<OrganizationResponse.Organization> watchOrgs;
	// 创建的活动list
	private ArrayList<MyOrgActResponse.ActItem> createActs;
	// 参加的活动list
	private ArrayList<MyOrgActResponse.ActItem> joinActs;
	// 关注的活动list
	private ArrayList<MyOrgActResponse.ActItem> watchActs;
	// 所有的活动list
	private ArrayList<MyOrgActResponse.ActItem> allActs;
	EditText ed;
	TextView tv_title;
	/**
	 * Period filter taken from the launching intent; "0" selects the all-activities title, and the
	 * value is sent as datePeriod in every request.
	 */
	String look;
	private InputMethodManager imm;
	// 活动显示listview
	ListView ls;
	ImageView search_imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android rejects them.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorgouttime);
		ls = (ListView) findViewById(R.id.org_outtime_ls);
		back = (TextView) findViewById(R.id.tvtitle_tv_lefttop);
		ed = (EditText) findViewById(R.id.searchbar_et);
		search_imageview = (ImageView) findViewById(R.id.search_imageview);
		// 搜索点击事件
		search_imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyname = ed.getText().toString();
				// Replacing allActs drops the rows from the last load, and nulling the three type
				// lists makes setOrgAct wait for all three new answers.
				allActs = new ArrayList<MyOrgActResponse.ActItem>();
				createActs = null;
				watchActs = null;
				joinActs = null;
				// Type "1" fills the created list, "2" the watched list and "3" the joined list,
				// following the message codes chosen in searchLoad.
				searchLoad(userId, "1", look, keyname);
				searchLoad(userId, "2", look, keyname);
				searchLoad(userId, "3", look, keyname);
				// Hides the soft keyboard once the search has started, so the results are not
				// covered.
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
			}
		});
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		// Falls back to -1 when no user id has been stored.
		userId = preferences.getLong("UserId", -1);
		look = getIntent().getStringExtra("look");
		tv_title = (TextView) findViewById(R.id.tvtitle_tv_head);
		if (look.equals("0")) {
			tv_title.setText("所有活动");
		} else {
			tv_title.setText("已过期的活动");
		}

		// 列表点击进入活动详情
		ls.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows holding an ActItem open the detail screen; any other row is ignored.
				Object object = parent.getItemAtPosition(position);
				if (object instanceof MyOrgActResponse.ActItem) {
					MyOrgActResponse.ActItem act = (MyOrgActResponse.ActItem) object;
					Intent actIntent = new Intent(MyOrgouttime.this,
							DetailDemoActivity.class);
					actIntent.putExtra("GROUP_MESSAGE_ID", act.groupMessageID);
					System.out.println("groupMessageId-------------->"
							+ act.groupMessageID);
					actIntent.putExtra("GROUP_ID", act.groupID);
					// Activities opened from this list always pass TYPE_ID 1.
					actIntent.putExtra("TYPE_ID", 1);
					startActivity(actIntent);
				}
			}
		});
	}

	/**
	 * 刷新视图
	 */
	private void setOrgAct() {
		// Each handler case sets its list before calling here, so the view is built only on the
		// third answer, whatever order the answers arrive in. Rows are appended created, then
		// joined, then watched; for example, 2 created, 0 joined and 3 watched give five rows with
		// the created ones first.
		if (createActs != null && joinActs != null && watchActs != null) {
			allActs.addAll(createActs);
			allActs.addAll(joinActs);
			allActs.addAll(watchActs);
			// An empty merged result hides the list instead of setting an adapter with no rows.
			if (allActs.size() == 0) {
				ls.setVisibility(View.GONE);
			} else {
				ls.setVisibility(View.VISIBLE);
				actAdapter = new MyOrgActAdapter(MyOrgouttime.this, allActs);
				ls.setAdapter(actAdapter);
			}
		}

	}

	// 启动网络操作线程
	private void startLoad(long userId, String type, String look) {
		// The query carries the user id, type code and period; for example, user 42, type "2" and
		// look "0" end in userID=42&type=2&datePeriod=0.
		String url = "http://www.activity-service.example:8080/AndroidService.svc/GetActivtiyByPeriod?userID="
				+ userId + "&type=" + type + "&datePeriod=" + look;
		System.out.println("全部活动url---->" + url);
		// "1" maps to the create code, "2" to the watch code and any other type to the join code;
		// if that type's worker is still alive, nothing new starts and the running worker's answer
		// fills the list.
		if (type.equals("1")) {
			if (createActThread == null || !createActThread.isAlive()) {
				createActThread = new CommonThread(GET_CREATE_ACT_LIST,
						handler, url, MyOrgouttime.this,
						MyOrgActResponse.class);
				createActThread.start();
			}
		} else if (type.equals("2")) {
			if (watchActThread == null || !watchActThread.isAlive()) {
				watchActThread = new CommonThread(GET_WATCH_ACT_LIST, handler,
						url, MyOrgouttime.this, MyOrgActResponse.class);
				watchActThread.start();
			}
		} else {
			if (joinActThread == null || !joinActThread.isAlive()) {
				joinActThread = new CommonThread(GET_JOIN_ACT_LIST, handler,
						url, MyOrgouttime.this, MyOrgActResponse.class);
				joinActThread.start();
			}
		}
	}

	// 启动网络操作线程
	private void searchLoad(long userId, String type, String look, String key) {
		// Same as startLoad plus searchName; Uri.encode escapes the typed text, so spaces and
		// non-ASCII characters stay valid in the query.
		String url = "http://www.activity-service.example:8080/AndroidService.svc/GetActivtiyByPeriod?userID="
				+ userId + "&type=" + type + "&datePeriod=" + look+"&searchName="+Uri.encode(key);
		System.out.println("全部活动url---->" + url);
		if (type.equals("1")) {
			if (createActThread == null || !createActThread.isAlive()) {
				createActThread = new CommonThread(GET_CREATE_ACT_LIST,
						handler, url, MyOrgouttime.this,
						MyOrgActResponse.class);
				createActThread.start();
			}
		} else if (type.equals("2")) {
			if (watchActThread == null || !watchActThread.isAlive()) {
				watchActThread = new CommonThread(GET_WATCH_ACT_LIST, handler,
						url, MyOrgouttime.this, MyOrgActResponse.class);
				watchActThread.start();
			}
		} else {
			if (joinActThread == null || !joinActThread.isAlive()) {
				joinActThread = new CommonThread(GET_JOIN_ACT_LIST, handler,
						url, MyOrgouttime.this, MyOrgActResponse.class);
				joinActThread.start();
			}
		}
	}

	@Override
	protected void onResume() {
		// Runs on first display and on every return to this screen, so the list is reloaded each
		// time with the same reset as the search button.
		allActs = new ArrayList<MyOrgActResponse.ActItem>();
		createActs = null;
		watchActs = null;
		joinActs = null;
		startLoad(userId, "1", look);
		startLoad(userId, "2", look);
		startLoad(userId, "3", look);
		super.onResume();
	}

	// 加载的处理Handler
	private Handler handler = new Handler() {
		// The handler was built on the main thread, so its messages are handled there and may
		// update views.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_CREATE_ACT_LIST:// 获取创建的活动
				if (msg.obj instanceof MyOrgActResponse) {
					MyOrgActResponse response = (MyOrgActResponse) msg.obj;
					// Only an "ok" status keeps the server items; each one is tagged kindType 1
					// here, 3 for watched and 2 for joined, so the merged list keeps each row's
					// source.
					if (response.status.equalsIgnoreCase("ok")) {
						ArrayList<MyOrgActResponse.ActItem> actResult = response.result;
						for (int i = 0; i < actResult.size(); i++) {
							actResult.get(i).kindType = 1;
						}
						createActs = actResult;
						setOrgAct();
					} else {
						// A non-ok answer still sets an empty list, so setOrgAct is not blocked
						// waiting for this type.
						createActs = new ArrayList<MyOrgActResponse.ActItem>();
						setOrgAct();
					}
				} else {
					// Any other object in the message is handled like a non-ok answer.
					createActs = new ArrayList<MyOrgActResponse.ActItem>();
					setOrgAct();
				}
				break;
			case GET_WATCH_ACT_LIST:
				if (msg.obj instanceof MyOrgActResponse) {
					MyOrgActResponse response = (MyOrgActResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						ArrayList<MyOrgActResponse.ActItem> actResult = response.result;
						for (int i = 0; i < actResult.size(); i++) {
							actResult.get(i).kindType = 3;
						}
						watchActs = actResult;
						setOrgAct();
					} else {
						watchActs = new ArrayList<MyOrgActResponse.ActItem>();
						setOrgAct();
					}
				} else {
					watchActs = new ArrayList<MyOrgActResponse.ActItem>();
					setOrgAct();
				}
				break;
			case GET_JOIN_ACT_LIST:
				if (msg.obj instanceof MyOrgActResponse) {
					MyOrgActResponse response = (MyOrgActResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						ArrayList<MyOrgActResponse.ActItem> actResult = response.result;
						for (int i = 0; i < actResult.size(); i++) {
							actResult.get(i).kindType = 2;
						}
						joinActs = actResult;
						setOrgAct();
					} else {
						joinActs = new ArrayList<MyOrgActResponse.ActItem>();
						setOrgAct();
					}
				} else {
					joinActs = new ArrayList<MyOrgActResponse.ActItem>();
					setOrgAct();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

}
