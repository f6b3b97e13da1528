/*
 * Shows one organization's information, past-activity or discussion list, picked by the incoming
 * "type" extra, and pages through it from the AndroidService endpoints. init reads the intent and
 * preferences into fields, initView wires the search bar, and initData builds the adapter for the
 * current mode, loads page 1 and registers a next-page callback. Each load runs on a CommonThread
 * tagged with a code; the result comes back to the main-thread handler as msg.what, which fills
 * the adapter and the list's paging counters. In discussion mode, member and admin lookups decide
 * whether the add icon shows and which discussion kinds the add dialog offers. Detail and add
 * screens are started for a result, and onActivityResult can reload the list.
 */
package com.evlario.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsanix.ResponseBean.ActResponse;
import com.telsanix.ResponseBean.ActResponse.Act;
import com.telsanix.ResponseBean.AnnResponse;
import com.telsanix.ResponseBean.AnnResponse.Ann;
import com.telsanix.ResponseBean.OrgPerson;
import com.telsanix.ResponseBean.OrgPersonResponse;
import com.telsanix.ResponseBean.SubMemberResponse;
import com.telsanix.adapter.ActAdapter;
import com.telsanix.adapter.AnnAdapter;
import com.telsanix.adapter.OrgDiscussAdapter;
import com.telsanix.task.CommonThread;
import com.telsanix.util.TitlebarUtil;
import com.telsanix.util.dialog.DialogUtil;
import com.telsanix.view.MyListView;

import java.util.ArrayList;

/**
 * <dl>
 * 名称：组织资讯和活动 .java
 * </dl>
 * <dl>
 * 描述：显示组织的资讯、活动和加载搜索结果
 * </dl>
 */
public class AnnAndActAndDiscussActivity extends Activity implements OnClickListener,OnItemClickListener{
	/**资讯type*/
	private static final int ALL_INFOMATION = 1;
	/**
	 * Each code tags a CommonThread and comes back as msg.what in the handler's switch, so the
	 * values must stay distinct from each other.
	 */
	private static final int ORG_HIS_ACTLIST = 2;
	private static final int GET_ORGNAZITION_DISCUSS = 3;
	// 获取组织根组织成员id标识
	private static final int GET_ORGNAZITION_ROOT_MEMBERS = 16;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to decide whether to
	 * reload the list or reattach the discussion adapter.
	 */
	private static final int REQUEST_CODE_ADD_DISCUSS = 21;
	private static final int REQUEST_CODE_FRESH = 22;
	// 获取组织管理员
	private final static int GET_ORGNAZITION_ADMINS = 9;
	
	// 组件
	/**显示listview的对象,对应子列表*/
	private MyListView lv;
	/**空提示*/
	private TextView tvEmpty;
	/**加载条*/
	private LinearLayout llLoading;
	/**标题的item ，显示资讯、活动或者讨论*/
	private TextView tvHead;
	/**标题的右侧图标*/
	private ImageView ivRightTop;
	/**搜索结果标题的搜索图标*/
	private ImageView searchIv;
	/**搜索结果标题的搜索文本框*/
	private EditText searchEt;
	/**本界面的listview对应的资讯adapter*/
	private AnnAdapter annAdapter;
	/*** 讨论区 */
	private OrgDiscussAdapter adapter;
	/** 历史活动适配器 */
	private ActAdapter histroyactioninfoadapter;
	
	/**
	 * 资讯list
	 */
	private ArrayList<AnnResponse.Ann> Ann;
	
	/**
	 * 讨论区list
	 */
	private ArrayList<AnnResponse.Ann> Disscuss;
	/**
	 * 组织历史活动list
	 */
	private ArrayList<Act> Act;
	/**
	 * 获取组织历史活动的返回结果
	 */
	private ActResponse historyresponse;
	/**存储区*/
	private SharedPreferences sp;

	/**接收activity传值*/
	private int GroupID;
	private int orgImageID;
	private String orgName;
	/*** 用户id */
	private long userID;
	private int chooseType;
	/***判断是不是根组织*/
	private int isRootOrg;
	/**
	 * mode为1 表示跳入历史活动列表 mode为0表示跳入组织资讯列表 mode为2表示跳入讨论列表
	 */
	private int mode;
	
	/**
	 * types equal to 10 makes the left title action open HomeActivity before finishing; ab equal
	 * to 1 forces the discussion add icon visible whatever the member lookup returns.
	 */
	int types;
	private boolean notFresh;
	int ab;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ann_act_discuss_layout);
		// init must run before initData, because initData switches on mode; initView must also
		// come first, because initData writes into the views it finds.
		init();
		initView();
		initData();
	}
	
	/**初始化信息*/
	private void init(){
		// The user id falls back to -1 when nothing is stored, and that -1 is then sent in every
		// request URL.
		sp = getSharedPreferences("UserConfig", MODE_PRIVATE);
		GroupID = getIntent().getIntExtra("groupId", -1);
		orgImageID = getIntent().getIntExtra("orgImageID", -1);
		orgName = getIntent().getStringExtra("orgName");
		userID = sp.getLong("UserId", -1);
		chooseType = getIntent().getIntExtra("type", -1);
		isRootOrg = getIntent().getIntExtra("is_root_org", -1);
		types = getIntent().getIntExtra("types", -1);
		ab = getIntent().getIntExtra("ab", -1);
		// Mapping of the "type" extra onto mode: 1 gives 0, 2 gives 1, and any other value,
		// including the -1 default when the extra is missing, gives the discussion mode 2.
		if (chooseType == 1) { // 跳入资讯列表
			mode = 0;
		} else if (chooseType == 2) { // 跳入活动列表
			mode = 1;
		} else {
			mode = 2;
		}
	}
	/**初始化界面*/
	private void initView(){
		TitlebarUtil.initTitlebarIv(this, "返回", "", R.drawable.cross_normal);
		tvHead =(TextView) findViewById(R.id.tvtitle_tv_head);
		ivRightTop = (ImageView) findViewById(R.id.tvtitle_iv_righttop);

		llLoading = (LinearLayout) findViewById(R.id.orgdis_layout_loading);
		tvEmpty = (TextView) findViewById(R.id.aaa_tv_empty);
		lv = (MyListView) findViewById(R.id.aaa_lv);
		lv.setOnItemClickListener(this);
		searchEt = (EditText) findViewById(R.id.searchbar_et);
		searchIv = (ImageView) findViewById(R.id.search_imageview);
		searchIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode is read at click time, so the search type follows the list on screen:
				// type_id 2 for information, 3 for activities and 8 for discussion.
				String key = searchEt.getText().toString();
				switch (mode) {
				case 0:
					// A key of "  " passes isEmpty but trims to "", so input that is only spaces
					// starts no search.
					if (!TextUtils.isEmpty(key) && !key.trim().equals("")) {
						Intent ann_intent = new Intent(
								AnnAndActAndDiscussActivity.this,
								SrarchAnnActAndDiscussActivity.class);
						ann_intent.putExtra("group_id", GroupID);
						ann_intent.putExtra("user_id", userID);
						ann_intent.putExtra("key_id", key);
						ann_intent.putExtra("type_id", 2);
						startActivity(ann_intent);
					}
					break;
				case 1:
					if (!TextUtils.isEmpty(key) && !key.trim().equals("")) {
						Intent act_intent = new Intent(
								AnnAndActAndDiscussActivity.this,
								SrarchAnnActAndDiscussActivity.class);
						act_intent.putExtra("group_id", GroupID);
						act_intent.putExtra("user_id", userID);
						act_intent.putExtra("key_id", key);
						act_intent.putExtra("type_id", 3);
						startActivity(act_intent);
					}
					break;
				case 2:
					if (!TextUtils.isEmpty(key) && !key.trim().equals("")) {
						Intent discuss_intent = new Intent(
								AnnAndActAndDiscussActivity.this,
								SrarchAnnActAndDiscussActivity.class);
						discuss_intent.putExtra("group_id", GroupID);
						discuss_intent.putExtra("user_id", userID);
						discuss_intent.putExtra("key_id", key);
						discuss_intent
								.putExtra("type_id", 8);
						startActivity(discuss_intent);
					}
					break;
				}
			}
		});
	}
	/**
	 * Also called from onActivityResult when a detail screen reports isFresh, so each call throws
	 * away the old adapter and starts again from page 1.
	 */
	private void initData() {
		switch (mode) {
		case 0:
			tvHead.setText("资讯");
			ivRightTop.setVisibility(View.GONE);
			if (annAdapter != null) {
				annAdapter.clear();
			}
			annAdapter = new AnnAdapter(this);
			annAdapter.setListType(1);
			lv.setAdapter(annAdapter);
			// 加载组织资讯
			startLoadAnn();
			// The list calls this with the page it wants; page 1 is already loaded by
			// startLoadAnn, and values below 1 are ignored.
			lv.setNextPageCallBack(new MyListView.NextPageCallBack() {
				@Override
				public void nextPage(int page) {
					if (page >= 1) {
						System.out.println("====>" + page);
						String url = "http://api.service.example:8080/AndroidService.svc/GetGroupInformationList"
								+ "?groupID="
								+ GroupID
								+ "&userID="
								+ userID
								+ "&page=" + page;
						startLoadUrl(url, ALL_INFOMATION);
					}
				}
			});
			break;
		case 1:// 查看历史活动
			tvHead.setText("活动");
			ivRightTop.setVisibility(View.GONE);
			if (histroyactioninfoadapter != null) {
				histroyactioninfoadapter.clear();
			}
			histroyactioninfoadapter = new ActAdapter(this);
			histroyactioninfoadapter.setListType(1);
			lv.setAdapter(histroyactioninfoadapter);
			startLoadAct();
			lv.setNextPageCallBack(new MyListView.NextPageCallBack() {
				@Override
				public void nextPage(int page) {
					if (page >= 1) {
						String url = "http://api.service.example:8080/AndroidService.svc/GetPastGroupActivityList"
								+ "?groupID="
								+ GroupID
								+ "&userID="
								+ userID
								+ "&page="
								+ page;
						startLoadUrl(url, ORG_HIS_ACTLIST);
					}
				}
			});
			
			break;
		case 2:
			tvHead.setText("讨论");
			// The icon's first state comes from ab alone; the member response handled later may
			// turn it on for members.
			if (ab == 1) {
				ivRightTop.setVisibility(View.VISIBLE);
			} else {
				ivRightTop.setVisibility(View.GONE);
			}
			// Member and admin lookups start before the discussion load; their replies can arrive
			// in any order, and each only changes the icon or isManager.
			startLoadOrgmems(isRootOrg);
			// 获取组织管理者
			startLoadOrgAdmins();
			if (adapter != null) {
				adapter.clear();
			}
			adapter = new OrgDiscussAdapter(this);
			lv.setAdapter(adapter);
			startLoadOrgDiscuss();
			lv.setNextPageCallBack(new MyListView.NextPageCallBack() {
				@Override
				public void nextPage(int page) {
					if (page >= 1) {
						String url = "http://api.service.example:8080/AndroidService.svc/GetNoticeOrDiscussByGroupIDWithPageNum"
								+ "?userID="
								+ userID
								+ "&groupID="
								+ GroupID
								+ "&type=8&page=" + page;
						startLoadUrl(url, GET_ORGNAZITION_DISCUSS);
					}
				}
			});
			break;
		}
	}
	
	/***判断是否是当前组织的管理者*/
	private boolean isManager = false;
	/**
	 * Hides the list and the empty hint without showing the loader; in discussion mode,
	 * startLoadOrgDiscuss shows the loader right after this.
	 */
	private void startLoadOrgAdmins() {
		tvEmpty.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		String url = "http://api.service.example:8080/AndroidService.svc/GetAdminList" + "?groupID=" + GroupID + "&myUserID=" + userID;
		CommonThread orgAdminThread = null;
		// The local starts as null, so every call builds and starts a new request thread.
		if (orgAdminThread == null || orgAdminThread.isAlive() != true) {
			orgAdminThread = new CommonThread(GET_ORGNAZITION_ADMINS, handler,
					url, this, OrgPersonResponse.class);
		}
		if (orgAdminThread.getState() == Thread.State.NEW) {
			orgAdminThread.start();
		}
	}
	
	/**加载资讯信息*/
	private void startLoadAnn(){
		// The loader stays visible and the list hidden until the handler gets the ALL_INFOMATION
		// reply, which hides the loader whatever the outcome.
		llLoading.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		//获取资讯信息
		String url = "http://api.service.example:8080/AndroidService.svc/GetGroupInformationList" + "?groupID=" + GroupID
				+ "&userID=" + userID +"&page=1";
		System.out.println("加载资讯---->" + url);
		CommonThread orgAnnThread = new CommonThread(
				ALL_INFOMATION, handler, url,
				AnnAndActAndDiscussActivity.this, AnnResponse.class);
		orgAnnThread.start();
	}
	/**历史活动*/
	private void startLoadAct(){
		llLoading.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		//获取历史活动信息
		String url = "http://api.service.example:8080/AndroidService.svc/GetPastGroupActivityList" + "?groupID=" + GroupID
				+ "&userID=" + userID +"&page=1";//默认获取第一页内容
		CommonThread orgHisThread = new CommonThread(ORG_HIS_ACTLIST,
				handler, url, this, ActResponse.class);
		orgHisThread.start();
	}
	/**讨论*/
	private void startLoadOrgDiscuss() {
		llLoading.setVisibility(View.VISIBLE);
		tvEmpty.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		String url = "http://api.service.example:8080/AndroidService.svc/GetNoticeOrDiscussByGroupIDWithPageNum" + "?userID="
				+ userID + "&groupID=" + GroupID+ "&type=8&page=1";
		System.out.println("讨论接口====>" + url);
		CommonThread orgAnnouncementThread = null;
		// As with the admin request, the local is null here, so each call creates and starts a
		// fresh thread.
		if (orgAnnouncementThread == null || orgAnnouncementThread.isAlive() != true) {
			orgAnnouncementThread = 
					new CommonThread(GET_ORGNAZITION_DISCUSS,
							handler, url, this, AnnResponse.class);
		}
		if (orgAnnouncementThread.getState() == Thread.State.NEW) {
			orgAnnouncementThread.start();
		}
	}
	
	// 获取固定标识下的成员id
	private void startLoadOrgmems(int type) {
		// This request has no page parameter; the whole member list arrives in one reply.
		String url = new StringBuilder("http://api.service.example:8080/AndroidService.svc")
				.append("/GetGroupMemberByGroupID?")
				.append("userID=")
				.append(userID)
				.append("&")
				.append("groupID=")
				.append(GroupID)
				.toString();
		CommonThread friendOrgMemberThread = null;
		if (friendOrgMemberThread == null
				|| friendOrgMemberThread.isAlive() != true) {
			friendOrgMemberThread = new CommonThread(
					GET_ORGNAZITION_ROOT_MEMBERS, handler, url, this,
					SubMemberResponse.class);
		}
		if (friendOrgMemberThread.getState() == Thread.State.NEW) {
			friendOrgMemberThread.start();
		}
	}
	
	/**根据下拉加载地址加载下一页内容*/
	private void startLoadUrl(String url,int type){
		if(type==ALL_INFOMATION){
			CommonThread orgAnnThread = new CommonThread(
					ALL_INFOMATION, handler, url,
					AnnAndActAndDiscussActivity.this,AnnResponse.class);
			orgAnnThread.start();
		}else if(type==ORG_HIS_ACTLIST){
			CommonThread orgHisThread = new CommonThread(ORG_HIS_ACTLIST,
					handler, url, this, ActResponse.class);
			orgHisThread.start();	
		}else{
			CommonThread orgAnnouncementThread = new CommonThread(
					GET_ORGNAZITION_DISCUSS,
					handler, url, AnnAndActAndDiscussActivity.this, AnnResponse.class);
			if (orgAnnouncementThread.getState() == Thread.State.NEW) {
				orgAnnouncementThread.start();
			}
		}
	}
	
	/**主线程handler*/
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//获取历史信息接口实现逻辑
			case ORG_HIS_ACTLIST:
				llLoading.setVisibility(View.GONE);
				// Anything that is not an ActResponse is treated as a failed load.
				if (msg.obj instanceof ActResponse) {
					historyresponse = (ActResponse) msg.obj;
					// This status check is case-sensitive ("OK"), while the discussion and member
					// cases use equalsIgnoreCase.
					if (historyresponse.status.equals("OK")) {
						Act = historyresponse.result;
						lv.setVisibility(View.VISIBLE);
						tvEmpty.setVisibility(View.GONE);
						// Rows are appended, not replaced, so later pages build on earlier ones;
						// initData starts from an empty adapter when a reload is needed.
						histroyactioninfoadapter
								.addActs(Act);
						// The reply's page, total page count and item total go to the list view,
						// whose next-page callback asks for the following page.
						lv.setTotalPage(historyresponse.totalPageNum);
						lv.setPageStart(historyresponse.page);
						lv.setDatasize(historyresponse.total);
						histroyactioninfoadapter
								.notifyDataSetChanged();

					}else{
						// If a later page fails, rows already loaded stay on screen; the empty
						// hint shows only when nothing has been loaded.
						if (histroyactioninfoadapter.getCount() == 0) {
							lv.setVisibility(View.GONE);
							tvEmpty.setVisibility(View.VISIBLE);
						}
					}
				}else{
					if (histroyactioninfoadapter.getCount() == 0) {
						lv.setVisibility(View.GONE);
						tvEmpty.setVisibility(View.VISIBLE);
					}
				}
				break;
			case GET_ORGNAZITION_DISCUSS:
				llLoading.setVisibility(View.GONE);
				if(msg.obj instanceof AnnResponse){
					AnnResponse response = (AnnResponse) msg.obj;
						if (response.status.equalsIgnoreCase("ok")) {
							// A successful reply with no rows shows the empty hint only when the
							// adapter is also empty, e.g. an empty first page; an empty later page
							// still takes the else branch.
							if (response.result.size() == 0 && adapter.getCount() == 0) {
								lv.setVisibility(View.GONE);
								tvEmpty.setVisibility(View.VISIBLE);
							} else {
								lv.setVisibility(View.VISIBLE);
								tvEmpty.setVisibility(View.GONE);
								Disscuss = response.result;
								adapter.addOrgs(Disscuss);
								lv.setTotalPage(response.totalPageNum);
								lv.setPageStart(response.page);
								lv.setDatasize(response.total);
								
								adapter.notifyDataSetChanged();
							}
						}else if (adapter.getCount() == 0) {
							lv.setVisibility(View.GONE);
							tvEmpty.setVisibility(View.VISIBLE);
						}
					}else if(msg.obj instanceof String && adapter.getCount() == 0){
						lv.setVisibility(View.GONE);
						tvEmpty.setVisibility(View.VISIBLE);
					}
					break;
			case ALL_INFOMATION://组织资讯接口实现逻辑
				llLoading.setVisibility(View.GONE);
				if (msg.obj instanceof AnnResponse) {
					AnnResponse response = (AnnResponse) msg.obj;
					if (response.status.equals("OK")) {
						Ann = response.result;
						lv.setVisibility(View.VISIBLE);
						tvEmpty.setVisibility(View.GONE);
						annAdapter.addAnn(Ann);
						lv.setTotalPage(response.totalPageNum);
						lv.setPageStart(response.page);
						lv.setDatasize(response.total);
						annAdapter.notifyDataSetChanged();
						
					}else if (annAdapter.getCount() == 0){
						lv.setVisibility(View.GONE);
						tvEmpty.setVisibility(View.VISIBLE);
					}
				}else if (annAdapter.getCount() == 0){
					lv.setVisibility(View.GONE);
					tvEmpty.setVisibility(View.VISIBLE);
				}
				break;
			case GET_ORGNAZITION_ADMINS:
			// isManager becomes true when any admin's userID equals the current user, and this
			// case never sets it back to false.
			if (msg.obj instanceof OrgPersonResponse) {
				OrgPersonResponse response = (OrgPersonResponse) msg.obj;
				if (response.status.equalsIgnoreCase("ok")) {
					ArrayList<OrgPerson> list = response.result;
					int count = list.size();
					for (int i = 0; i < count; i++) {
						if (list.get(i).userID == userID) {
							isManager = true;
						}
					}
				}
			}
				break;
			case GET_ORGNAZITION_ROOT_MEMBERS:
				if (msg.obj instanceof SubMemberResponse) {
					SubMemberResponse response = (SubMemberResponse) msg.obj;
					if (response.status.equalsIgnoreCase("ok")) {
						ArrayList<SubMemberResponse.SubMember> orgPersonList = response.result;
						boolean flag = false;
						for (int i = 0; i < orgPersonList.size(); i++) {
							// Member ids are compared as strings, so user 42 matches only the
							// exact text "42".
							if ((String.valueOf(userID)).equals(orgPersonList
									.get(i).userID) ) {
								flag = true;
							}
						}
						// Either membership or ab equal to 1 shows the add icon; otherwise it is
						// hidden.
						if (flag || ab == 1) {
							ivRightTop.setVisibility(View.VISIBLE);
						} else {
							ivRightTop.setVisibility(View.GONE);
						}
					}
				}
				break;
			}
		}
	};
	
	AbsListView.OnScrollListener orgAnnOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				annAdapter.setFlagBusy(false);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				annAdapter.setFlagBusy(false);
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				annAdapter.setFlagBusy(true);
				break;
			default:
				break;
			}
			annAdapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	AbsListView.OnScrollListener orgHistoryOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				histroyactioninfoadapter.setFlagBusy(false);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				histroyactioninfoadapter.setFlagBusy(false);
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				histroyactioninfoadapter.setFlagBusy(true);
				break;
			default:
				break;
			}
			histroyactioninfoadapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvtitle_tv_lefttop:
			// types 10 opens HomeActivity before finishing; any other value only finishes.
			if (types == 10) {
				Intent it = new Intent();
				it.setClass(AnnAndActAndDiscussActivity.this,
						HomeActivity.class);
				startActivity(it);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.tvtitle_iv_righttop:
			String[] str;
			// Managers get two choices and everyone else one, so non-managers can only send 0 as
			// the type.
			if (isManager) {
				str = new String[] {"普通讨论", "投票讨论" };
			} else {
				str = new String[] {"普通讨论" };
			}
			DialogUtil.showListDialog(
					AnnAndActAndDiscussActivity.this,
					str,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(
									AnnAndActAndDiscussActivity.this,
									OrgDiscussActivity.class);
							intent.putExtra("GROUP_ID", GroupID);
							intent.putExtra("USER_ID", userID);
							// The dialog position goes through unchanged as the discussion type
							// for OrgDiscussActivity.
							intent.putExtra("type", which);
							startActivityForResult(intent,
									REQUEST_CODE_ADD_DISCUSS);
							dialog.dismiss();
						}
					});
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The row's class, not the mode, decides which extras go to DetailDemoActivity.
		Object object = parent.getItemAtPosition(position);
		System.out.println("onitemclick class = " + object.getClass());
		if (object instanceof Act) {//活动
			Act act = (Act) object;
			Intent actIntent = new Intent(AnnAndActAndDiscussActivity.this,
					DetailDemoActivity.class);
			actIntent.putExtra("GROUP_MESSAGE_ID", act.activityID);
			actIntent.putExtra("GROUP_ID", GroupID);
			startActivityForResult(actIntent, REQUEST_CODE_FRESH);
		}
		if (object instanceof Ann) {//资讯
			Ann ann = (Ann) object;
			Intent annIntent = new Intent(AnnAndActAndDiscussActivity.this,
					DetailDemoActivity.class);
			// A non-zero shared message id takes priority; otherwise the item's own message id is
			// sent.
			if (ann.sharedGroupMessageID != 0) {//分享咨询
				annIntent.putExtra("GROUP_MESSAGE_ID", ann.sharedGroupMessageID);
			} else {//普通资讯或投票
				annIntent.putExtra("GROUP_MESSAGE_ID", ann.groupMessageID);
			}
			annIntent.putExtra("uid", String.valueOf(ann.myUserID));
			annIntent.putExtra("SHARED_TYPE", ann.sharedType);
			annIntent.putExtra("FROM_GROUP_NAME", ann.fromgroupName);
			annIntent.putExtra("GROUP_IMAGE_ID", ann.groupLogoImageID);
			annIntent.putExtra("GROUP_ID", ann.groupID);
			annIntent.putExtra("orgtype", ann.orignType);
			annIntent.putExtra("voteInfoList", ann.voteInfoList);
			startActivityForResult(annIntent, REQUEST_CODE_FRESH);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (notFresh) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 结果码为0的时候表示没有返回数据，所以不用做任何处理
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CODE_FRESH:
				// A child that returns with isFresh rebuilds the current list through initData.
				boolean isFresh = data.getBooleanExtra("isFresh", false);
				if (isFresh) {
					initData();
				} else {
					notFresh = true;
				}
				break;
			case REQUEST_CODE_ADD_DISCUSS:
				boolean isAddOrg = data.getBooleanExtra("isAddOrg", false);
				// The new adapter is installed before the handler can run the discussion reply,
				// because the reply is queued on this same main thread, so the fresh page lands in
				// the new adapter.
				if (isAddOrg) {
					startLoadOrgDiscuss();
					adapter = new OrgDiscussAdapter(this);
				}
				// The adapter and the next-page callback are set again even when isAddOrg is
				// false, which puts the current discussion adapter back on the list.
				lv.setAdapter(adapter);
				lv.setNextPageCallBack(new MyListView.NextPageCallBack() {
					@Override
					public void nextPage(int page) {
						if (page >= 1) {
							String url = "http://api.service.example:8080/AndroidService.svc/GetNoticeOrDiscussByGroupIDWithPageNum"
									+ "?userID="
									+ userID
									+ "&groupID="
									+ GroupID
									+ "&type=8&page=" + page;
							startLoadUrl(url, GET_ORGNAZITION_DISCUSS);
						}
					}
				});
				break;
			}
		}
	}
	
}
