/*
 * Shows a user's organizations and activities in two tabs, and each tab is filled from three
 * network requests that run in parallel. Selecting a tab, or resuming while logged in (which
 * reloads only the organizations), sets that tab's three partial lists to null and starts one
 * CommonThread per list. Each thread reports back through the shared Handler with its request
 * code. The handler tags each item with a kind number and stores the list, or an empty list on any
 * non-ok reply. It then calls setOrgData or setActData, which merge and display only once all
 * three lists are non-null.
 */
package com.evlario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telsanix.ResponseBean.MyOrgActResponse;
import com.telsanix.ResponseBean.OrganizationResponse;
import com.telsanix.adapter.MyOrgActAdapter;
import com.telsanix.adapter.OrgAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.NetworkStateUtil;
import com.telsanix.util.TitlebarUtil;

import java.util.ArrayList;

public class MyOrgActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private RadioGroup rg;
	private LinearLayout orgLinear;
	private LinearLayout actLinear;
	private ImageView orgIv;
	private LinearLayout layoutLoginHint;
	private Button btnLogin;
	private TextView tvOrgEmpty;
	private TextView tvActEmpty;
	private ListView lvOrg;
	private ListView lvAct;
	/**
	 * Merged list shown in the organization tab. It is replaced with a new empty list before each
	 * reload because setOrgData only ever appends to it.
	 */
	private ArrayList<OrganizationResponse.Organization> allOrgs;
	private ArrayList<MyOrgActResponse.ActItem> allActs;
	private MyOrgActAdapter actAdapter;
	private OrgAdapter orgAdapter;
	/**
	 * One thread per request kind. A new request of a kind starts only when the previous thread of
	 * that kind is null or no longer alive.
	 */
	private CommonThread joinOrgThread;
	private CommonThread watchOrgThread;
	private CommonThread createOrgThread;

	/**
	 * Partial results per kind. Null means the reply has not arrived yet; an empty list means it
	 * arrived empty or failed.
	 */
	private ArrayList<OrganizationResponse.Organization> joinOrgs;
	private ArrayList<OrganizationResponse.Organization> watchOrgs;
	private ArrayList<OrganizationResponse.Organization> createOrgs;
	/**
	 * Read from the UserConfig preferences, or -1 when no id is stored. It is sent as userID in
	 * every request URL.
	 */
	private long userId;
	private SharedPreferences preferences;
	private boolean isLogin;
	private CommonThread joinActThread;
	private CommonThread createActThread;
	private ArrayList<MyOrgActResponse.ActItem> joinActs;
	private ArrayList<MyOrgActResponse.ActItem> watchActs;
	private ArrayList<MyOrgActResponse.ActItem> createActs;
	/**
	 * Message codes given to CommonThread. The handler switches on them to know which list a reply
	 * belongs to.
	 */
	private static final int GET_JOIN_ORG_LIST = 101;
	private static final int GET_WATCH_ORG_LIST = 102;
	private static final int GET_CREATE_ORG_LIST = 103;

	private static final int GET_CREATE_ACT_LIST = 201;
	private static final int GET_JOIN_ACT_LIST = 202;
	private static final int GET_WATCH_ACT_LIST = 203;
	private boolean notCreate;
	private CommonThread watchActThread;
	private static final int DIALOG_DATE_PICKER = 301;
	private static final int DIALOG_TIME_PICKER = 302;
	private static final int REQUEST_CODE_CREATE = 204;
	ImageView right_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_org_layout);
		init();
		boolean isNetWork = NetworkStateUtil.isNetworkEnable(this);
		// Without a network, only a toast is shown and no tab is checked here.
		if (!isNetWork) {
			String str = "现无网络连接，请开通移动数据或Wifi!";
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		} else {
			rg.check(R.id.rgtitle_rb1);
		}
	}

	public TitlebarUtil.OnTitleCheckedChangeListener listener = new TitlebarUtil.OnTitleCheckedChangeListener() {

		@Override
		public void onCheckedChanged(int which) {
			switch (which) {
			case 0:
				// Setting all three to null makes setOrgData wait for three fresh replies. The new
				// allOrgs keeps earlier items from being appended a second time.
				allOrgs = new ArrayList<OrganizationResponse.Organization>();
				createOrgs = null;
				joinOrgs = null;
				watchOrgs = null;
				// Worktype 0 goes to the watch thread, 1 to the join thread and 2 to the create
				// thread.
				startLoadJoinOrWatchOrgOrCreate(0);
				startLoadJoinOrWatchOrgOrCreate(1);
				startLoadJoinOrWatchOrgOrCreate(2);
				orgLinear.setVisibility(View.VISIBLE);
				actLinear.setVisibility(View.GONE);
				right_title.setVisibility(View.GONE);
				// The create-organization icon is shown only to a logged-in user.
				if (isLogin) {
					orgIv.setVisibility(View.VISIBLE);
				} else {
					orgIv.setVisibility(View.GONE);
				}
				break;
			case 1:
				allActs = new ArrayList<MyOrgActResponse.ActItem>();
				createActs = null;
				joinActs = null;
				watchActs = null;
				// Type 1 loads created, 2 watched and 3 joined activities, matching the branches
				// in startLoadCreateOrWatchOrJoinAct.
				startLoadCreateOrWatchOrJoinAct(1);
				startLoadCreateOrWatchOrJoinAct(2);
				startLoadCreateOrWatchOrJoinAct(3);
				orgLinear.setVisibility(View.GONE);
				actLinear.setVisibility(View.VISIBLE);
				orgIv.setVisibility(View.GONE);
				right_title.setVisibility(View.VISIBLE);
				break;
			}
		}

	};

	/**
	 * Created during construction on the main thread, so replies from the worker threads are
	 * handled on the UI thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_JOIN_ORG_LIST:
				if (msg.obj instanceof OrganizationResponse) {
					OrganizationResponse response = (OrganizationResponse) msg.obj;
					// On an ok reply, every organization is tagged kindType 1 for joined (watched
					// 2, created 3 below) before the list is stored, so the merged items stay
					// distinguishable.
					if (response.status.equalsIgnoreCase("ok")) {
						ArrayList<OrganizationResponse.Organization> orgResult = response.result;
						for (int i = 0; i < orgResult.size(); i++) {
							orgResult.get(i).kindType = 1;
						}
						joinOrgs = orgResult;
						setOrgData();
						break;
					}
				}

				// Any other outcome, whether a wrong object type or a non-ok status, counts as an
				// empty list so the three-way merge is still unblocked.
				joinOrgs = new ArrayList<OrganizationResponse.Organization>();
				setOrgData();
				break;
			case GET_WATCH_ORG_LIST:
				if (msg.obj instanceof OrganizationResponse) {
					OrganizationResponse response = (OrganizationResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						ArrayList<OrganizationResponse.Organization> orgResult = response.result;
						for (int i = 0; i < orgResult.size(); i++) {
							orgResult.get(i).kindType = 2;
						}
						watchOrgs = orgResult;
						setOrgData();
						break;
					}
				}
				watchOrgs = new ArrayList<OrganizationResponse.Organization>();
				setOrgData();
				break;
			case GET_CREATE_ORG_LIST:
				if (msg.obj instanceof OrganizationResponse) {
					OrganizationResponse response = (OrganizationResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						ArrayList<OrganizationResponse.Organization> orgResult = response.result;
						for (int i = 0; i < orgResult.size(); i++) {
							orgResult.get(i).kindType = 3;
						}
						createOrgs = orgResult;
						setOrgData();
						break;
					}
				}
				createOrgs = new ArrayList<OrganizationResponse.Organization>();
				setOrgData();
				break;
			case GET_CREATE_ACT_LIST:
				if (msg.obj instanceof MyOrgActResponse) {
					MyOrgActResponse response = (MyOrgActResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						ArrayList<MyOrgActResponse.ActItem> actResult = response.result;
						for (int i = 0; i < actResult.size(); i++) {
							// Activity tags differ from organization tags: created 1, joined 2,
							// watched 3.
							actResult.get(i).kindType = 1;
						}
						createActs = actResult;
						setActData();
						break;
					}
				}
				createActs = new ArrayList<MyOrgActResponse.ActItem>();
				setActData();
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
						setActData();
						break;
					}
				}
				joinActs = new ArrayList<MyOrgActResponse.ActItem>();
				setActData();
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
						setActData();
						break;
					}
				}
				watchActs = new ArrayList<MyOrgActResponse.ActItem>();
				setActData();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 设置我的组织数据
	 */
	private void setOrgData() {
		// Called after every reply, but acts only once all three lists are non-null. For example,
		// created 2, joined 0 and watched 3 give five items in that order and the list is shown.
		// Three empty lists show the empty hint instead.
		if (createOrgs != null && joinOrgs != null && watchOrgs != null) {
			allOrgs.addAll(createOrgs);
			allOrgs.addAll(joinOrgs);
			allOrgs.addAll(watchOrgs);
			if (allOrgs.size() == 0) {
				tvOrgEmpty.setVisibility(View.VISIBLE);
				lvOrg.setVisibility(View.GONE);
			} else {
				tvOrgEmpty.setVisibility(View.GONE);
				lvOrg.setVisibility(View.VISIBLE);
				// A new adapter is built and set on each completed merge.
				orgAdapter = new OrgAdapter(this, allOrgs);
				lvOrg.setAdapter(orgAdapter);
			}
		}
	}

	/**
	 * 设置我的活动数据
	 */
	private void setActData() {
		// Same merge for activities: created, then joined, then watched. An empty total shows the
		// empty text and hides the list.
		if (createActs != null && joinActs != null && watchActs != null) {
			allActs.addAll(createActs);
			allActs.addAll(joinActs);
			allActs.addAll(watchActs);
			if (allActs.size() == 0) {
				tvActEmpty.setVisibility(View.VISIBLE);
				lvAct.setVisibility(View.GONE);
			} else {
				tvActEmpty.setVisibility(View.GONE);
				lvAct.setVisibility(View.VISIBLE);
				actAdapter = new MyOrgActAdapter(this, allActs);
				lvAct.setAdapter(actAdapter);
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		// Kept in a field because onResume rereads the login state and user id from it.
		preferences = getSharedPreferences("UserConfig", MODE_PRIVATE);
		userId = preferences.getLong("UserId", -1);
		// Sets up the title bar with the two tabs, organization and activity, and registers the
		// listener that switches between them.
		TitlebarUtil.initRgTitlebarIv(this, null, new String[] { "组织", "活动" }, R.drawable.cross_normal, listener);
		rg = (RadioGroup) findViewById(R.id.rgtitle_rg_head);
		orgIv = (ImageView) findViewById(R.id.rgtitle_iv_righttop);
		orgIv.setOnClickListener(this);
		right_title = (ImageView) findViewById(R.id.rgtitle_iv_righttops);
		right_title.setOnClickListener(this);
		orgLinear = (LinearLayout) findViewById(R.id.my_org_org_linear);
		actLinear = (LinearLayout) findViewById(R.id.my_org_act_linear);

		layoutLoginHint = (LinearLayout) findViewById(R.id.myorg_layout_loginhint);
		btnLogin = (Button) findViewById(R.id.loginhint_btn);
		btnLogin.setOnClickListener(this);

		tvOrgEmpty = (TextView) findViewById(R.id.myorg_create_hint);
		lvOrg = (ListView) findViewById(R.id.myorg_org_lv);
		lvOrg.setOnItemClickListener(this);
		tvActEmpty = (TextView) findViewById(R.id.myorg_act_tv_empty);
		lvAct = (ListView) findViewById(R.id.myorg_act_lv);
		lvAct.setOnItemClickListener(this);
	}

	/**
	 * 联网请求参与或关注或创建的组织
	 * 
	 * @param type
	 *            0--表示关注的组织，1--表示参与的组织
	 */
	private void startLoadJoinOrWatchOrgOrCreate(int type) {
		// The URL carries userId and the type as worktype. With no stored id, the request carries
		// -1.
		String url = "http://api.orgfinder.example:8080/AndroidService.svc/GetUserRootGroupListByType?" + "userID="
				+ userId + "&worktype=" + type;
		System.out.println("我的组织url------>" + url);
		// If the thread for this kind is still alive, the call does nothing, and that thread's
		// reply fills the list instead.
		if (type == 0) {
			if (watchOrgThread == null || !watchOrgThread.isAlive()) {
				watchOrgThread = new CommonThread(GET_WATCH_ORG_LIST, handler, url, this, OrganizationResponse.class);
				watchOrgThread.start();
			}
		} else if (type == 1) {
			if (joinOrgThread == null || !joinOrgThread.isAlive()) {
				joinOrgThread = new CommonThread(GET_JOIN_ORG_LIST, handler, url, this, OrganizationResponse.class);
				joinOrgThread.start();
			}
		} else {
			if (createOrgThread == null || !createOrgThread.isAlive()) {
				createOrgThread = new CommonThread(GET_CREATE_ORG_LIST, handler, url, this, OrganizationResponse.class);
				createOrgThread.start();
			}
		}

	}

	/**
	 * 联网请求创建、关注或参与的活动
	 * 
	 * @param type
	 *            1--创建，2--关注，其他--参与
	 */
	private void startLoadCreateOrWatchOrJoinAct(int type) {
		String url = "http://api.orgfinder.example:8080/AndroidService.svc/GetActivtiyByPeriod?" + "userID=" + userId
				+ "&type=" + type + "&datePeriod=1";
		// Type 1 uses the create thread, 2 the watch thread and any other value the join thread.
		// datePeriod is always 1.
		if (type == 1) {
			if (createActThread == null || !createActThread.isAlive()) {
				createActThread = new CommonThread(GET_CREATE_ACT_LIST, handler, url, this, MyOrgActResponse.class);
				createActThread.start();
			}
		} else if (type == 2) {
			if (watchActThread == null || !watchActThread.isAlive()) {
				watchActThread = new CommonThread(GET_WATCH_ACT_LIST, handler, url, this, MyOrgActResponse.class);
				watchActThread.start();
			}
		} else {
			if (joinActThread == null || !joinActThread.isAlive()) {
				joinActThread = new CommonThread(GET_JOIN_ACT_LIST, handler, url, this, MyOrgActResponse.class);
				joinActThread.start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginhint_btn:
			Intent loginIntent = new Intent(this, UserLoginActivity.class);
			loginIntent.putExtra("rgType", 1);
			this.startActivity(loginIntent);
			break;
		// Opens organization creation with parent_id and root_id both set to 1.
		case R.id.rgtitle_iv_righttop:
			Intent intent = new Intent(this, CreateOrgActivity.class);
			intent.putExtra("parent_id", 1);
			intent.putExtra("root_id", 1);
			this.startActivity(intent);
			break;
		case R.id.newact_tv_actdate:
			showDialog(DIALOG_DATE_PICKER);
			break;

		case R.id.newact_tv_acttime:
			showDialog(DIALOG_TIME_PICKER);
			break;
		// Offers two choices that both open MyOrgouttime. Choice 0 passes look "2" and choice 1
		// passes look "0".
		case R.id.rgtitle_iv_righttops:
			final String[] array = { "已过期的活动", "全部活动" };
			Dialog alertDialog = new AlertDialog.Builder(this).setTitle("请选择").setIcon(R.drawable.logo)
					.setItems(array, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								Intent loginIntents = new Intent(MyOrgActivity.this, MyOrgouttime.class);
								loginIntents.putExtra("look", "2");
								MyOrgActivity.this.startActivity(loginIntents);
								break;
							case 1:
								Intent loginIntent = new Intent(MyOrgActivity.this, MyOrgouttime.class);
								loginIntent.putExtra("look", "0");
								MyOrgActivity.this.startActivity(loginIntent);
								break;

							}
						}
					}).create();
			alertDialog.show();
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both list views share this listener, so the tapped item's class decides which screen
		// opens.
		Object object = parent.getItemAtPosition(position);
		System.out.println("onitemclick class = " + object.getClass());
		if (object instanceof OrganizationResponse.Organization) {
			OrganizationResponse.Organization org = (OrganizationResponse.Organization) object;
			Intent orgIntent = new Intent(this, OrgMainOneActivity.class);
			orgIntent.putExtra("groupId", org.groupID);
			this.startActivity(orgIntent);
		}
		if (object instanceof MyOrgActResponse.ActItem) {
			MyOrgActResponse.ActItem act = (MyOrgActResponse.ActItem) object;
			Intent actIntent = new Intent(this, DetailDemoActivity.class);
			actIntent.putExtra("GROUP_MESSAGE_ID", act.groupMessageID);
			actIntent.putExtra("GROUP_ID", act.groupID);
			// TYPE_ID is always 1 when opened from this list.
			actIntent.putExtra("TYPE_ID", 1);
			this.startActivity(actIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Login state and user id are reread on every resume, so changes made in the login screen
		// take effect on return.
		isLogin = preferences.getBoolean("login", false);
		userId = preferences.getLong("UserId", -1);
		if (!isLogin) {
			layoutLoginHint.setVisibility(View.VISIBLE);
			orgIv.setVisibility(View.GONE);
		} else {
			layoutLoginHint.setVisibility(View.GONE);
			// The create icon appears only while the organization tab is the checked one.
			if (rg.getCheckedRadioButtonId() == R.id.rgtitle_rb1) {
				orgIv.setVisibility(View.VISIBLE);
			}
			// Only the organization lists are reloaded here; the activity lists reload when their
			// tab is selected.
			allOrgs = new ArrayList<OrganizationResponse.Organization>();
			createOrgs = null;
			joinOrgs = null;
			watchOrgs = null;
			startLoadJoinOrWatchOrgOrCreate(0);
			startLoadJoinOrWatchOrgOrCreate(1);
			startLoadJoinOrWatchOrgOrCreate(2);
		}
	}

	/**
	 * Only passes the result to the superclass. No request code, REQUEST_CODE_CREATE included, is
	 * handled here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
